/*
 * Loads the signed-in account's base record from the server and shows it. The user can edit the
 * name and two spinner choices before moving on to PlaceInfoActivity. When a network is available,
 * onCreate starts GetDetails, which posts the account id and group, keeps the returned record and
 * lists in static fields, then fills the screen and sets the shenhe flag. The save button checks
 * the form. It then either opens the next page directly when shenhe is true or runs SaveInfo1,
 * which posts the edited values and opens the next page only on success. Both tasks share the one
 * pDialog field.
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
import android.widget.TextView;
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

public class BaseInfoActivity extends Activity {

    private EditText ed_name;
    private Spinner spinner1,spinner2;
    private Button btnsave1;
    private ProgressDialog pDialog;

    /**
     * Endpoint names are relative; each request prefixes them with LoginActivity.url_address.
     */
    private static String url_detials = "android_detials.php";
    private static String url_save1 = "android_save1.php";
    private static final String TAG_SUCCESS = "success";
    /**
     * Holds the fcz index loaded from the server; the approved path passes this value on rather
     * than the spinner's current position.
     */
    private int fcz=0;

    /**
     * Kept static so the parsed server data outlives this activity instance and can be read from
     * other classes; every GetDetails run overwrites them.
     */
    public static JSONObject student = null;
    public static JSONArray schools = null;
    public static JSONArray zhiyuans = null;
    /**
     * True only when the loaded status text equals 已审核; it decides both the button label and
     * whether the save request is skipped.
     */
    public static boolean shenhe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baseinfo);

        ed_name=(EditText) findViewById(R.id.ed_name);
        spinner1=(Spinner) findViewById(R.id.spinner1);
        spinner2=(Spinner) findViewById(R.id.spinner2);
        btnsave1=(Button) findViewById(R.id.btnsave1);
        // Without a network the form is never filled, since GetDetails is what populates it.
        if (!LoginActivity.isNetworkAvailable(this)){
            Toast.makeText(getApplicationContext(), "没有网络，无法操作！", Toast.LENGTH_SHORT).show();
        }
        else{
            // 运行后台任务
            new GetDetails().execute();
        }
        btnsave1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so one click shows at most
                // one message.
                if (ed_name.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "姓名不能为空！", Toast.LENGTH_SHORT).show();
                }else if (ed_name.getText().toString().indexOf(' ')>=0) {
                    Toast.makeText(getApplicationContext(), "姓名不能包含空格！", Toast.LENGTH_SHORT).show();
                }else if (spinner1.getSelectedItem().toString().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择户籍所在地！", Toast.LENGTH_SHORT).show();
                }else if (spinner2.getSelectedItem().toString().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择有无房产证！", Toast.LENGTH_SHORT).show();
                } else{
                    // An approved record is not saved again; the next page opens with the fcz
                    // value loaded from the server.
                    if (shenhe == true) {     //已审核
                        Intent i=new Intent(getApplicationContext(),PlaceInfoActivity.class);
                        i.putExtra("fcz",String.valueOf(fcz));
                        startActivity(i);
                    }else {
                        if (LoginActivity.isNetworkAvailable(BaseInfoActivity.this)){
                            new SaveInfo1().execute();
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "没有网络，无法操作！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the record on a worker thread and binds it to the views on the UI thread in
     * onPostExecute.
     */
    class GetDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(BaseInfoActivity.this);
            pDialog.setMessage("正在载入数据.请等待…");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {
            int success;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                // The id is URL-encoded as GBK before being added; if GBK were unsupported, the
                // remaining parameters would be skipped and the request still sent.
                params.add(new BasicNameValuePair("xssbm", URLEncoder.encode(LoginActivity.u_id, "GBK")));
                params.add(new BasicNameValuePair("u_group",LoginActivity.u_group));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Cleared first so that a failed or non-success response leaves student null, which
            // onPostExecute treats as a load failure instead of showing an earlier record.
            student = null;
            JSONObject json = JSONParser.makeHttpRequest(LoginActivity.url_address+url_detials, "POST", params);
            try {
                success = json.getInt(TAG_SUCCESS);
                // Only success == 1 stores data; student is the first object of the returned
                // student array.
                if (success == 1) {
                    student=json.getJSONArray("student").getJSONObject(0);
                    schools= json.getJSONArray("school");
                    zhiyuans=json.getJSONArray("zhiyuan");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // Null means the request yielded no record; the activity closes rather than showing an
            // empty form.
            if (student == null) {
                Toast.makeText(getApplicationContext(), "数据载入失败！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            try {
                ((TextView) findViewById(R.id.tv_xuhao)).setText("序号："+student.getString("xuhao"));
                ((TextView) findViewById(R.id.tv_shenhe)).setText("状态："+student.getString("shenhe"));
                // Any status text other than 已审核 leaves the record editable.
                if (student.getString("shenhe").equals("已审核")){
                    shenhe=true;
                }
                else{
                    shenhe=false;
                }
                if (shenhe==true) {
                    btnsave1.setText("下一页");
                }else{
                    btnsave1.setText("保存并进入下一页");
                }
                ((TextView) findViewById(R.id.tv_xssbm)).setText("帐号："+LoginActivity.u_id);
                // org.json returns a JSON null as the text "null" from getString, so that case is
                // shown as an empty name.
                if (!(student.getString("name").equals("null"))) {
                    ((TextView) findViewById(R.id.ed_name)).setText(student.getString("name"));
                }else{
                    ((TextView) findViewById(R.id.ed_name)).setText("");
                }
                ((TextView) findViewById(R.id.tv_sex)).setText("性别："+student.getString("sex"));
                ((TextView) findViewById(R.id.tv_birthday)).setText("出生日期："+student.getString("birthday"));
                ((TextView) findViewById(R.id.tv_sfzh)).setText("身份证号："+student.getString("sfzh"));
                ((Spinner) findViewById(R.id.spinner1)).setSelection(student.getInt("huke"));
                // fcz serves both as the spinner2 position and as the value later passed to
                // PlaceInfoActivity on the approved path.
                fcz=student.getInt("fcz");
                ((Spinner) findViewById(R.id.spinner2)).setSelection(fcz);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Posts the edited fields and, on success == 1, opens PlaceInfoActivity; the Boolean result
     * only drives the failure toast.
     */
    class SaveInfo1 extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(BaseInfoActivity.this);
            pDialog.setMessage("正在保存数据…");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... args) {
            String name = ed_name.getText().toString();
            String huke= spinner1.getSelectedItem().toString();
            // This local fcz shadows the field and is the spinner position, e.g. 1 for the second
            // item; it is what gets saved and passed on.
            int fcz= spinner2.getSelectedItemPosition();
            int success;
            boolean b = true;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                params.add(new BasicNameValuePair("xssbm", URLEncoder.encode(LoginActivity.u_id, "GBK")));
                params.add(new BasicNameValuePair("u_group",LoginActivity.u_group));
                params.add(new BasicNameValuePair("name", URLEncoder.encode(name, "GBK")));
                params.add(new BasicNameValuePair("huke", URLEncoder.encode(huke, "GBK")));
                params.add(new BasicNameValuePair("fcz", String.valueOf(fcz)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            JSONObject json = JSONParser.makeHttpRequest(LoginActivity.url_address+ url_save1, "POST", params);
            try {
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    b = true;
                    // The next page is started here, so onPostExecute only has to report failure.
                    Intent i=new Intent(getApplicationContext(),PlaceInfoActivity.class);
                    i.putExtra("fcz",String.valueOf(fcz));
                    startActivity(i);
                } else {
                    b= false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response counts as a failed save.
                b = false;
            }
            return b;
        }
        @Override
        protected void onPostExecute(Boolean b) {
            pDialog.dismiss();
            if (b == false) {
                Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
