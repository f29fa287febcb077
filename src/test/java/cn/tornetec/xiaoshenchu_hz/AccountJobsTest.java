/*
 * Drives the account screens end to end through AppFlow: login with its field checks and
 * remembered form, registration for each group with its local and backend checks, the staff and
 * student home screens, the change-user screen and password change. Each test starts at the
 * launcher, clicks and types into real views, and follows the intents the app starts, so a screen
 * is reached only the way a user would reach it. Session values are read from LoginActivity's
 * static fields after each login.
 */
package cn.tornetec.xiaoshenchu_hz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Log in, register, home screen, change password, change user. */
public class AccountJobsTest extends AppFlow {

	@Test
	public void logInKeepsTheSessionAndRemembersTheForm() {
		LoginActivity login = launch();
		click(login, R.id.r2_Log);
		type(login, R.id.xssbm_Log, "G330102201201010017");
		type(login, R.id.psw_Log, "123456");
		// cb1_Log is ticked before logging in, and the fresh launch below then comes up with the
		// same group radio and account.
		click(login, R.id.cb1_Log);
		click(login, R.id.login);
		// next waits for the MainActivity intent, so the session fields are read only after the
		// login request has answered.
		next(MainActivity.class);
		assertEquals("G330102201201010017", LoginActivity.u_id);
		assertEquals("王小明", LoginActivity.u_name);
		assertEquals("5", LoginActivity.u_group);
		assertEquals("小升初", LoginActivity.u_dept);
		// This is a new LoginActivity instance, so the filled form cannot come from the first
		// screen's views.
		LoginActivity again = launch();
		assertTrue(((RadioButton) again.findViewById(R.id.r2_Log)).isChecked());
		assertEquals("G330102201201010017", text(again, R.id.xssbm_Log));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = launch();
		// The checks run in order: an empty account first, then an empty password, then the
		// backend's refusal of a wrong password; toast returns the newest toast after each click.
		assertEquals("请输入帐号！", toast(login, R.id.login));
		type(login, R.id.xssbm_Log, "G330102201201010017");
		assertEquals("请输入密码！", toast(login, R.id.login));
		type(login, R.id.psw_Log, "654321");
		assertEquals("登录失败！", toast(login, R.id.login));
		// A failed login leaves the login screen open.
		assertFalse(login.isFinishing());
	}

	/**
	 * Opens registration from the login screen and fills the name, both password fields with the
	 * same value, and the ID number. The submit click is left to the caller, so each test can
	 * check the toast it gets.
	 */
	private static ActivityController<RegActivity> register(LoginActivity login, int radio, String account, String sfzh) {
		click(login, R.id.register);
		ActivityController<RegActivity> reg = next(RegActivity.class);
		click(reg.get(), radio);
		type(reg.get(), R.id.xssbm_Reg, account);
		type(reg.get(), R.id.name_Reg, "张小天");
		type(reg.get(), R.id.psw_Reg, "abc123");
		type(reg.get(), R.id.psw1_Reg, "abc123");
		type(reg.get(), R.id.sfzh_Reg, sfzh);
		return reg;
	}

	/** Hands the finished screen's result back to the screen that started it, with the app's own request intent. */
	private static void returnResult(Activity caller, Activity done) {
		// Reads the result code and intent that the finished screen set, so call this only after
		// that screen has finished.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void registerFillsTheLoginFormAndTheChildLogsInAtLevel4() {
		LoginActivity login = launch();
		click(login, R.id.r0_Log);
		// The r1 group registers with an account equal to its ID number. The returned result
		// selects r1_Log and fills in the account and password, and logging in with them gives
		// group 4.
		ActivityController<RegActivity> reg = register(login, R.id.r1_Reg, "330102201003150019", "330102201003150019");
		assertEquals("注册成功！", toast(reg.get(), R.id.btn_reg));
		assertTrue(reg.get().isFinishing());
		returnResult(login, reg.get());
		assertTrue(((RadioButton) login.findViewById(R.id.r1_Log)).isChecked());
		assertEquals("330102201003150019", text(login, R.id.xssbm_Log));
		assertEquals("abc123", text(login, R.id.psw_Log));
		click(login, R.id.login);
		next(MainActivity.class);
		assertEquals("4", LoginActivity.u_group);
	}

