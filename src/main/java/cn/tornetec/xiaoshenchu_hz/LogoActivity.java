/*
 * Shows the logo layout; it keeps no state and handles no input.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.Activity;
import android.os.Bundle;

public class LogoActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
	}
}
