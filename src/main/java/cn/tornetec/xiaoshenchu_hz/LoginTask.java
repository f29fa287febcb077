/*
 * Runs the login request off the UI thread for LoginActivity, reading its widgets and setting its
 * pDialog. doInBackground turns the checked radio button into a group number from 1 to 4, or 0
 * when none is checked, and posts it with the username and password. On success 1 it copies the
 * first SESSION entry into LoginActivity's static fields and saves the credentials through Utils
 * if requested. It then starts MainActivity and finishes the login screen. onPostExecute closes
 * the dialog and shows a toast when the result is false.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Held so that the task can reach the activity's widgets, dialog and context.
	 */
	final LoginActivity loginActivity;

	LoginTask(LoginActivity loginActivity) {
		super();
		this.loginActivity = loginActivity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loginActivity.pDialog = new ProgressDialog(loginActivity);
		loginActivity.pDialog.setMessage("正在登录…");
		loginActivity.pDialog.setIndeterminate(false);
		loginActivity.pDialog.setCancelable(true);
		loginActivity.pDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... aurl) {
		// Stays 0 when no button is checked and is sent as "0".
		int u_group = 0;
     	if(loginActivity.u_group1.isChecked()){
    	    u_group = 1;
    	}else if(loginActivity.u_group2.isChecked()){
    		u_group = 2;
    	}else if(loginActivity.u_group3.isChecked()){
    		u_group = 3;
    	}else if(loginActivity.u_group4.isChecked()){
    		u_group = 4;
		}
     	String _username = loginActivity.username.getText().toString();
     	String _password = loginActivity.password.getText().toString();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    try {
            // 添加POST参数
	    	params.add(new BasicNameValuePair("u_group", String.valueOf(u_group)));
            // Username and password are sent percent-encoded as GBK; the group number is sent
            // plain.
            params.add(new BasicNameValuePair("username", URLEncoder.encode(_username,"GBK")));
            params.add(new BasicNameValuePair("password", URLEncoder.encode(_password,"GBK")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // 发起网络请求
	    JSONObject json = JSONParser.makeHttpRequest(LoginActivity.url_address + LoginActivity.url_login, "POST", params);
		
		// 获取返回信息
		try {
			int success = json.getInt("success");
			if (success == 1) {
				// 获取会话变量
				JSONArray j_session = json.getJSONArray("SESSION");
				// Only the first SESSION element is used; an empty array throws JSONException and
				// the login counts as failed.
				JSONObject SESSION = j_session.getJSONObject(0);
				LoginActivity.u_id = SESSION.getString("id");
				LoginActivity.u_name = SESSION.getString("name");
				// The server's level string is stored, and LuqustateActivity later parses it as an
				// integer.
				LoginActivity.u_group = SESSION.getString("level");
				LoginActivity.u_dept = SESSION.getString("dept");
				
				//	检查记住密码按钮
				if(loginActivity.rempsw.isChecked()){
					// Saves the radio button number rather than the server level, with the
					// untrimmed username and password, for LoginActivity.onCreate to restore.
					Utils.saveUserInfo(loginActivity,String.valueOf(u_group),_username,_password);
				}
				
				Intent i = new Intent(loginActivity.getApplicationContext(), MainActivity.class);
				loginActivity.startActivity(i);
				// Finishing removes the login screen, so going back from MainActivity does not
				// return to it.
				loginActivity.finish();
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
		// The dialog is closed first on both outcomes.
		loginActivity.pDialog.dismiss();
		if(!result){
			Toast.makeText(loginActivity.getApplicationContext(), "登录失败！", Toast.LENGTH_LONG).show();
		}
	}
	
}
