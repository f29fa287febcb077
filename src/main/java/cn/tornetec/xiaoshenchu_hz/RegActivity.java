/*
 * Collects a registration form, checks it locally, then posts it to the server on a background
 * task. The three radio buttons set u_group. That value changes the account hint, decides which
 * checks apply, and is sent with the request. The click handler runs its checks in a fixed order
 * and starts a Register task only when every check passes and a network is available. A server
 * code of 1 hands the group, account and password back to the caller with result code 100 and
 * closes the screen. onPostExecute turns the returned code into a toast.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends Activity {
	private EditText xssbm,name,psw,psw1,sfzh,fsfzh,msfzh;
	/**
	 * Starts at 1, so the first group's rules and hint apply until another radio button is
	 * clicked; the same value is read later by both the click handler and the background task.
	 */
	private int u_group = 1; //用户组别

	private ProgressDialog pDialog;
	private RadioButton r1_Reg,r2_Reg,r3_Reg;
	private Button btn_reg;
	/**
	 * Relative script name, joined to LoginActivity.url_address when the request is made.
	 */
	private static String url_register = "android_register.php";
	
	// JSON Node names
	private static final String TAG_SUCCESS = "success";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载注册布局
		setContentView(R.layout.register);
		
		xssbm = (EditText) findViewById(R.id.xssbm_Reg);
		name = (EditText) findViewById(R.id.name_Reg);
		psw = (EditText) findViewById(R.id.psw_Reg);
		psw1 = (EditText) findViewById(R.id.psw1_Reg);
		sfzh = (EditText) findViewById(R.id.sfzh_Reg);
		fsfzh = (EditText) findViewById(R.id.fsfzh_Reg);
		msfzh = (EditText) findViewById(R.id.msfzh_Reg);
		
		r1_Reg = (RadioButton) findViewById(R.id.r1_Reg);
		r2_Reg = (RadioButton) findViewById(R.id.r2_Reg);
		r3_Reg = (RadioButton) findViewById(R.id.r3_Reg);
		btn_reg = (Button) findViewById(R.id.btn_reg);

		// Each radio listener changes the group only when its own button ends up checked; group 1
		// gets a different account hint from groups 2 and 3.
		r1_Reg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (r1_Reg.isChecked()) {
					u_group = 1;
					xssbm.setHint("建议为学生身份证号(必填)");
				}
			}
		});
		r2_Reg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (r2_Reg.isChecked()) {
					u_group = 2;
					xssbm.setHint("学生国网学号19位(必填)");
				}
			}
		});
		r3_Reg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (r3_Reg.isChecked()) {
					u_group = 3;
					xssbm.setHint("学生国网学号19位(必填)");
				}
			}
		});
		
		btn_reg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks form one else-if chain, so a click shows at most one toast, for the
				// first rule broken. For example, a 10-character account passes the six-character
				// minimum but then fails for group 2 or 3, which need exactly 19 characters.
				if (xssbm.getText().toString().trim().length() < 6 ) {
					Toast.makeText(getApplicationContext(), "帐号长度不能小于六位！",
							Toast.LENGTH_SHORT).show();
				} else if (u_group>1 && xssbm.getText().toString().trim().length() != 19 ) {
					Toast.makeText(getApplicationContext(), "帐号必须为国网学号！",
							Toast.LENGTH_SHORT).show();
				} else if (name.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "姓名不能为空！",
							Toast.LENGTH_SHORT).show();					
				} else if (name.getText().toString().indexOf(' ')>=0) {
					// Tested on the untrimmed text, so a leading or trailing space is rejected
					// here even though the empty check above trims.
					Toast.makeText(getApplicationContext(), "姓名不能包含空格！",
							Toast.LENGTH_SHORT).show();					
				} else if (psw.getText().toString().trim().length()<6) {
					// Both password fields are compared after trimming, and the trimmed value is
					// what gets sent.
					Toast.makeText(getApplicationContext(), "密码长度不能小于六位！",
							Toast.LENGTH_SHORT).show();
				} else if (!psw.getText().toString().trim().equals(psw1.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "两次密码必须填写一致！",
							Toast.LENGTH_SHORT).show();
				} else if (!CheckInfo.chk_sfzh(sfzh.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "必须填写正确身份证号！",
							Toast.LENGTH_SHORT).show();
				} else if (u_group == 1 && !CheckInfo.chk_student(2017,sfzh.getText().toString().trim())) {
					// Only group 1 gets this extra check on the student's ID number, with 2017
					// passed to CheckInfo.chk_student.
					Toast.makeText(getApplicationContext(), "身份证生日不在有效范围！",
							Toast.LENGTH_SHORT).show();
				} else if (!fsfzh.getText().toString().trim().equals("") && !CheckInfo.chk_sfzh(fsfzh.getText().toString().trim())) {
					// The parents' ID numbers are optional: an empty field is allowed, and a
					// non-empty one must pass chk_sfzh.
					Toast.makeText(getApplicationContext(), "必须填写正确父亲身份证号！",
							Toast.LENGTH_SHORT).show();
				} else if (!msfzh.getText().toString().trim().equals("") && !CheckInfo.chk_sfzh(msfzh.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "必须填写正确母亲身份证号！",
							Toast.LENGTH_SHORT).show();
				} else if (!LoginActivity.isNetworkAvailable(RegActivity.this)) { 
			        // The network test comes last, so form errors are reported even while offline.
			        Toast.makeText(getApplicationContext(), "没有网络，无法注册！",
							Toast.LENGTH_SHORT).show();                      
	            } else { 
	            // A new task is built for each click because an AsyncTask instance can be executed
	            // only once.
	            new Register().execute();
                }
			}
		});
	}
	

	/**
	 * The result is the server's success code, or 0 when the reply cannot be read as JSON with
	 * that key.
	 */
	class Register extends AsyncTask<String, Integer, Integer> {
	 
            /**
             * 进程前显示进度条....
             * */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Kept in the activity field so onPostExecute can dismiss it.
                pDialog = new ProgressDialog(RegActivity.this);
                pDialog.setMessage("正在注册…");
                pDialog.setIndeterminate(false);
                // Cancelling the dialog only hides it; the request keeps running.
                pDialog.setCancelable(true);
                pDialog.show();
            }
	 
            @Override
            protected Integer doInBackground(String... args) {
            	
        		String _xssbm = xssbm.getText().toString().trim();
        		// The name is not trimmed, unlike the other fields; the click handler has already
        		// rejected any space in it.
        		String _name = name.getText().toString();
        		String _psw = psw.getText().toString().trim();
        		String _sfzh = sfzh.getText().toString().trim();
        		String _fsfzh= fsfzh.getText().toString().trim();
        		String _msfzh= msfzh.getText().toString().trim();

        		// 传送的参数
        		List<NameValuePair> params = new ArrayList<NameValuePair>();
        		try {
            		params.add(new BasicNameValuePair("u_group", String.valueOf(u_group)));
        			// The account, name and password are URL-encoded as GBK, while the ID numbers
        			// below are added as typed. If the encoding were unavailable, the list would
        			// stop at the failing field and the request would still go out with what was
        			// added.
        			params.add(new BasicNameValuePair("xssbm", URLEncoder.encode(_xssbm,"GBK")));
        			params.add(new BasicNameValuePair("name", URLEncoder.encode(_name,"GBK")));
        			params.add(new BasicNameValuePair("psw", URLEncoder.encode(_psw,"GBK")));
        			params.add(new BasicNameValuePair("sfzh", _sfzh));
        			params.add(new BasicNameValuePair("f_sfzh", _fsfzh));
        			params.add(new BasicNameValuePair("m_sfzh", _msfzh));
        		} catch (UnsupportedEncodingException e) {
        			e.printStackTrace();
        		}

                // 获得注册返回的JSON对象
        		JSONObject jsonobject = JSONParser.makeHttpRequest(LoginActivity.url_address+url_register,"POST", params);
        		try {
			    	// getInt throws JSONException when the key is missing or not a number, which
			    	// leads to the return of 0 below.
			    	int success = jsonobject.getInt(TAG_SUCCESS);
			    	if (success == 1) {
			    		// 注册成功,把注册信息作为结果返回
						Intent i = new Intent();
						// The group travels as a string, matching the account and password extras.
						i.putExtra("u_group", String.valueOf(u_group));
						i.putExtra("xssbm", _xssbm);
						i.putExtra("psw", _psw);
	            		setResult(100, i);
	            		// Closes the screen right away, but onPostExecute still runs afterwards
	            		// and shows the success toast through the application context.
	            		finish();
			    	}
			    	// Codes 2, 3 and 4 are returned unchanged for onPostExecute to explain; any
			    	// other value above 4 shows no toast at all.
			    	return success;
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		return 0;
            }
 
	        protected void onPostExecute(Integer state) {
	    		pDialog.dismiss();
	    		
	    		if (state == 0) { // 0=注册失败
					Toast.makeText(getApplicationContext(), "注册失败！",
							Toast.LENGTH_SHORT).show();
				} else if (state == 1) { // 1=注册成功
					Toast.makeText(getApplicationContext(), "注册成功！",
							Toast.LENGTH_SHORT).show();
				} else if (state == 2) { // 2=帐号已被注册
					Toast.makeText(getApplicationContext(), "帐号已被注册，注册失败！",
							Toast.LENGTH_SHORT).show();
				} else if (state == 3) { // 3=身份证号已被注册
					Toast.makeText(getApplicationContext(), "身份证号已被注册，注册失败！",
							Toast.LENGTH_SHORT).show();

				} else if (state == 4) { // 4=已经入学
					Toast.makeText(getApplicationContext(), "你已经入学，注册失败！",
							Toast.LENGTH_SHORT).show();
				}
	        }
}
	
	
}
