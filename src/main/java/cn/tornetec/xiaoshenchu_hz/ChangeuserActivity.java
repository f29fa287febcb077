/*
 * Shows the logged-in account's id, name and department or category from LoginActivity's static
 * fields, and its button opens LoginActivity so another account can sign in.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ChangeuserActivity extends Activity {

    private TextView tv_uid,tv_uname,tv_udept;
    private Button btn_changeuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changeuser);

        tv_uid=(TextView) findViewById(R.id.tv_uid);
        tv_uname=(TextView) findViewById(R.id.tv_uname);
        tv_udept=(TextView) findViewById(R.id.tv_udept);
        btn_changeuser=(Button) findViewById(R.id.btnchangepsw);
        tv_uid.setText("帐号："+LoginActivity.u_id);
        tv_uname.setText("姓名："+LoginActivity.u_name);

        // u_group is parsed as a number; groups below 4 label u_dept as a department (部门), the
        // rest as a category (类别), e.g. "3" gives 部门.
        if (Integer.valueOf(LoginActivity.u_group)<4){
            tv_udept.setText("部门："+LoginActivity.u_dept);
        }
        else{
            tv_udept.setText("类别："+LoginActivity.u_dept);
        }
        btn_changeuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(i);
            }
        });
    }
}
