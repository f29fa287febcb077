/*
 * Shows the logged-in user's account and name from LoginActivity's static fields. The third line
 * is labelled as a department when the group number is below 4 and as a category otherwise;
 * Integer.valueOf throws if the group text is not a number. If a network is available, a GetShenhe
 * task posts the account and group, copies the date and address out of the JSON reply into its own
 * fields, and onPostExecute writes them into two text views or shows a load-failure toast.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询审核日期地点界面
 */
public class ShenhedateActivity extends Activity {

	private ProgressDialog pDialog;
	private TextView tv_date,tv_address;

	private static String url_shenhe = "android_shenhe.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载审核日期地点布局
		setContentView(R.layout.shenhedate);
		// 显示登录信息
		((TextView)findViewById(R.id.tv_uid)).setText("帐号：" + LoginActivity.u_id);
		((TextView)findViewById(R.id.tv_uname)).setText("姓名：" + LoginActivity.u_name);
		// 显示部门/类别
		if (Integer.valueOf(LoginActivity.u_group) < 4) {
			((TextView)findViewById(R.id.tv_udept)).setText("部门：" + LoginActivity.u_dept);
		} else {
			((TextView)findViewById(R.id.tv_udept)).setText("类别：" + LoginActivity.u_dept);
		}

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// With no network no task is started, so both views keep whatever text the layout gives
		// them.
		if (!LoginActivity.isNetworkAvailable(ShenhedateActivity.this)) {
			Toast.makeText(getApplicationContext(), "没有网络，无法操作！",
					Toast.LENGTH_SHORT).show();
        } else {
	        // 开始新建一个异步任务线程GetShenhe(),获取审核时间地点
			new GetShenhe().execute();
        }
	}

	/**
	 * Returns true only when both the date key and the address key are read without a
	 * JSONException.
	 */
	class GetShenhe extends AsyncTask<String, Integer, Boolean>  {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs the second only
		 * after the first has returned.
		 */
		private String shenhedate = "";
		private String shenheaddress = "";
		
		private static final String TAG_DATE = "date";
		private static final String TAG_ADDRESS = "address";
		
        /**
         * 进程前显示进度条....
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ShenhedateActivity.this);
            pDialog.setMessage("正在载入数据.请等待…");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();                                        
        }

        protected Boolean doInBackground(String... args) {

			// 传送的参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				// Only the account is GBK-encoded; the group string is sent as stored.
				params.add(new BasicNameValuePair("xssbm", URLEncoder.encode(LoginActivity.u_id,"GBK")));
				params.add(new BasicNameValuePair("u_group", LoginActivity.u_group));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

            // 获得审核信息返回的JSON对象
			JSONObject jsonobject = JSONParser.makeHttpRequest(LoginActivity.url_address+url_shenhe,"POST", params);
			try {		    	
				// If the date is read but the address is missing, shenhedate is already set, yet
				// false is returned, so neither value is shown.
				shenhedate = jsonobject.getString(TAG_DATE);
				shenheaddress = jsonobject.getString(TAG_ADDRESS);
					
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

        protected void onPostExecute(Boolean FLAG) {

			pDialog.dismiss();
			if (FLAG) {
				tv_date.setText("审核日期：" + shenhedate);
		        tv_address.setText("审核地点：" + shenheaddress);  
			} else {
				Toast.makeText(getApplicationContext(), "数据载入失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
