/*
 * Collects a student's housing details in one of two form variants chosen by the "fcz" intent
 * extra, prefills them from the shared BaseInfoActivity.student JSON, and validates them on the
 * button press. Variant 1 takes "danwei" as free text and variant 2 as a spinner choice. When
 * BaseInfoActivity.shenhe is true the button moves straight on to FamilyInfoActivity without
 * saving; otherwise, given a network connection, SaveInfo2 posts the fields to the server and
 * opens FamilyInfoActivity only when the reply reports success 1.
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
import android.widget.Spinner;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceInfoActivity extends Activity {
	
	private EditText ed_fzhu1,ed_danwei,ed_place;
	private Spinner spinner3,sp_danwei;
	private Button btnsave2;	
	
	/**
	 * Selects the layout, which danwei widget exists, and how danwei is read when saving; only 1
	 * and 2 bind the form fields.
	 */
	private int fcz=0;
	
	private ProgressDialog pDialog;
	/**
	 * Relative path, joined to LoginActivity.url_address when posting.
	 */
	private static String url_save2="android_save2.php";

	private static final String TAG_SUCCESS = "success";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra arrives as a string and is parsed, e.g. "2" gives placeinfo2 with spinner4
		// bound as sp_danwei.
		fcz=Integer.valueOf(getIntent().getStringExtra("fcz"));
		if(fcz==1){
			setContentView(R.layout.placeinfo1);
			
			ed_fzhu1=(EditText)findViewById(R.id.ed_fzhu1);
			spinner3=(Spinner)findViewById(R.id.spinner3);
			ed_danwei=(EditText)findViewById(R.id.ed_danwei);
			ed_place=(EditText)findViewById(R.id.ed_place);
		}else if(fcz==2){
			setContentView(R.layout.placeinfo2);
			
			ed_fzhu1=(EditText)findViewById(R.id.ed_fzhu1);
			spinner3=(Spinner)findViewById(R.id.spinner3);
			sp_danwei=(Spinner)findViewById(R.id.spinner4);
			ed_place=(EditText)findViewById(R.id.ed_place);
		}
		btnsave2=(Button)findViewById(R.id.btnsave2);
		

		try {
			// org.json's getString turns a JSON null into the text "null", so that text is shown
			// as an empty field.
			if(!BaseInfoActivity.student.getString("fzhu1").equals("null"))
				ed_fzhu1.setText(BaseInfoActivity.student.getString("fzhu1"));
			else
				ed_fzhu1.setText("");
			// fzhu2 is stored as a spinner index here, and in variant 2 danwei is too, while
			// saving sends the selected item's text.
			spinner3.setSelection(BaseInfoActivity.student.getInt("fzhu2"));
			if(!BaseInfoActivity.student.getString("place").equals("null"))
				ed_place.setText(BaseInfoActivity.student.getString("place"));
			else
				ed_place.setText("");
			if(fcz==1){
				if(!BaseInfoActivity.student.getString("danwei").equals("null"))
					ed_danwei.setText(BaseInfoActivity.student.getString("danwei"));
				else
					ed_danwei.setText("");
			}else if(fcz==2){
				sp_danwei.setSelection(BaseInfoActivity.student.getInt("danwei"));
			}
			// In review mode the caption drops the "save" wording because the click only
			// navigates.
			if(BaseInfoActivity.shenhe)
				btnsave2.setText("下一页");
			else
				btnsave2.setText("保存并进入下一页");
		} catch (JSONException e) {
			// A missing or mistyped key stops the prefill at that point, but the click listener
			// below is still attached since it sits outside the try.
			e.printStackTrace();
		}
		btnsave2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Checks run in order and only the first failure is toasted; trim makes a
				// whitespace-only entry count as empty, and "请选择" is the spinners' placeholder
				// item.
				if(fcz==1 && ed_fzhu1.getText().toString().trim().length()==0)
					Toast.makeText(getApplicationContext(), "房主姓名不能为空！", Toast.LENGTH_SHORT).show();
				else if(fcz==2 && ed_fzhu1.getText().toString().trim().length()==0)
					Toast.makeText(getApplicationContext(), "租房人姓名不能为空！", Toast.LENGTH_SHORT).show();		
				else if(spinner3.getSelectedItem().toString().equals("请选择"))
					Toast.makeText(getApplicationContext(), "请选择与入学学生关系！", Toast.LENGTH_SHORT).show();
				else if(fcz==1 && ed_danwei.getText().toString().trim().length()==0)
					Toast.makeText(getApplicationContext(), "房产地址不能为空！", Toast.LENGTH_SHORT).show();
				else if(fcz==2 && sp_danwei.getSelectedItem().toString().equals("请选择"))
					Toast.makeText(getApplicationContext(), "请选择租房性质！", Toast.LENGTH_SHORT).show();
				else if(ed_place.getText().toString().trim().length()==0)
					Toast.makeText(getApplicationContext(), "居住地址不能为空！", Toast.LENGTH_SHORT).show();
				else{
			    	if(BaseInfoActivity.shenhe){
			    		Intent i=new Intent(getApplicationContext(),FamilyInfoActivity.class);
						startActivity(i);
			    	}else if (!LoginActivity.isNetworkAvailable(PlaceInfoActivity.this))
					    	Toast.makeText(getApplicationContext(), "没有网络，无法操作！", Toast.LENGTH_SHORT).show();
					else
						new SaveInfo2().execute();
				}
			}
		});

	}
	
	/**
	 * onPreExecute shows the shared pDialog on the UI thread, doInBackground builds and posts the
	 * form, and onPostExecute dismisses the dialog and reports a failure.
	 */
	class SaveInfo2 extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PlaceInfoActivity.this);
			pDialog.setMessage("正在保存数据…");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			String fzhu1=ed_fzhu1.getText().toString();
			String fzhu2=spinner3.getSelectedItem().toString();
			// Stays empty unless fcz is 1 or 2, and is then sent as an empty value.
			String danwei="";
			String place=ed_place.getText().toString();
				
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if(fcz==1)
				danwei=ed_danwei.getText().toString();
			else if(fcz==2)
				danwei=sp_danwei.getSelectedItem().toString();
			
			try {
				// Text values are URL-encoded as GBK before being added; u_group and fcz go as
				// plain digits, e.g. fcz 1 is sent as "1".
				params.add(new BasicNameValuePair("xssbm",URLEncoder.encode(LoginActivity.u_id,"GBK")));
				params.add(new BasicNameValuePair("u_group",LoginActivity.u_group));
				params.add(new BasicNameValuePair("fcz",String.valueOf(fcz)));
				params.add(new BasicNameValuePair("fzhu1",URLEncoder.encode(fzhu1,"GBK")));
				params.add(new BasicNameValuePair("fzhu2",URLEncoder.encode(fzhu2,"GBK")));
				params.add(new BasicNameValuePair("danwei",URLEncoder.encode(danwei,"GBK")));
				params.add(new BasicNameValuePair("place",URLEncoder.encode(place,"GBK")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			JSONObject json = JSONParser.makeHttpRequest(LoginActivity.url_address+url_save2,"POST", params);
			try {
				// Any success value other than 1, or a reply without one, returns false and shows the failure toast.
				int success = json.getInt(TAG_SUCCESS);
				if (success == 1){
					// The next screen is started from the background task and this form stays on
					// the back stack.
					Intent i=new Intent(getApplicationContext(),FamilyInfoActivity.class);
					startActivity(i);
				}else return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			// Only a false result is reported; on success the opened FamilyInfoActivity is the
			// sole feedback.
			if(result==false)
				Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();				
		}
	}

}
