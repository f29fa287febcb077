/*
 * Login screen: it collects the account, the password and one of four group radio buttons, and
 * hands the request to LoginTask. The inputs can be prefilled from info saved by Utils or from
 * RegActivity's result. LoginTask fills the static fields u_id, u_name, u_group and u_dept on
 * success, and the other activities read them. url_address is the base of every request URL, and
 * isNetworkAvailable serves the other screens as their connectivity check.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.Map;

public class LoginActivity extends Activity {

	private Button btnLogin,btnRegister;
	/**
	 * Left package-private because LoginTask reads these widgets and writes pDialog directly.
	 */
	EditText username,password;
	RadioButton u_group1,u_group2,u_group3,u_group4;
	CheckBox rempsw;

	/**
	 * Session values shared by all screens; empty until a successful login. Here u_group holds the
	 * server's level string, not the radio button number.
	 */
	public static String u_id="",u_name="",u_group="",u_dept="";
	ProgressDialog pDialog;

	/**
	 * Base prefix; each screen appends its own script name, such as url_login.
	 */
	public static String url_address = "http://203.0.113.60:52061/hzweb/";
	static String url_login = "android_login.php";

	private static final String TAG_SUCCESS = "success";
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.login);
		
		username = (EditText)findViewById(R.id.xssbm_Log);
		password = (EditText)findViewById(R.id.psw_Log);
		u_group1 = (RadioButton)findViewById(R.id.r0_Log);
		u_group2 = (RadioButton)findViewById(R.id.r1_Log);
		u_group3 = (RadioButton)findViewById(R.id.r2_Log);
		u_group4 = (RadioButton)findViewById(R.id.r3_Log);
		btnLogin = (Button)findViewById(R.id.login);
		btnRegister = (Button)findViewById(R.id.register);
		rempsw = (CheckBox)findViewById(R.id.cb1_Log);

		//	读取已保存的登录信息
		Map<String, String> userInfo = Utils.getUserInfo(LoginActivity.this);
		// Saved info is used only when a u_group entry exists. Values 1, 3 and 4 check the
		// matching button, and any other value, 2 included, checks the second. A non-numeric value
		// makes Integer.valueOf throw.
		if(userInfo.get("u_group") != null) {
			int u_group = Integer.valueOf(userInfo.get("u_group"));
        	if(u_group == 1){
        		u_group1.setChecked(true);
        	}else if(u_group == 3){
        		u_group3.setChecked(true);
        	}else if(u_group == 4){
        		u_group4.setChecked(true);
			}else{
        		u_group2.setChecked(true);
        	}
			username.setText(userInfo.get("u_name"));
			password.setText(userInfo.get("u_psw"));
			// Kept checked so that the next successful login saves the info again.
			rempsw.setChecked(true);
		}
		
		// 登录按钮的监听事件
		btnLogin.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Emptiness is checked after trim, but LoginTask sends the untrimmed text.
				if(username.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), "请输入帐号！", Toast.LENGTH_SHORT).show();
				}else if(password.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
				}else if(!isNetworkAvailable(LoginActivity.this)){
		    		Toast.makeText(getApplicationContext(), "没有网络，无法登录！", Toast.LENGTH_SHORT).show();
		    	}else{
		    		new LoginTask(LoginActivity.this).execute();
		    	}
			}
		});
		
		// 注册按钮的监听事件
		btnRegister.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 跳转到 注册 页面
				Intent i = new Intent(getApplicationContext(), RegActivity.class);
				// Request code 50 is the one matched in onActivityResult.
				startActivityForResult(i,50);

			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {//判断data
			// Only resultCode 100 for request 50 is handled. RegActivity's group 1 checks the
			// second button, 2 the third and 3 the fourth, and any other value leaves the buttons
			// as they are.
			if(resultCode==100){
				if(requestCode==50){
					int u_group = Integer.valueOf(data.getStringExtra("u_group"));
        	        if(u_group == 1){
        	        	u_group2.setChecked(true);
        	        }else if(u_group == 2){
        	        	u_group3.setChecked(true);
        	        }else if(u_group == 3){
        	        	u_group4.setChecked(true);
        	        }
        	        username.setText(data.getStringExtra("xssbm"));
        	        password.setText(data.getStringExtra("psw")); 
				}
			}
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available. A missing
	 * service or any exception yields false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isSuccess = false;
	    try {
	    	//获取手机所有连接管理对象
	    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    	//获取网络连接管理的对象
	    	NetworkInfo netWorkInfo = cm.getActiveNetworkInfo(); 
	    	if (netWorkInfo != null && netWorkInfo.isAvailable()) {
	    		isSuccess = true;
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
		}
	    return isSuccess;
	}
	
}
