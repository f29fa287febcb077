/*
 * Changes the signed-in account's password. The button first checks the two entries locally, then
 * Changepsw posts the new password together with the account's group and id. On success the
 * activity returns result code 90 to its caller and closes. A toast reports the outcome either
 * way.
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

public class ChangepswActivity extends Activity {

    private EditText psw,psw1;
    private Button btnchangepsw;
    private ProgressDialog pDialog;

    /**
     * Relative endpoint; it is prefixed with LoginActivity.url_address when the request is made.
     */
    private static String url_changepsw = "android_changepsw.php";
    private static final String TAG_SUCCESS = "success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepsw);

        psw=(EditText) findViewById(R.id.psw);
        psw1=(EditText) findViewById(R.id.psw1);
        btnchangepsw=(Button) findViewById(R.id.btnchangepsw);

        btnchangepsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Length is measured after trimming, so "  abc12 " counts as 5 characters and is
                // rejected.
                if (psw.getText().toString().trim().length() < 6) {
                    Toast.makeText(getApplicationContext(), "密码长度不能少于六位！", Toast.LENGTH_SHORT).show();
                } else if (!psw1.getText().toString().trim().equals(psw.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "两次输入密码必须一致！", Toast.LENGTH_SHORT).show();
                } else{
                    if (!LoginActivity.isNetworkAvailable(ChangepswActivity.this)){
                        Toast.makeText(getApplicationContext(), "没有网络，无法操作！", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        new Changepsw().execute();
                    }
                }
            }
        });
    }

    class Changepsw extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ChangepswActivity.this);
            pDialog.setMessage("正在修改密码…");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... args) {
            // The trimmed text is sent, matching what was validated.
            String _psw = psw.getText().toString().trim();
            int success;
            // Starts false, so a JSONException or any success value other than 1 is reported as
            // failure.
            boolean b = false;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                params.add(new BasicNameValuePair("u_group",LoginActivity.u_group));
                // The id and new password are URL-encoded as GBK; u_group is sent unchanged.
                params.add(new BasicNameValuePair("xssbm", URLEncoder.encode(LoginActivity.u_id, "GBK")));
                params.add(new BasicNameValuePair("psw", URLEncoder.encode(_psw, "GBK")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            JSONObject json = JSONParser.makeHttpRequest(LoginActivity.url_address+ url_changepsw, "POST", params);
            try {
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    b = true;
                    Intent i = new Intent();
                    // Result code 90 with an empty Intent lets a caller that started this screen
                    // for a result tell that the change went through.
                    ChangepswActivity.this.setResult(90, i);
                    ChangepswActivity.this.finish();
                } else {
                    b= false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return b;
        }
        @Override
        protected void onPostExecute(Boolean b) {
            pDialog.dismiss();
            if (b == true) {
                Toast.makeText(getApplicationContext(), "密码修改成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "密码修改失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
