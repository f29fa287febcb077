/*
 * Shows the home screen whose layout depends on the numeric group parsed from
 * LoginActivity.u_group: 0 gets the admin layout, 1 to 3 the worker layout, and anything else the
 * user layout. On creation it checks for an app update when the network is available, then wires
 * six image tiles to other screens. Group-specific tiles decide at click time from u_group, so a
 * later refresh of that field changes where they lead. Changing the password and then returning
 * result code 90 sends the user back to the login screen, and the back key asks for confirmation
 * before closing.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
	
	/**
	 * Parsed once when the activity object is built, so it holds the group at that moment;
	 * onNewIntent re-reads it.
	 */
	private int u_group=Integer.valueOf(LoginActivity.u_group);
	private ImageView ivchangepsw,ivinfo,ivdate,ivstate,ivchangeuser,ivabout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Example: group 2 is not 0 but is below 4, so main_worker is used; group 5 falls through
		// to main_user, and a negative group also gets main_worker.
		if(u_group==0)
			setContentView(R.layout.main_admin);
		else if(u_group<4)
			setContentView(R.layout.main_worker);
		else
			setContentView(R.layout.main_user);
		
		if (LoginActivity.isNetworkAvailable(MainActivity.this)) {
			 UpdateManager manager = new UpdateManager(MainActivity.this);
			  // 检查软件更新
			   manager.checkUpdate();
		  }
		
		// The same six IDs are looked up whichever layout was set, so each of the three main
		// layouts has to define imageView11 to imageView16.
		ivchangepsw=(ImageView)findViewById(R.id.imageView11);
		ivinfo=(ImageView)findViewById(R.id.imageView12);
		ivdate=(ImageView)findViewById(R.id.imageView13);
		ivstate=(ImageView)findViewById(R.id.imageView14);
		ivchangeuser=(ImageView)findViewById(R.id.imageView15);
		ivabout=(ImageView)findViewById(R.id.imageView16);
		
		ivchangepsw.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),ChangepswActivity.class);
				// Launched for a result; request code 40 is what onActivityResult matches.
				startActivityForResult(i,40);
			}
		});
		ivinfo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Only groups 4 and above open BaseInfoActivity; groups 0 to 3 get a toast
				// instead.
				if(u_group==0)
					Toast.makeText(getApplicationContext(), "此功能暂未设计！", Toast.LENGTH_SHORT).show();
				else if(u_group<4)
					Toast.makeText(getApplicationContext(), "此功能暂未设计！", Toast.LENGTH_SHORT).show();
				else{
					Intent i=new Intent(getApplicationContext(),BaseInfoActivity.class);
					startActivity(i);
				}
			}
		});
		ivdate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(u_group==0)
					Toast.makeText(getApplicationContext(), "此功能暂未设计！", Toast.LENGTH_SHORT).show();
				else if(u_group<4)
					Toast.makeText(getApplicationContext(), "此功能暂未设计！", Toast.LENGTH_SHORT).show();
				else{
					Intent i=new Intent(getApplicationContext(),ShenhedateActivity.class);
					startActivity(i);
				}
					
			}
		});
		ivstate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(u_group==0)
					Toast.makeText(getApplicationContext(), "此功能暂未设计！", Toast.LENGTH_SHORT).show();
				else if(u_group<4)
					Toast.makeText(getApplicationContext(), "此功能暂未设计！", Toast.LENGTH_SHORT).show();
				else{
					Intent i=new Intent(getApplicationContext(),LuqustateActivity.class);
					startActivity(i);
				}
			}
		});
		ivchangeuser.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),ChangeuserActivity.class);
				startActivity(i);
			}
		});
		ivabout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),LogoActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Only the back key is intercepted; "是" finishes the activity, "否" just closes the dialog, and
	 * every other key takes the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setTitle("是否确定退出系统？")
			.setIcon(android.R.drawable.ic_menu_info_details)
			.setPositiveButton("是", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}}).setNegativeButton("否", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {}
			}).show();
			// consume the key so the activity stays open until the user confirms
			return true;
		}
		return super.onKeyDown(keyCode, event); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Both codes must match, so result 90 from any other launched screen is ignored; on a
		// match the login screen is started and this one finished.
		if (resultCode==90 && requestCode==40){
			Intent i=new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The layout is not set again here; only the group is refreshed and the three captions
		// textView12 to textView14 are relabelled with the same 0, below-4, else split used in
		// onCreate.
		u_group=Integer.valueOf(LoginActivity.u_group);
		
		if(u_group==0){
			((TextView)findViewById(R.id.textView12)).setText("基础数据");
			((TextView)findViewById(R.id.textView13)).setText("录取管理");
			((TextView)findViewById(R.id.textView14)).setText("统计汇总");
		}else if(u_group<4){
			((TextView)findViewById(R.id.textView12)).setText("注册帐号");
			((TextView)findViewById(R.id.textView13)).setText("审核信息");
			((TextView)findViewById(R.id.textView14)).setText("统计汇总");
		}else{
			((TextView)findViewById(R.id.textView12)).setText("完善信息");
			((TextView)findViewById(R.id.textView13)).setText("审核日期");
			((TextView)findViewById(R.id.textView14)).setText("状态查询");
		}
	}
}
