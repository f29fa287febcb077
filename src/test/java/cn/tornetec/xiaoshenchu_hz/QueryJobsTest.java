/*
 * Covers the home screen's read-only screens and the update path: the review-date and
 * admission-state screens with their load failures, the logo screen, the version check after login
 * with its download and install intent, and deletion of the downloaded package when the app is
 * replaced. Helpers wait on dialogs, toasts and the AsyncTask queue, because requests run off the
 * main thread and their results arrive through the main looper.
 */
package cn.tornetec.xiaoshenchu_hz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Review date, admission state, about screen, software update, clean-up after update. */
public class QueryJobsTest extends AppFlow {

	private static File apk() {
		// This is the same path UpdateManager writes the download to.
		return new File(Environment.getExternalStorageDirectory() + "/download/", "xiaoshenchu_hz.apk");
	}

	/** Waits for the update question, the first dialog that is not a progress dialog. */
	private static AlertDialog updateQuestion() {
		// A progress dialog may be the latest dialog while requests run, so this waits until a
		// different dialog has replaced it.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the AsyncTasks started so far have finished and handed back their results. */
	private static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		// AsyncTask.execute queues on SERIAL_EXECUTOR, which runs one task at a time in order, so
		// this latch counts down only after every earlier task. Idling the looper afterwards runs
		// their onPostExecute.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reviewDateShowsTheStudentsDayAndPlace() {
		MainActivity home = login(R.id.r2_Log, "G330102201201010017", "123456").get();
		click(home, R.id.imageView13);
		ShenhedateActivity date = next(ShenhedateActivity.class).get();
		assertEquals("帐号：G330102201201010017", text(date, R.id.tv_uid));
		assertEquals("姓名：王小明", text(date, R.id.tv_uname));
		assertEquals("类别：小升初", text(date, R.id.tv_udept));
		// The date and place load after the screen opens, so the test waits for the date text to
		// appear.
		waitFor(() -> text(date, R.id.tv_date).length() > 0);
		assertEquals("审核日期：2027-06-10", text(date, R.id.tv_date));
		assertEquals("审核地点：区教育局二楼会议室", text(date, R.id.tv_address));
	}

	@Test
	public void reviewDateFailsWhereTheBackendHasNone() {
		click(login(R.id.r3_Log, "G330102200808080033", "123456").get(), R.id.imageView13);
		ShenhedateActivity date = next(ShenhedateActivity.class).get();
		waitForToast("数据载入失败！");
		// On failure the date label stays empty, and only a toast reports the failure.
		assertEquals("", text(date, R.id.tv_date));
	}

	@Test
	public void admissionStateShowsEachStateAndTheSchool() {
		String[][] students = {{"330102201007070016", "未审核", "未参与录取"}, {"G330102201201010017", "已审核", "等待录取"},
				{"G330102201102040034", "已审核", "正在录取"}, {"330102200905050020", "已审核", "已被录取"}};
		int[] radios = {R.id.r1_Log, R.id.r2_Log, R.id.r3_Log, R.id.r1_Log};
		// Each row pairs an account with its login radio; only the fourth, the admitted child,
		// shows a school.
		for (int i = 0; i < 4; i++) {
			click(login(radios[i], students[i][0], "123456").get(), R.id.imageView14);
			LuqustateActivity state = next(LuqustateActivity.class).get();
			waitFor(() -> text(state, R.id.tv_luqu).length() > 0);
			assertEquals("审核状态：详细信息" + students[i][1], text(state, R.id.tv_shenhe));
			assertEquals("录取状态：" + students[i][2], text(state, R.id.tv_luqu));
			assertEquals(i == 3 ? "录取学校：实验小学" : "", text(state, R.id.tv_xuexiao));
		}
	}

	@Test
	public void admissionStateReportsAFailedAnswer() {
		MainActivity home = login(R.id.r1_Log, "330102200905050020", "123456").get();
		// The path is extended after login, so only the admission-state request fails.
		LoginActivity.url_address += "none/";
		click(home, R.id.imageView14);
		LuqustateActivity state = next(LuqustateActivity.class).get();
		waitForToast("数据载入失败！");
		assertEquals("", text(state, R.id.tv_luqu));
	}

	@Test
	public void aboutShowsTheLogoScreen() {
		click(login(R.id.r0_Log, "admin", "admin123").get(), R.id.imageView16);
		LogoActivity logo = next(LogoActivity.class).get();
		// The logo layout's root view has exactly two children.
		assertEquals(2, ((ViewGroup) ((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// The backend now reports version 2, which is higher than the installed version, so the
		// update question appears.
		backend.setNewestVersion(2);
		login(R.id.r0_Log, "admin", "admin123");
		assertEquals("软件更新", shadowOf(updateQuestion()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// After confirming, the latest dialog holds the progress layout.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress));
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk()), install.getData());
		// The file written matches the stubs package byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/xiaoshenchu_hz.apk")), Files.readAllBytes(apk().toPath()));
	}

	@Test
	public void declinedOrSameVersionDownloadsNothing() {
		login(R.id.r0_Log, "admin", "admin123");
		settle();
		// With the default version the check finds nothing newer, so the last dialog is still the
		// progress dialog and no question appeared.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		backend.setNewestVersion(2);
		login(R.id.r0_Log, "admin", "admin123");
		updateQuestion();
		press(DialogInterface.BUTTON_NEGATIVE);
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// Declining starts no download: no intent is started and no file is written.
		assertFalse(apk().exists());
	}

	@Test
	public void replacingThePackageDeletesTheDownloadedApk() throws Exception {
		apk().getParentFile().mkdirs();
		// A one-byte file is enough, since only its existence is checked.
		Files.write(apk().toPath(), new byte[] {1});
		// Robolectric registers a manifest receiver by its actions alone, so the broadcast carries no package data here.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk().exists());
		// Only the file is removed; the download directory stays.
		assertTrue(apk().getParentFile().exists());
	}
}