	@Test
	public void groupsTwoAndThreeRegisterWithANationalNumberAndLogInAtLevels5And6() {
		int[][] radios = {{R.id.r2_Reg, R.id.r2_Log}, {R.id.r3_Reg, R.id.r3_Log}};
		String[] sfzh = {"330102201306060045", "330102201003150019"};
		// g = 0 tests r2 and expects group 5; g = 1 tests r3 and expects group 6. Each first tries
		// a bare ID number as the account, which is refused, then prefixes it with G.
		for (int g = 0; g < 2; g++) {
			LoginActivity login = launch();
			ActivityController<RegActivity> reg = register(login, radios[g][0], "330102201003150019", sfzh[g]);
			assertEquals("帐号必须为国网学号！", toast(reg.get(), R.id.btn_reg));
			type(reg.get(), R.id.xssbm_Reg, "G" + sfzh[g]);
			assertEquals("注册成功！", toast(reg.get(), R.id.btn_reg));
			// The login form is filled from the result, so the login below needs no typing.
			returnResult(login, reg.get());
			assertTrue(((RadioButton) login.findViewById(radios[g][1])).isChecked());
			click(login, R.id.login);
			next(MainActivity.class);
			assertEquals(String.valueOf(5 + g), LoginActivity.u_group);
		}
	}

	@Test
	public void registerStopsAtItsChecksAndShowsTheBackendsRefusals() {
		LoginActivity login = launch();
		ActivityController<RegActivity> reg = register(login, R.id.r1_Reg, "330102201003150019", "330102201003150018");
		// Local checks fire in this order: ID-number validity, then birthday range, then matching
		// passwords; each fix uncovers the next refusal.
		assertEquals("必须填写正确身份证号！", toast(reg.get(), R.id.btn_reg));
		type(reg.get(), R.id.sfzh_Reg, "330102201306060045");
		assertEquals("身份证生日不在有效范围！", toast(reg.get(), R.id.btn_reg));
		type(reg.get(), R.id.psw1_Reg, "abc124");
		assertEquals("两次密码必须填写一致！", toast(reg.get(), R.id.btn_reg));
		// No dialog at all has appeared, so the three local refusals came without one.
		assertNull(ShadowDialog.getLatestDialog());
		type(reg.get(), R.id.psw1_Reg, "abc123");
		// With valid local data, the remaining refusals come from the backend: first an account
		// already taken, then a child already enrolled.
		type(reg.get(), R.id.xssbm_Reg, "330102200905050020");
		type(reg.get(), R.id.sfzh_Reg, "330102201003150019");
		assertEquals("帐号已被注册，注册失败！", toast(reg.get(), R.id.btn_reg));
		type(reg.get(), R.id.xssbm_Reg, "330102201006010054");
		type(reg.get(), R.id.sfzh_Reg, "330102201006010054");
		assertEquals("你已经入学，注册失败！", toast(reg.get(), R.id.btn_reg));
		// Refusals keep the registration screen open.
		assertFalse(reg.get().isFinishing());
	}

	@Test
	public void staffHomeShowsItsLayoutAndToastsTheStudentTiles() {
		// Staff log in with r0_Log. The admin and worker accounts get different labels on the same
		// tile, and the student tiles only toast that the feature is not built.
		MainActivity admin = login(R.id.r0_Log, "admin", "admin123").get();
		assertEquals("基础数据", text(admin, R.id.textView12));
		assertEquals("此功能暂未设计！", toast(admin, R.id.imageView12));
		MainActivity worker = login(R.id.r0_Log, "worker", "worker123").get();
		assertEquals("注册帐号", text(worker, R.id.textView12));
		assertEquals("此功能暂未设计！", toast(worker, R.id.imageView14));
	}

