/*
 * Walks the four detail pages (base, place, family, choices) from the home screen's second tile.
 * Each page is saved to reach the next, and the pages are reopened to check that the saved values
 * come back. Each page's save button starts the next page, and saving the choice page starts the
 * home screen, which the tests deliver to the existing home controller. The tests cover the three
 * student groups, the two branches of the place page chosen on the base page, each page's
 * refusals, a load failure, and a reviewed record whose buttons only move on.
 */
package cn.tornetec.xiaoshenchu_hz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The four detail pages, from the home screen's tile 2 back to the home screen. */
public class DetailsJobTest extends AppFlow {

	private static void select(Activity page, int id, int position) {
		((Spinner) page.findViewById(id)).setSelection(position);
	}

	private static int selected(Activity page, int id) {
		return ((Spinner) page.findViewById(id)).getSelectedItemPosition();
	}

	private static String item(Activity page, int id, int position) {
		return ((Spinner) page.findViewById(id)).getItemAtPosition(position).toString();
	}

	/**
	 * Clicks the button and builds the screen from the next started intent, failing if that screen
	 * is not of the given class, so a refused save shows up as a failure here.
	 */
	private static <T extends Activity> T pass(Activity page, int button, Class<T> next) {
		click(page, button);
		return next(next).get();
	}

	private static BaseInfoActivity openDetails(MainActivity home) {
		BaseInfoActivity base = pass(home, R.id.imageView12, BaseInfoActivity.class);
		// The test treats tv_xuhao showing text as the sign that the page's data has arrived, and
		// types only after that.
		waitFor(() -> text(base, R.id.tv_xuhao).length() > 0);
		return base;
	}

	/** Fills and saves the first three pages; returns the choice page. */
	private static ZhiyuanInfoActivity toChoices(MainActivity home, int fcz) {
		BaseInfoActivity base = openDetails(home);
		type(base, R.id.ed_name, "钱多多");
		select(base, R.id.spinner1, 2);
		// fcz is the position chosen on spinner2, and it decides which field the place page needs.
		select(base, R.id.spinner2, fcz);
		PlaceInfoActivity place = pass(base, R.id.btnsave1, PlaceInfoActivity.class);
		type(place, R.id.ed_fzhu1, "钱大海");
		select(place, R.id.spinner3, 3);
		// Position 1 needs text in ed_danwei; any other position needs a choice on spinner4.
		if (fcz == 1) {
			type(place, R.id.ed_danwei, "文一路8号");
		} else {
			select(place, R.id.spinner4, 2);
		}
		type(place, R.id.ed_place, "文二路9号");
		FamilyInfoActivity family = pass(place, R.id.btnsave2, FamilyInfoActivity.class);
		type(family, R.id.ed_father, "钱大海");
		type(family, R.id.ed_fsfzh, "330102198505050013");
		type(family, R.id.ed_mphone, "13900000002");
		return pass(family, R.id.btnsave3, ZhiyuanInfoActivity.class);
	}

	@Test
	public void level5FillsTheFourPagesAndSeesThemAgain() {
		ActivityController<MainActivity> home = login(R.id.r2_Log, "G330102201111110022", "123456");
		ZhiyuanInfoActivity choices = toChoices(home.get(), 1);
		select(choices, R.id.spinner7, 2);
		select(choices, R.id.spinner5, 3);
		select(choices, R.id.spinner8, 2);
		select(choices, R.id.spinner9, 1);
		click(choices, R.id.btnsave4);
		// Saving the choice page starts the home screen; delivering that intent to the existing
		// controller returns there before the pages are reopened.
		home.newIntent(started());

		BaseInfoActivity base = openDetails(home.get());
		// Reopened, the base page shows the review status and the sex and birthday labels, plus
		// the saved name and spinner positions.
		assertEquals("状态：未审核", text(base, R.id.tv_shenhe));
		assertEquals("性别：女", text(base, R.id.tv_sex));
		assertEquals("出生日期：2011-11-11", text(base, R.id.tv_birthday));
		assertEquals("钱多多", text(base, R.id.ed_name));
		assertEquals(2, selected(base, R.id.spinner1));
		assertEquals(1, selected(base, R.id.spinner2));
		PlaceInfoActivity place = pass(base, R.id.btnsave1, PlaceInfoActivity.class);
		assertEquals("钱大海", text(place, R.id.ed_fzhu1));
		assertEquals(3, selected(place, R.id.spinner3));
		assertEquals("文一路8号", text(place, R.id.ed_danwei));
		assertEquals("文二路9号", text(place, R.id.ed_place));
		FamilyInfoActivity family = pass(place, R.id.btnsave2, FamilyInfoActivity.class);
		assertEquals("330102198505050013", text(family, R.id.ed_fsfzh));
		assertEquals("13900000002", text(family, R.id.ed_mphone));
		choices = pass(family, R.id.btnsave3, ZhiyuanInfoActivity.class);
		// The school spinners are checked by the name of the selected item, and spinner5 by its
		// position.
		assertEquals("城东小学", item(choices, R.id.spinner7, selected(choices, R.id.spinner7)));
		assertEquals(3, selected(choices, R.id.spinner5));
		assertEquals("第二中学", item(choices, R.id.spinner8, selected(choices, R.id.spinner8)));
		assertEquals("第一中学", item(choices, R.id.spinner9, selected(choices, R.id.spinner9)));
	}

