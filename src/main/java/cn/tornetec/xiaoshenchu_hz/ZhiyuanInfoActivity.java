/*
 * Shows and saves a student's school and zhiyuan choices, with the layout, checks and posted
 * fields chosen by the logged-in user's u_group (4, 5 or 6). onCreate reads the student record and
 * the schools and zhiyuans arrays held as statics on BaseInfoActivity. It builds Dict lists from
 * them, turns the stored ids into list positions and fills the spinners of the chosen layout. The
 * save button first checks that each required field has left its 请选择 placeholder. Then, if
 * BaseInfoActivity.shenhe is set, it just opens MainActivity; otherwise, when a network is
 * available, it runs SaveInfo4, which posts the selections and opens MainActivity on success.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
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

public class ZhiyuanInfoActivity extends Activity {

	private Spinner spinner5;
	private Spinner spinner6;
	private Spinner spinner7;
	private Spinner spinner8;
	private Spinner spinner9;
	private Button btnsave4;
	private EditText ed_spinner7;
	private ProgressDialog pDialog;
	/**
	 * Scratch fields, overwritten with each JSON entry read by the loops in onCreate.
	 */
	private JSONObject school;
	private JSONObject zhiyuan;
	
	/**
	 * Backing lists for the spinner adapters; a position computed in onCreate is an index into one
	 * of these lists.
	 */
	private ArrayList<Dict> schoolList;
	private ArrayList<Dict> zhiyuan1List;
	private ArrayList<Dict> zhiyuan2List;
	
	private String temp1 = "";	//继续就读学校
	private String temp2 = "";	//第一志愿
	private String temp3 = "";	//第二志愿
	/**
	 * Default 0 selects the first entry when no stored id matches.
	 */
	private int position_school = 0;
	private int position_zhiyuan1 = 0;
	private int position_zhiyuan2 = 0;
	
	private final static String TAG_SUCCESS = "success";
	/**
	 * Relative script name, appended to LoginActivity.url_address when saving.
	 */
	private static String url_save4 ="android_save4.php";
	
	/**
	 * Parsed once from the static LoginActivity.u_group string when the activity is constructed.
	 */
	private int u_group = Integer.valueOf(LoginActivity.u_group);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		schoolList = new ArrayList<Dict>();
		zhiyuan1List = new ArrayList<Dict>();
		zhiyuan2List = new ArrayList<Dict>();
		
		try {
			// A JSON null prints as "null", so it is replaced by "0"; if no entry has that id,
			// position_school stays 0.
			temp1 = BaseInfoActivity.student.get("school").toString();
			if (temp1.equals("null")){
				temp1 = "0";
			}
			for (int i = 0; i < BaseInfoActivity.schools.length(); i++) {
				school = BaseInfoActivity.schools.getJSONObject(i);
				String id = school.getString("id");
				String name = school.getString("name");

				// The loop keeps overwriting the match, so with duplicate ids the last one wins.
				if (temp1.equals(id)){
					position_school = i;
				}
				
				schoolList.add(new Dict(id, name));
            }
			
			//学生不保存志愿1
			if (u_group != 4){
				// Only reached for groups other than 4; for group 4 temp2 stays "", no id matches,
				// and position_zhiyuan1 stays 0, which is unused since layout zhiyuaninfo1 never
				// binds zhiyuan1List.
				temp2 = BaseInfoActivity.student.get("zhiyuan1").toString();
				if (temp2.equals("null")){
					temp2 = "0";
				}
			}
			
			temp3 = BaseInfoActivity.student.get("zhiyuan2").toString();
			if (temp3.equals("null")){
				temp3 = "0";
			}
			// j and k count only the entries added to zhiyuan1List and zhiyuan2List, so matched
			// positions index those filtered lists, not zhiyuans. leibie 0 goes to the first list,
			// 1 to the second, -1 to both, and any other value to neither. Example: leibie values
			// [0, -1, 1] put entries 0 and 1 into zhiyuan1List, and entries 1 and 2 into
			// zhiyuan2List at positions 0 and 1.
			for (int i = 0, j = 0, k = 0; i < BaseInfoActivity.zhiyuans.length(); i++) {
				zhiyuan = BaseInfoActivity.zhiyuans.getJSONObject(i);
				String id = zhiyuan.getString("id");
				String name = zhiyuan.getString("name");

				if (zhiyuan.getInt("leibie") == 0 || zhiyuan.getInt("leibie") == -1){
					if (temp2.equals(id)){
						position_zhiyuan1 = j;
					}
					zhiyuan1List.add(new Dict(id, name));
					j++;
				}
				if (zhiyuan.getInt("leibie") == 1 || zhiyuan.getInt("leibie") == -1){
					if (temp3.equals(id)){
						position_zhiyuan2 = k;
					}
					zhiyuan2List.add(new Dict(id, name));
					k++;
				}
            }
			
			// Each group inflates its own layout and binds only its own views; the rest stay null,
			// and every later use is guarded by a u_group test.
			if(u_group == 4){
				setContentView(R.layout.zhiyuaninfo1);
				spinner7 = (Spinner)findViewById(R.id.spinner7);
		        ArrayAdapter<Dict> adapter7 = new ArrayAdapter<Dict>(this,
		                android.R.layout.simple_spinner_item, schoolList);
		        spinner7.setAdapter(adapter7);
		        spinner7.setSelection(position_school);
		        
		        spinner8 = (Spinner)findViewById(R.id.spinner8);
				ArrayAdapter<Dict> adapter8 = new ArrayAdapter<Dict>(this,
		                android.R.layout.simple_spinner_item, zhiyuan2List);
				spinner8.setAdapter(adapter8);
				spinner8.setSelection(position_zhiyuan2);
			}
			else if(u_group == 5){
				setContentView(R.layout.zhiyuaninfo2);
				spinner7 = (Spinner)findViewById(R.id.spinner7);
		        ArrayAdapter<Dict> adapter7 = new ArrayAdapter<Dict>(this,
		                android.R.layout.simple_spinner_item, schoolList);
		        spinner7.setAdapter(adapter7);
		        spinner7.setSelection(position_school);
		        
		        spinner5 = (Spinner)findViewById(R.id.spinner5);
		        // spinner5 gets no adapter here; the stored bj number is used directly as a
		        // position, and on save the selected position is posted back as bj.
		        spinner5.setSelection(BaseInfoActivity.student.getInt("bj"));
		        
		        spinner8 = (Spinner)findViewById(R.id.spinner8);
				ArrayAdapter<Dict> adapter8 = new ArrayAdapter<Dict>(this,
		                android.R.layout.simple_spinner_item, zhiyuan1List);
				spinner8.setAdapter(adapter8);
				spinner8.setSelection(position_zhiyuan1);
				
				spinner9 = (Spinner)findViewById(R.id.spinner9);
				ArrayAdapter<Dict> adapter9 = new ArrayAdapter<Dict>(this,
		                android.R.layout.simple_spinner_item, zhiyuan2List);
				spinner9.setAdapter(adapter9);
				spinner9.setSelection(position_zhiyuan2);
			}
			else if(u_group == 6){
				setContentView(R.layout.zhiyuaninfo3);
				ed_spinner7 = (EditText)findViewById(R.id.ed_spinner7);
				// Group 6 keeps school as free text rather than an id, so it is shown in an
				// EditText and later posted URL-encoded.
				if (!BaseInfoActivity.student.getString("school").equals("null")){
					ed_spinner7.setText(BaseInfoActivity.student.getString("school"));
				}
				else{
					ed_spinner7.setText("");
				}
					
				spinner6 = (Spinner)findViewById(R.id.spinner6);
		        spinner6.setSelection(BaseInfoActivity.student.getInt("bj"));
		        
		        spinner8 = (Spinner)findViewById(R.id.spinner8);
				ArrayAdapter<Dict> adapter8 = new ArrayAdapter<Dict>(this,
		                android.R.layout.simple_spinner_item, zhiyuan1List);
				spinner8.setAdapter(adapter8);
				spinner8.setSelection(position_zhiyuan1);
				
				spinner9 = (Spinner)findViewById(R.id.spinner9);
				// Unlike the other groups, zhiyuan2 here is a plain position: it is read with
				// getInt and saved with getSelectedItemPosition, not as a Dict id.
				spinner9.setSelection(BaseInfoActivity.student.getInt("zhiyuan2"));
			}
			
		} 
		catch (JSONException e) 
		{
			// A missing key ends the setup at that point; the error is only printed, and the
			// button below is still wired.
			e.printStackTrace();
		}
		
		btnsave4 = (Button)findViewById(R.id.btnsave4);
		// With shenhe set, the button only navigates back and nothing is saved.
		if(BaseInfoActivity.shenhe){
			btnsave4.setText("返回");
		}
		else{
			btnsave4.setText("保存并返回");
		}
		btnsave4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order, and only the first failing one shows its toast. The
				// u_group test before each && keeps a check from touching views the current layout
				// does not bind. A placeholder is detected by comparing the selected item's text
				// with 请选择.
				if(u_group == 4 && spinner7.getSelectedItem().toString().equals("请选择")){
	        		Toast.makeText(getApplicationContext(), "请选择毕业幼儿园！", Toast.LENGTH_SHORT).show();  
	        	}
	        	else if(u_group == 5 && spinner7.getSelectedItem().toString().equals("请选择")){
	        		Toast.makeText(getApplicationContext(), "请选择毕业小学！", Toast.LENGTH_SHORT).show();  
	        	}
	        	else if(u_group == 6 && ed_spinner7.getText().toString().trim().equals("")){
	        		Toast.makeText(getApplicationContext(), "必须填写原就读学校！", Toast.LENGTH_SHORT).show();  
	        	}
	        	else if(u_group == 5 && spinner5.getSelectedItem().toString().equals("请选择")){
	        		Toast.makeText(getApplicationContext(), "请选择毕业班级！", Toast.LENGTH_SHORT).show(); 
	        	}
	        	else if(u_group == 6 && spinner6.getSelectedItem().toString().equals("请选择")){
	        		Toast.makeText(getApplicationContext(), "请选择原就读年级！", Toast.LENGTH_SHORT).show(); 
	        	}
	        	else if(u_group == 6 && spinner8.getSelectedItem().toString().trim().equals("请选择")){
	        		Toast.makeText(getApplicationContext(), "请选择申请就读学校！", Toast.LENGTH_SHORT).show();
	        	}
	        	else if(u_group == 6 && spinner9.getSelectedItem().toString().trim().equals("请选择")){
	        		Toast.makeText(getApplicationContext(), "请选择申请就读年级！", Toast.LENGTH_SHORT).show();
	        	}
				else if(BaseInfoActivity.shenhe){
					Intent i = new Intent(getApplicationContext(), MainActivity.class);                  
					startActivity(i);
					
				}
				else{
					// The network check runs on the UI thread before the task starts, so no
					// progress dialog appears when offline.
					if (!LoginActivity.isNetworkAvailable(ZhiyuanInfoActivity.this)){
						Toast.makeText(getApplicationContext(), "没有网络，无法操作！", Toast.LENGTH_SHORT).show();
					}
					else{
						new SaveInfo4().execute();
					}
				}
				
			}
		});
	}
	
	class SaveInfo4 extends AsyncTask<String, Integer, Boolean> {
		
        @Override
		protected void onPreExecute() {
            super.onPreExecute();
            // Kept in an activity field so onPostExecute can dismiss the same dialog; it is
            // cancelable, but no cancel listener is set, so cancelling it does not stop the task.
            pDialog = new ProgressDialog(ZhiyuanInfoActivity.this);
            pDialog.setMessage("正在保存数据…");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
		protected Boolean doInBackground(String... args) {
        	
            // The spinners are read on the background thread, and which keys are posted depends on
            // u_group.
            List<NameValuePair> params = new ArrayList<NameValuePair>();  
            try{
            	// The user id and group 6's free-text school are URL-encoded as GBK, while ids
            	// taken from Dict entries are sent unchanged.
            	params.add(new BasicNameValuePair("xssbm", URLEncoder.encode(LoginActivity.u_id, "GBK")));
            	params.add(new BasicNameValuePair("u_group", String.valueOf(u_group)));
            
            	if(u_group == 4){
            		String school = ((Dict)spinner7.getSelectedItem()).getId();
            		params.add(new BasicNameValuePair("school", school));
            		
            		String zhiyuan2 = ((Dict)(spinner8.getSelectedItem())).getId();
            		params.add(new BasicNameValuePair("zhiyuan2", zhiyuan2));
            	}
            	else if(u_group == 5){
            		String school = ((Dict)spinner7.getSelectedItem()).getId();
            		params.add(new BasicNameValuePair("school", school));
            		
            		int bj = spinner5.getSelectedItemPosition();
            		params.add(new BasicNameValuePair("bj", String.valueOf(bj)));
            		
            		String zhiyuan1 = ((Dict)(spinner8.getSelectedItem())).getId();
            		params.add(new BasicNameValuePair("zhiyuan1", zhiyuan1));
            		
            		String zhiyuan2 = ((Dict)(spinner9.getSelectedItem())).getId();
            		params.add(new BasicNameValuePair("zhiyuan2", zhiyuan2));
            	}
            	else if(u_group == 6){
            		String school = ed_spinner7.getText().toString().trim();
            		params.add(new BasicNameValuePair("school", URLEncoder.encode(school, "GBK")));
            		
            		int bj = spinner6.getSelectedItemPosition();
            		params.add(new BasicNameValuePair("bj", String.valueOf(bj)));
            		
            		String zhiyuan1 = ((Dict)(spinner8.getSelectedItem())).getId();
            		params.add(new BasicNameValuePair("zhiyuan1", zhiyuan1));
            		
            		int zhiyuan2 = spinner9.getSelectedItemPosition();
            		params.add(new BasicNameValuePair("zhiyuan2", String.valueOf(zhiyuan2)));
            	}
            	

            } 
            catch(UnsupportedEncodingException e){
            	  
                e.printStackTrace();  
            }  
            
            // The returned JSON must hold success equal to 1 for the save to count.
            JSONObject json = JSONParser.makeHttpRequest(LoginActivity.url_address + url_save4, "POST", params);

            try {
                // A missing success key lands in the JSONException branch and is treated as a
                // failure.
                int success = json.getInt(TAG_SUCCESS);
                if (success != 1){
                	return false;
                }
                else{

                	// On success MainActivity is started from the worker thread before true is
                	// returned; this activity is not finished.
                	Intent i = new Intent(getApplicationContext(), MainActivity.class);                  
					startActivity(i);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            
            return true;
        }

        @Override
		protected void onPostExecute(Boolean result) {
            // Runs on the UI thread. A false result shows the failure toast, and true shows
            // nothing because navigation has already been started.
            pDialog.dismiss();
            if(!result){
            	Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show(); 
            }
 
        }
        
	}
}