	@Test
	public void studentHomeOpensEachScreenAndAsksBeforeLeaving() {
		MainActivity home = login(R.id.r1_Log, "330102200905050020", "123456").get();
		assertEquals("完善信息", text(home, R.id.textView12));
		// Tiles 12 to 16 map in order to the screens in the array; started() takes each intent off
		// the queue, so the intent checked is always the one from the latest click.
		int[] tiles = {R.id.imageView12, R.id.imageView13, R.id.imageView14, R.id.imageView15, R.id.imageView16};
		Class<?>[] screens = {BaseInfoActivity.class, ShenhedateActivity.class, LuqustateActivity.class,
				ChangeuserActivity.class, LogoActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
		// onKeyDown returns true: the back key is consumed and a confirmation dialog shows instead
		// of the screen closing.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("是否确定退出系统？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The negative button keeps the home screen open; the positive button below finishes it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void changeUserShowsTheSessionAndLogsInAgainToTheSameHome() {
		ActivityController<MainActivity> home = login(R.id.r1_Log, "330102200905050020", "123456");
		click(home.get(), R.id.imageView15);
		ChangeuserActivity change = next(ChangeuserActivity.class).get();
		// The labels show the session's account, name and student category.
		assertEquals("帐号：330102200905050020", text(change, R.id.tv_uid));
		assertEquals("姓名：赵小刚", text(change, R.id.tv_uname));
		assertEquals("类别：幼升小", text(change, R.id.tv_udept));
		// On this screen, btnchangepsw opens the login screen.
		click(change, R.id.btnchangepsw);
		LoginActivity login = next(LoginActivity.class).get();
		click(login, R.id.r0_Log);
		type(login, R.id.xssbm_Log, "admin");
		type(login, R.id.psw_Log, "admin123");
		click(login, R.id.login);
		// The home screen started after the new login is delivered to the existing controller
		// through onNewIntent, and it redraws for the staff account.
		home.newIntent(started());
		assertEquals("基础数据", text(home.get(), R.id.textView12));
		assertEquals("此功能暂未设计！", toast(home.get(), R.id.imageView12));
		click(home.get(), R.id.imageView15);
		// Staff see a department label where students see a category.
		assertEquals("部门：教育局", text(next(ChangeuserActivity.class).get(), R.id.tv_udept));
	}

	@Test
	public void changePasswordChecksThenSendsTheUserBackToLogin() {
		ActivityController<MainActivity> home = login(R.id.r0_Log, "worker", "worker123");
		click(home.get(), R.id.imageView11);
		ChangepswActivity change = next(ChangepswActivity.class).get();
		// Five characters is one short of the six-character minimum.
		type(change, R.id.psw, "12345");
		assertEquals("密码长度不能少于六位！", toast(change, R.id.btnchangepsw));
		type(change, R.id.psw, "newpass1");
		type(change, R.id.psw1, "newpass2");
		assertEquals("两次输入密码必须一致！", toast(change, R.id.btnchangepsw));
		type(change, R.id.psw1, "newpass1");
		assertEquals("密码修改成功！", toast(change, R.id.btnchangepsw));
		assertTrue(change.isFinishing());
		// Returning the success result to the home screen makes it finish and open the login
		// screen.
		returnResult(home.get(), change);
		assertTrue(home.get().isFinishing());
		LoginActivity login = next(LoginActivity.class).get();
		click(login, R.id.r0_Log);
		type(login, R.id.xssbm_Log, "worker");
		type(login, R.id.psw_Log, "worker123");
		// The old password no longer works after the change.
		assertEquals("登录失败！", toast(login, R.id.login));
		type(login, R.id.psw_Log, "newpass1");
		click(login, R.id.login);
		next(MainActivity.class);
		// The worker account logs in with group 1.
		assertEquals("1", LoginActivity.u_group);
	}
}