	@Test
	public void level6RentsAndAppliesForASchoolAndGrade() {
		ActivityController<MainActivity> home = login(R.id.r3_Log, "G330102200808080033", "123456");
		ZhiyuanInfoActivity choices = toChoices(home.get(), 2);
		// In this group the first choice is typed into ed_spinner7, and spinner6 is used.
		type(choices, R.id.ed_spinner7, "城西小学");
		select(choices, R.id.spinner6, 4);
		// Position 0 counts as unchosen: the school toast fires first, and once a school is chosen
		// the unchosen grade fires next.
		select(choices, R.id.spinner8, 0);
		assertEquals("请选择申请就读学校！", toast(choices, R.id.btnsave4));
		select(choices, R.id.spinner8, 1);
		assertEquals("请选择申请就读年级！", toast(choices, R.id.btnsave4));
		select(choices, R.id.spinner9, 5);
		click(choices, R.id.btnsave4);
		home.newIntent(started());

		PlaceInfoActivity place = pass(openDetails(home.get()), R.id.btnsave1, PlaceInfoActivity.class);
		// The base page passes the spinner2 position to the place page as the string extra fcz.
		assertEquals("2", place.getIntent().getStringExtra("fcz"));
		assertEquals(2, selected(place, R.id.spinner4));
		choices = pass(pass(place, R.id.btnsave2, FamilyInfoActivity.class), R.id.btnsave3, ZhiyuanInfoActivity.class);
		assertEquals("城西小学", text(choices, R.id.ed_spinner7));
		assertEquals(4, selected(choices, R.id.spinner6));
		assertEquals("第一中学", item(choices, R.id.spinner8, selected(choices, R.id.spinner8)));
		assertEquals(5, selected(choices, R.id.spinner9));
	}

	@Test
	public void level4ChoosesAKindergartenAndAPrimarySchool() {
		ActivityController<MainActivity> home = login(R.id.r1_Log, "330102201007070016", "123456");
		ZhiyuanInfoActivity choices = toChoices(home.get(), 1);
		// Group 4 must choose a graduating kindergarten on spinner7 before saving.
		assertEquals("请选择毕业幼儿园！", toast(choices, R.id.btnsave4));
		select(choices, R.id.spinner7, 1);
		select(choices, R.id.spinner8, 2);
		click(choices, R.id.btnsave4);
		home.newIntent(started());

		BaseInfoActivity base = openDetails(home.get());
		choices = pass(pass(pass(base, R.id.btnsave1, PlaceInfoActivity.class), R.id.btnsave2, FamilyInfoActivity.class),
				R.id.btnsave3, ZhiyuanInfoActivity.class);
		assertEquals("阳光幼儿园", item(choices, R.id.spinner7, selected(choices, R.id.spinner7)));
		assertEquals("城东小学", item(choices, R.id.spinner8, selected(choices, R.id.spinner8)));
	}

	@Test
	public void pagesStopAtAnUnchosenItemAndABadParentIdNumber() {
		BaseInfoActivity base = openDetails(login(R.id.r2_Log, "G330102201111110022", "123456").get());
		type(base, R.id.ed_name, "周小芳");
		// With the name filled but spinner1 left at position 0, the save is refused.
		assertEquals("请选择户籍所在地！", toast(base, R.id.btnsave1));
		select(base, R.id.spinner1, 1);
		select(base, R.id.spinner2, 2);
		PlaceInfoActivity place = pass(base, R.id.btnsave1, PlaceInfoActivity.class);
		type(place, R.id.ed_fzhu1, "周大山");
		select(place, R.id.spinner3, 1);
		// With fcz at 2, spinner4 must be chosen.
		assertEquals("请选择租房性质！", toast(place, R.id.btnsave2));
		select(place, R.id.spinner4, 1);
		type(place, R.id.ed_place, "文三路1号");
		FamilyInfoActivity family = pass(place, R.id.btnsave2, FamilyInfoActivity.class);
		type(family, R.id.ed_fsfzh, "330102198505050010");
		assertEquals("必须填写正确父亲身份证号！", toast(family, R.id.btnsave3));
		// Clearing the father's ID number passes that check, and the next refusal is for a missing
		// phone number.
		type(family, R.id.ed_fsfzh, "");
		assertEquals("必须至少填写一个联系电话！", toast(family, R.id.btnsave3));
	}

	@Test
	public void detailsThatFailToLoadCloseThePage() {
		MainActivity home = login(R.id.r2_Log, "G330102201111110022", "123456").get();
		// The path is extended only after login, so the login succeeds and the later requests
		// fail.
		LoginActivity.url_address += "none/";
		BaseInfoActivity base = pass(home, R.id.imageView12, BaseInfoActivity.class);
		// The page closes itself after showing a load-failure toast.
		waitFor(base::isFinishing);
		assertEquals("数据载入失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewedRecordOnlyMovesOn() {
		ActivityController<MainActivity> home = login(R.id.r2_Log, "G330102201201010017", "123456");
		BaseInfoActivity base = openDetails(home.get());
		// For this already-reviewed account, each page's button reads as next page and the last
		// one as back; clicking back returns to the home screen.
		assertEquals("下一页", text(base, R.id.btnsave1));
		PlaceInfoActivity place = pass(base, R.id.btnsave1, PlaceInfoActivity.class);
		assertEquals("下一页", text(place, R.id.btnsave2));
		FamilyInfoActivity family = pass(place, R.id.btnsave2, FamilyInfoActivity.class);
		assertEquals("下一页", text(family, R.id.btnsave3));
		ZhiyuanInfoActivity choices = pass(family, R.id.btnsave3, ZhiyuanInfoActivity.class);
		assertEquals("返回", text(choices, R.id.btnsave4));
		// The saved spinner5 position still loads on a reviewed record.
		assertEquals(2, selected(choices, R.id.spinner5));
		click(choices, R.id.btnsave4);
		home.newIntent(started());
	}
}
