/*
 * Shows and edits the father and mother details of the student record held in
 * BaseInfoActivity.student, then either saves them to the server or simply moves on to
 * ZhiyuanInfoActivity. onCreate fills eight EditText fields from that shared JSONObject and labels
 * the button according to BaseInfoActivity.shenhe. The click listener validates the fields in a
 * fixed order and, when shenhe is false and a network is present, starts SaveInfo3. SaveInfo3
 * posts the fields together with the session values in LoginActivity's static fields, and opens
 * the next page only when the reply's success is 1. BaseInfoActivity.student is read directly, so
 * it must be non-null when onCreate runs.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyInfoActivity extends Activity {

	private EditText ed_father,ed_fdanwei,ed_fsfzh,ed_fphone;
	private EditText ed_mother,ed_mdanwei,ed_msfzh,ed_mphone;
	private Button btnsave3;
	/**
	 * Created anew by each SaveInfo3 in onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog pDialog;

	/**
	 * Script name only; it is appended to LoginActivity.url_address to form the request URL.
	 */
	private static String url_save3 = "android_save3.php";
	/**
	 * Key of the integer status in the server reply; only the value 1 counts as saved.
	 */
	private static final String TAG_SUCCESS = "success";
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.familyinfo);
		
		ed_father = (EditText)findViewById(R.id.ed_father);
		ed_fdanwei = (EditText)findViewById(R.id.ed_fdanwei);
		ed_fsfzh = (EditText)findViewById(R.id.ed_fsfzh);
		ed_fphone = (EditText)findViewById(R.id.ed_fphone);
		ed_mother = (EditText)findViewById(R.id.ed_mother);
		ed_mdanwei = (EditText)findViewById(R.id.ed_mdanwei);
		ed_msfzh = (EditText)findViewById(R.id.ed_msfzh);
		ed_mphone = (EditText)findViewById(R.id.ed_mphone);
		btnsave3 = (Button)findViewById(R.id.btnsave3);

		// Each value is compared with the text "null" because getString returns that text for a
		// JSON null, so the field is left empty instead. A missing key throws JSONException, which
		// skips every later field and also the button label.
		try {
			if(!BaseInfoActivity.student.getString("father").equals("null")){
				ed_father.setText(BaseInfoActivity.student.getString("father"));
			}else{
				ed_father.setText("");
			}
			if(!BaseInfoActivity.student.getString("f_danwei").equals("null")){
				ed_fdanwei.setText(BaseInfoActivity.student.getString("f_danwei"));
			}else{
				ed_fdanwei.setText("");
			}
			if(!BaseInfoActivity.student.getString("f_sfzh").equals("null")){
				ed_fsfzh.setText(BaseInfoActivity.student.getString("f_sfzh"));
			}else{
				ed_fsfzh.setText("");
			}
			if(!BaseInfoActivity.student.getString("f_phone").equals("null")){
				ed_fphone.setText(BaseInfoActivity.student.getString("f_phone"));
			}else{
				ed_fphone.setText("");
			}
			if(!BaseInfoActivity.student.getString("mother").equals("null")){
				ed_mother.setText(BaseInfoActivity.student.getString("mother"));
			}else{
				ed_mother.setText("");
			}
			if(!BaseInfoActivity.student.getString("m_danwei").equals("null")){
				ed_mdanwei.setText(BaseInfoActivity.student.getString("m_danwei"));
			}else{
				ed_mdanwei.setText("");
			}
			if(!BaseInfoActivity.student.getString("m_sfzh").equals("null")){
				ed_msfzh.setText(BaseInfoActivity.student.getString("m_sfzh"));
			}else{
				ed_msfzh.setText("");
			}
			if(!BaseInfoActivity.student.getString("m_phone").equals("null")){
				ed_mphone.setText(BaseInfoActivity.student.getString("m_phone"));
			}else{
				ed_mphone.setText("");
			}
			
			// 已审核时按钮只进入下一页；否则保存并进入下一页
			if(BaseInfoActivity.shenhe){
				btnsave3.setText("下一页");
			}else{
				btnsave3.setText("保存并进入下一页");
			}
		} catch (JSONException e) {
			// Fields filled before the failing key keep their text, and the button keeps its
			// layout label.
			e.printStackTrace();
		}
		
		// 按钮的监听事件
		btnsave3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// After trim a space can no longer sit at index 0, so any inner space is caught,
				// e.g. "Li Ming" gives index 2 and is rejected. An empty name passes.
				if(ed_father.getText().toString().trim().indexOf(' ')>0){
					Toast.makeText(getApplicationContext(), "姓名不能包含空格！", Toast.LENGTH_SHORT).show();
				}else if(!ed_fsfzh.getText().toString().trim().equals("") && !CheckInfo.chk_sfzh(ed_fsfzh.getText().toString().trim())){
					Toast.makeText(getApplicationContext(), "必须填写正确父亲身份证号！", Toast.LENGTH_SHORT).show();
				}else if(ed_mother.getText().toString().trim().indexOf(' ')>0){
					Toast.makeText(getApplicationContext(), "姓名不能包含空格！", Toast.LENGTH_SHORT).show();
				}else if(!ed_msfzh.getText().toString().trim().equals("") && !CheckInfo.chk_sfzh(ed_msfzh.getText().toString().trim())){
					Toast.makeText(getApplicationContext(), "必须填写正确母亲身份证号！", Toast.LENGTH_SHORT).show();
				}else if(!(ed_fphone.getText().toString().length()>=7 || ed_mphone.getText().toString().length()>=7)){
					Toast.makeText(getApplicationContext(), "必须至少填写一个联系电话！", Toast.LENGTH_SHORT).show();
				}else{
					// 已审核时不再保存，直接进入下一页
					if(BaseInfoActivity.shenhe){
						Intent i = new Intent(getApplicationContext(), ZhiyuanInfoActivity.class);
						startActivity(i);
					}else{
						// isNetworkAvailable also returns false when the check itself throws.
						if(!LoginActivity.isNetworkAvailable(FamilyInfoActivity.this)){
							Toast.makeText(getApplicationContext(), "没有网络，无法操作！", Toast.LENGTH_SHORT).show();
						}else{
							// A new task is created on each click because an AsyncTask instance
							// can be executed only once.
							new SaveInfo3().execute();
						}
					}
				}
				
			}
			
		});
		
	}

	/**
	 * Returns true only when the server replies with success 1. In that case the next page is
	 * started from doInBackground, so onPostExecute only reports failure.
	 */
	class SaveInfo3 extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(FamilyInfoActivity.this);
			pDialog.setMessage("正在保存数据…");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... aurl) {
			
			// 获取页面中的控件信息
			String father = ed_father.getText().toString();
			String fdanwei = ed_fdanwei.getText().toString();
			String fsfzh = ed_fsfzh.getText().toString();
			String fphone = ed_fphone.getText().toString();
			String mother = ed_mother.getText().toString();
			String mdanwei = ed_mdanwei.getText().toString();
			String msfzh = ed_msfzh.getText().toString();
			String mphone = ed_mphone.getText().toString();
			
			// Parameter order matches the additions below. If GBK is unsupported, the catch leaves
			// the list partly filled and the request is still sent.
			List<NameValuePair> params = new ArrayList<NameValuePair>();

            try {
                // 添加POST参数
                params.add(new BasicNameValuePair("xssbm", URLEncoder.encode(LoginActivity.u_id,"GBK")));
                // u_group is sent as it is, while every other value is percent-encoded as GBK
                // before being added, so a space becomes "+".
                params.add(new BasicNameValuePair("u_group", LoginActivity.u_group));
                params.add(new BasicNameValuePair("father", URLEncoder.encode(father,"GBK")));
                params.add(new BasicNameValuePair("fdanwei", URLEncoder.encode(fdanwei,"GBK")));
                params.add(new BasicNameValuePair("fsfzh", URLEncoder.encode(fsfzh,"GBK")));
                params.add(new BasicNameValuePair("fphone", URLEncoder.encode(fphone,"GBK")));
                params.add(new BasicNameValuePair("mother", URLEncoder.encode(mother,"GBK")));
                params.add(new BasicNameValuePair("mdanwei", URLEncoder.encode(mdanwei,"GBK")));
                params.add(new BasicNameValuePair("msfzh", URLEncoder.encode(msfzh,"GBK")));
                params.add(new BasicNameValuePair("mphone", URLEncoder.encode(mphone,"GBK")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            // 发起网络请求
			JSONObject json = JSONParser.makeHttpRequest(LoginActivity.url_address + url_save3, "POST", params);
			
			// 获取返回信息
			try {
				// A reply without a numeric success throws JSONException and is reported as a
				// failed save.
				int success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					Intent i = new Intent(getApplicationContext(), ZhiyuanInfoActivity.class);
					startActivity(i);
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is closed on both outcomes before any toast appears.
			pDialog.dismiss();
			if(!result){
				Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
