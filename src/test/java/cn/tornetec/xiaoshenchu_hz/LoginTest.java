package cn.tornetec.xiaoshenchu_hz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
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

	@Test
	public void rememberedLoginFillsTheForm() {
		Utils.saveUserInfo(launch(), "4", "G330102201102040034", "123456");
		LoginActivity login = launch();
		assertTrue(((RadioButton) login.findViewById(R.id.r3_Log)).isChecked());
		assertEquals("G330102201102040034", text(login, R.id.xssbm_Log));
		assertEquals("123456", text(login, R.id.psw_Log));
		assertTrue(((CheckBox) login.findViewById(R.id.cb1_Log)).isChecked());
	}
}
