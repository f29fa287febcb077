/*
 * Checks that the manifest's launcher opens the login form with the account and password fields
 * visible, r1_Log preselected and the login button labelled.
 */
package cn.tornetec.xiaoshenchu_hz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;

public class LoginTest extends AppFlow {

	@Test
	public void launcherShowsTheLoginForm() {
		LoginActivity login = launch();
		assertTrue(login.findViewById(R.id.xssbm_Log).isShown());
		assertTrue(login.findViewById(R.id.psw_Log).isShown());
		assertTrue(((RadioButton) login.findViewById(R.id.r1_Log)).isChecked());
		assertEquals("登录", text(login, R.id.login));
	}

}
