/*
 * Shows the logged-in account and fetches its state from the server. onCreate writes u_id, u_name
 * and u_dept from LoginActivity's static fields into header TextViews, then starts GetState when a
 * network is present. GetState posts the account and group to url_state and reads an integer state
 * plus xuexiao. onPostExecute maps states 1 to 4 to status text; any other value, including 0 on
 * failure, shows a load-failure toast.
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

public class LuqustateActivity extends Activity {

	private ProgressDialog pDialog;

	private static String url_state = "android_state.php";
	
	private TextView tv_shenhe,tv_luqu;
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.luqustate);

		((TextView)findViewById(R.id.tv_uid)).setText("帐号："+LoginActivity.u_id);
		((TextView)findViewById(R.id.tv_uname)).setText("姓名："+LoginActivity.u_name);
		// u_group must be numeric here or Integer.valueOf throws. Values below 4 get the first
		// label prefix, and all others the second.
		if(Integer.valueOf(LoginActivity.u_group)<4){
			((TextView)findViewById(R.id.tv_udept)).setText("部门："+LoginActivity.u_dept);
		}else{
			((TextView)findViewById(R.id.tv_udept)).setText("类别："+LoginActivity.u_dept);
		}
		
		tv_shenhe = (TextView)findViewById(R.id.tv_shenhe);
		tv_luqu = (TextView)findViewById(R.id.tv_luqu);
		
		if(!LoginActivity.isNetworkAvailable(LuqustateActivity.this)){
    		Toast.makeText(getApplicationContext(), "没有网络，无法操作！", Toast.LENGTH_SHORT).show();
    	}else{
    		new GetState().execute();
    	}
		
	}

	class GetState extends AsyncTask<String, Integer, Integer>{
		
		/**
		 * Stays 0 when the reply lacks a state, which onPostExecute treats as a failed load.
		 */
		private int state = 0;
		private String xuexiao = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LuqustateActivity.this);
			pDialog.setMessage("正在载入数据.请等待…");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		
		@Override
		protected Integer doInBackground(String... aurl) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
            try {
                // 添加POST参数
                params.add(new BasicNameValuePair("xssbm", URLEncoder.encode(LoginActivity.u_id,"GBK")));
                params.add(new BasicNameValuePair("u_group", LoginActivity.u_group));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            // 发起网络请求
			JSONObject json = JSONParser.makeHttpRequest(LoginActivity.url_address + url_state, "POST", params);
			
			// 获取返回信息
			try {
				// state is read first, so a reply that has state but no xuexiao keeps the state
				// and leaves xuexiao empty.
				state = json.getInt("state");
				xuexiao = json.getString("xuexiao");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return state;
		}
		
		@Override
		protected void onPostExecute(Integer re) {
			pDialog.dismiss();
			// 1 reports details not reviewed and no admission. 2 to 4 report reviewed details with
			// waiting, in progress and admitted, and only 4 shows the school from xuexiao.
			if(re==1){
				tv_shenhe.setText("审核状态：详细信息未审核");
				tv_luqu.setText("录取状态：未参与录取");
			}else if(re==2){
				tv_shenhe.setText("审核状态：详细信息已审核");
				tv_luqu.setText("录取状态：等待录取");
			}else if(re==3){
				tv_shenhe.setText("审核状态：详细信息已审核");
				tv_luqu.setText("录取状态：正在录取");
			}else if(re==4){
				tv_shenhe.setText("审核状态：详细信息已审核");
				tv_luqu.setText("录取状态：已被录取");
				((TextView)findViewById(R.id.tv_xuexiao)).setText("录取学校："+xuexiao);
			}else{
				Toast.makeText(getApplicationContext(), "数据载入失败！", Toast.LENGTH_SHORT).show();
			}
		}
	
	}
}
