/*
 * Runs the account screens end to end: home screen, login by SMS code or by email, registration,
 * password recovery, logout, the update offer, and the footer tabs. Every home screen shows an
 * update dialog first, so the helpers wait for it and decline it before the test goes on. Tests
 * type into fields, press the shared submit button, and read alerts, toasts and started intents.
 * The test backend's recorded state (members, mails, SMS codes, version) is checked to confirm
 * that a request had its effect, or that no request was sent at all when a form check fails.
 */
package com.drarelix.app.ui;

import static com.drarelix.app.TestSupport.awaitAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.drarelix.app.AppContext;
import com.drarelix.app.R;
import com.drarelix.app.TestSupport;
import com.drarelix.app.bean.User;

/**
 * Each test gets a fresh backend from the rule, and the tests that inspect app().isLogin start
 * from a logged-out state.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	private AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Waits for the update offer that every home screen asks for. */
	private AlertDialog updateOffer() {
		TestSupport.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && "软件版本更新".equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The home screen, its update offer declined. */
	private Main home() {
		// setup() runs the activity through create, start and resume, which starts the version
		// check that raises the offer.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		updateOffer().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return main;
	}

	/** Waits for an alert (not the loading one), closes it and returns its message. */
	private static void submit(Activity a) {
		a.findViewById(R.id.textNext).performClick();
	}

	/**
	 * The item view is built from the adapter because the grid has no laid-out children under the
	 * test runner; the position also serves as the id.
	 */
	private static void tapGrid(Main main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call reads the
	 * activity started by the latest click.
	 */
	private static String startedClass(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginByMobileCodeGoesHomeAndIsRemembered() {
		Main main = home();
		main.findViewById(R.id.textLogin).performClick();
		Login login = TestSupport.next(main, Login.class);
		TestSupport.type(login, R.id.mobile_txt, "13800000001");
		login.findViewById(R.id.smscodbtn).performClick();
		assertEquals("验证码已发送", awaitAlert());
		// The code is read from what the backend recorded for this number, so the test never has
		// to know it in advance.
		TestSupport.type(login, R.id.smscode_txt, backend.server.lastCode("13800000001"));
		submit(login);

		// A successful login starts a new Main instance, which shows its own update offer; it is
		// dismissed before the label is read.
		Main home = TestSupport.awaitNext(login, Main.class);
		updateOffer().dismiss();
		assertEquals("退出", ((TextView) home.findViewById(R.id.textLogin)).getText().toString());
		assertEquals("10001", app().getLoginUid());
		// Logout still leaves the user object in place here, so the mobile number is kept for the
		// next login.
		app().logout();
		assertEquals("13800000001", app().getCurUser().getMember_mobile());
	}

	@Test
	public void logoutAsksThenLabelIsLoginAgain() {
		User user = new User();
		user.member_id = "10001";
		// Saving the login before building Main makes the home screen render the logged-in label
		// and the logout path.
		app().saveLoginInfo(user, false);
		Main main = home();
		TextView button = (TextView) main.findViewById(R.id.textLogin);
		assertEquals("退出", button.getText().toString());
		button.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The label is polled because the logout confirmation may update it after the click
		// returns.
		TestSupport.waitFor(() -> "登录".equals(button.getText().toString()));
		assertFalse(app().isLogin());
	}

	@Test
	public void registerAddsTheMemberAndRefusesATakenEmail() throws Exception {
		Main main = home();
		// Grid position 6 opens the registration form.
		tapGrid(main, 6);
		Register reg = TestSupport.next(main, Register.class);
		TestSupport.type(reg, R.id.email_txt, "zhangsan@example.com");
		TestSupport.type(reg, R.id.mobile_txt, "13900000009");
		TestSupport.type(reg, R.id.password_txt, "pw9999");
		TestSupport.type(reg, R.id.repassword_txt, "pw9999");
		submit(reg);
		// The backend refuses an email that is already registered, and its message is shown in an
		// alert.
		assertEquals("该邮箱已被注册", awaitAlert());

		// Only the email changes; the other fields keep their earlier text for the second submit.
		TestSupport.type(reg, R.id.email_txt, "new@example.com");
		submit(reg);
		TestSupport.awaitNext(reg, Main.class);
		updateOffer().dismiss();
		JSONArray members = backend.server.state().getJSONArray("members");
		// The backend starts with three members, so the new one is appended at index 3 with the
		// fields exactly as typed.
		assertEquals(4, members.length());
		assertEquals("new@example.com", members.getJSONObject(3).getString("member_email"));
		assertEquals("13900000009", members.getJSONObject(3).getString("member_mobile"));
		assertEquals("pw9999", members.getJSONObject(3).getString("password"));
	}

	@Test
	public void findPasswordMailsTheKnownMember() throws Exception {
		Main main = home();
		// Grid position 5 opens Login, whose forgot-password row leads to FindPwd.
		tapGrid(main, 5);
		Login login = TestSupport.next(main, Login.class);
		login.findViewById(R.id.forgetpassword_layout).performClick();
		FindPwd find = TestSupport.next(login, FindPwd.class);
		TestSupport.type(find, R.id.email_txt, "lisi@example.com");
		submit(find);
		TestSupport.awaitNext(find, Main.class);
		updateOffer().dismiss();
		assertEquals("密码已发送到您的邮箱", ShadowToast.getTextOfLatestToast());
		JSONArray mails = backend.server.state().getJSONArray("mails");
		assertEquals(1, mails.length());
		assertEquals("lisi@example.com", mails.getJSONObject(0).getString("to"));
		// The mail body holds the password that the email login test uses for this member, so
		// recovery sends the stored password.
		assertTrue(mails.getJSONObject(0).getString("body").contains("654321"));
	}

	@Test
	public void updateOfferNamesVersionTwoAndOpensItsUrl() throws Exception {
		// Built directly instead of through home(), because this test accepts the offer rather
		// than declining it.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		AlertDialog offer = updateOffer();
		assertTrue(shadowOf(offer).getMessage().toString().contains("2"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click handler, which starts the view intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The intent's data must equal the update URL the backend served, with no rewriting.
		assertEquals(backend.server.state().getJSONObject("version").getString("updateUrl"),
				view.getDataString());
	}

	@Test
	public void footerTabsAndMoreRows() {
		Main main = home();
		main.findViewById(R.id.footbar_btn_home).performClick();
		// Each tab click starts an activity; with no one logged in, the order tab goes to Login
		// instead of the order list.
		assertEquals(Main.class.getName(), startedClass(main));
		main.findViewById(R.id.footbar_btn_myorder).performClick();
		assertEquals(Login.class.getName(), startedClass(main));
		main.findViewById(R.id.footbar_btn_shop).performClick();
		assertEquals(Shop.class.getName(), startedClass(main));
		main.findViewById(R.id.footbar_btn_more).performClick();
		More more = TestSupport.next(main, More.class);

		// The change-password row opens ChangePwd, whose title confirms the right screen; the
		// forgot-password row opens FindPwd.
		more.findViewById(R.id.changetitle).performClick();
		ChangePwd change = TestSupport.next(more, ChangePwd.class);
		assertEquals("修改密码", ((TextView) change.findViewById(R.id.title)).getText().toString());
		more.findViewById(R.id.forgetpassword_layout).performClick();
		TestSupport.next(more, FindPwd.class);
	}

	/** Fills the fields (id, text pairs), presses the button and expects msg with no request sent. */
	private void refused(Activity a, int button, String msg, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			TestSupport.type(a, (Integer) fields[i], (String) fields[i + 1]);
		}
		a.findViewById(button).performClick();
		assertEquals(msg, awaitAlert());
		// A ProgressDialog is shown only while a request runs, so finding one among the shown
		// dialogs means a check let the request through.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("a request was sent", d instanceof ProgressDialog);
		}
	}

	@Test
	public void formsStopAtTheirFirstFailingCheck() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		refused(login, R.id.smscodbtn, "请正确输入您的手机号码", R.id.mobile_txt, "12345");
		// An empty number at submit gets the same message as a short number at the code button.
		refused(login, R.id.textNext, "请正确输入您的手机号码", R.id.mobile_txt, "");
		// Field text persists between calls, so each call fixes one more field and shows that the
		// next check in order is reached.
		refused(login, R.id.textNext, "请输入短信验证码", R.id.mobile_txt, "13800000001");
		// Switches the form to email mode, so the username and password checks apply from here on.
		login.findViewById(R.id.maillogin_btn).performClick();
		refused(login, R.id.textNext, "请正确输入您的登录邮箱", R.id.username_txt, "lisi@");
		refused(login, R.id.textNext, "请输入密码", R.id.username_txt, "lisi@example.com");

		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		// Checks in order: an email without "@" fails first, and a seven-digit mobile number fails
		// second.
		refused(reg, R.id.textNext, "请输入邮箱！", R.id.email_txt, "new.example.com");
		refused(reg, R.id.textNext, "请输入手机号码！", R.id.email_txt, "new@example.com", R.id.mobile_txt, "1390000");
		refused(reg, R.id.textNext, "请输入密码！", R.id.mobile_txt, "13900000009");
		refused(reg, R.id.textNext, "请再次输入密码！", R.id.password_txt, "pw1");
		// Both passwords are filled but differ, which reaches the last check.
		refused(reg, R.id.textNext, "两次密码输入不一致，请重新输入密码！", R.id.repassword_txt, "pw2");

		FindPwd find = Robolectric.buildActivity(FindPwd.class).setup().get();
		refused(find, R.id.textNext, "请正确输入您注册时使用的邮箱!", R.id.email_txt, "");
		// No member was added and no SMS code was recorded, which confirms that every refusal
		// stopped before any request.
		assertEquals(3, backend.server.state().getJSONArray("members").length());
		assertNull(backend.server.lastCode("13800000001"));
	}

	@Test
	public void loginByEmailShowsServerRefusalsThenLogsIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		TestSupport.type(login, R.id.mobile_txt, "13800000002");
		login.findViewById(R.id.smscodbtn).performClick();
		awaitAlert();
		// Prefixing "0" makes the code one digit longer than the real one, so it can never match.
		TestSupport.type(login, R.id.smscode_txt, "0" + backend.server.lastCode("13800000002"));
		submit(login);
		assertEquals("验证码错误", awaitAlert());

		login.findViewById(R.id.maillogin_btn).performClick();
		// Email mode shows child 1 of the switcher; child 0 is the SMS form.
		assertEquals(1, ((ViewSwitcher) login.findViewById(R.id.linBody)).getDisplayedChild());
		((Gallery) login.findViewById(R.id.gallery_on_off)).setSelection(1);
		TestSupport.type(login, R.id.username_txt, "lisi@example.com");
		TestSupport.type(login, R.id.password_txt, "wrong");
		submit(login);
		assertEquals("邮箱或密码错误", awaitAlert());
		TestSupport.type(login, R.id.password_txt, "654321");
		submit(login);
		TestSupport.awaitNext(login, Main.class);
		updateOffer().dismiss();
		// This account logs in as member 10002; after this login, logout leaves no current user.
		assertEquals("10002", app().getLoginUid());
		app().logout();
		assertNull(app().getCurUser());
	}
}
