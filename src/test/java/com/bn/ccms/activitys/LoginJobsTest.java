/*
 * Robolectric tests of server settings and login on LoginActivity and LoginNewActivity, run
 * against the web service stub from TestSupport on a free local port. Overlays are allowed before
 * each test, and any stub is stopped after it. Helpers seed the saved server address, open a
 * screen with filled fields, save on the settings screen, tap login and wait for its progress
 * dialog to close, and read the next started activity. The cases cover storing and updating the
 * server row, empty and unreachable input, wrong and right passwords, how LoginNewActivity builds
 * the service URL, and the update downloaded at login.
 */
package com.bn.ccms.activitys;

import static com.bn.TestSupport.DATA;
import static com.bn.TestSupport.dialogText;
import static com.bn.TestSupport.port;
import static com.bn.TestSupport.startStub;
import static com.bn.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.bn.ccms.model.LServerInfo;
import com.bn.ccms.service.userservice;
import com.bn.util.GetWebService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Server settings, login on both screens and the update at login, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private HttpServer stub;

	@Before
	public void overlaysAllowed() {
		// With overlays allowed, LoginActivity does not open the overlay permission page that
		// AppStartTest sees, so the next started activity is the one each test expects.
		ShadowSettings.setCanDrawOverlays(true);
	}

	@After
	public void stopStub() {
		// Tests that stop the stub themselves set it to null, so it is not stopped a second time.
		if (stub != null)
			stub.stop(0);
	}

	private <T extends BaseActivity> T screen(Class<T> type, String ip, String port, String user, String password) {
		// Both preferences are committed before setupActivity, so the screen starts with this
		// address and port.
		app.getSharedPreferences("serverip", 0).edit().putString("serverIp", ip).commit();
		app.getSharedPreferences("serverport", 0).edit().putString("serverPort", port).commit();
		T screen = Robolectric.setupActivity(type);
		((EditText) screen.findViewById(R.id.login_edit_account)).setText(user);
		((EditText) screen.findViewById(R.id.login_edit_pwd)).setText(password);
		return screen;
	}

	private static LoginSetActivity settings(Intent intent, String ip, String port) {
		LoginSetActivity set = Robolectric.buildActivity(LoginSetActivity.class, intent).setup().get();
		((EditText) set.findViewById(R.id.serverip)).setText(ip);
		((EditText) set.findViewById(R.id.serverport)).setText(port);
		set.save(null);
		return set;
	}

	private static String nextScreen(android.app.Activity from) {
		// Each call takes one started activity off the shadow's queue, so a later call sees only
		// later starts; null means none was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void settingsConnectStoreTheServerAndHandItBackToLogin() throws Exception {
		stub = startStub(0, DATA);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.setting(null);
		// setting starts LoginSetActivity for a result; its intent is kept so the answer can be
		// fed back to login.
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(LoginSetActivity.class.getName(), request.getComponent().getClassName());

		LoginSetActivity set = settings(request, "127.0.0.1", port(stub));
		waitFor(set::isFinishing);
		assertEquals("连接成功!", ShadowToast.getTextOfLatestToast());
		// The settings screen answers with result code 10000, and login receives that code
		// together with the result intent.
		assertEquals(10000, shadowOf(set).getResultCode());
		shadowOf(login).receiveResult(request, 10000, shadowOf(set).getResultIntent());
		assertEquals("127.0.0.1", login.getServerIp());
		assertEquals(port(stub), login.getServerPort());
		assertEquals("127.0.0.1", new userservice(app).getServerInfo().get_serverip());

		// the next save updates the stored row, which the settings screen shows first
		LoginSetActivity again = Robolectric.buildActivity(LoginSetActivity.class, new Intent()).setup().get();
		assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.serverip)).getText().toString());
		LoginSetActivity second = settings(new Intent(), "localhost", port(stub));
		waitFor(second::isFinishing);
		LServerInfo stored = new userservice(app).getServerInfo();
		assertEquals(1, stored.get_id());
		assertEquals("localhost", stored.get_serverip());
	}

	@Test
	public void settingsRejectEmptyFieldsAndAnUnreachableServerAndCancel() throws Exception {
		// An empty ip or port is rejected at once with a toast, before any connection is tried.
		settings(new Intent(), "", "8080");
		assertEquals("请填写服务器IP地址", ShadowToast.getTextOfLatestToast());
		settings(new Intent(), "127.0.0.1", "");
		assertEquals("请填写服务器端口号", ShadowToast.getTextOfLatestToast());

		// With nothing listening on port 1 the background check fails, so the screen must stay
		// open and no server row may be saved.
		LoginSetActivity set = settings(new Intent(), "127.0.0.1", "1");
		waitFor(() -> "服务器无法连接，请重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(set.isFinishing());
		assertNull(new userservice(app).getServerInfo());

		set.qx(null);
		assertTrue(set.isFinishing());
	}

	/** Taps login: the progress dialog shows while the service answers on another thread, then closes. */
	private static void tapLogin(BaseActivity screen) throws InterruptedException {
		if (screen instanceof LoginActivity)
			((LoginActivity) screen).onClick_login(null);
		else
			((LoginNewActivity) screen).onClick_login(null);
		// The progress dialog must already be showing right after the tap, because the service
		// answers on another thread; waitFor then runs the looper until the dialog closes.
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(pd instanceof ProgressDialog && pd.isShowing());
		waitFor(() -> !pd.isShowing());
	}

	private AlertDialog serverDialog(LoginNewActivity screen, String ip, String port) {
		screen.setting(null);
		// The positive button is clicked directly and the looper is idled, so the connection
		// result is in place when the helper returns.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.sIpInput)).setText(ip);
		((EditText) dialog.findViewById(R.id.sPortInput)).setText(port);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void loginNewServerDialogSplitsIpAndPortAndLeavesPort80Out() throws Exception {
		stub = startStub(0, DATA);
		LoginNewActivity screen = screen(LoginNewActivity.class, "", "", "", "");

		serverDialog(screen, "127.0.0.1:9999", port(stub));
		assertEquals("http://127.0.0.1:" + port(stub) + "/WebService/CCMSPatrolAPP.asmx", GetWebService.URL);
		assertEquals("127.0.0.1:" + port(stub), AppBase.serverURL);
		assertTrue(dialogText().contains("连接成功!"));
		assertEquals("127.0.0.1:9999", new userservice(app).getServerInfo().get_serverip());
		((EditText) screen.findViewById(R.id.login_edit_account)).setText("admin");
		((EditText) screen.findViewById(R.id.login_edit_pwd)).setText("123456");
		tapLogin(screen);
		assertEquals(BaseAppActivity.class.getName(), nextScreen(screen));

		serverDialog(screen, "127.0.0.1:9999", "");
		assertEquals("http://127.0.0.1/WebService/CCMSPatrolAPP.asmx", GetWebService.URL);
		serverDialog(screen, "127.0.0.1", "80");
		assertEquals("http://127.0.0.1/WebService/CCMSPatrolAPP.asmx", GetWebService.URL);
		// Without a port the address points at port 80, where the stub is not listening, so the
		// dialog reports a failed connection.
		assertEquals("127.0.0.1", AppBase.serverURL);
		assertTrue(dialogText().contains("服务器无法连接，请重试!"));
	}

	@Test
	public void loginChecksFieldsAndPasswordThenOpensTheMainScreen() throws Exception {
		stub = startStub(0, DATA);
		LoginActivity login = screen(LoginActivity.class, "127.0.0.1", port(stub), "", "");
		// Empty fields are reported in a dialog without sending a request, so tapLogin's progress
		// dialog check is not used here.
		login.onClick_login(null);
		assertTrue(dialogText().contains("请输入用户名密码"));

		((EditText) login.findViewById(R.id.login_edit_account)).setText("admin");
		((EditText) login.findViewById(R.id.login_edit_pwd)).setText("wrong");
		tapLogin(login);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.login_edit_pwd)).setText("123456");
		tapLogin(login);
		assertEquals(BaseAppActivity.class.getName(), nextScreen(login));
		// 7 is the employee id on the stub's user line, stored both in AppBase and in
		// GetWebService's static field.
		assertEquals(7, ((AppBase) login.getApplication()).getEmpid());
		assertEquals(7, GetWebService.empid);
		assertEquals("admin", login.getUserName());
		assertEquals("123456", login.getPass());

		// a saved address that already holds the port is used as it is
		LoginActivity withPort = screen(LoginActivity.class, "127.0.0.1:" + port(stub), "9999", "admin", "123456");
		tapLogin(withPort);
		assertEquals(BaseAppActivity.class.getName(), nextScreen(withPort));
	}

	@Test
	public void loginWithoutAServerAsksForOneAndReportsAnUnreachableOne() throws Exception {
		LoginActivity login = screen(LoginActivity.class, "", "", "admin", "123456");
		// With no saved ip or port, login opens the settings screen instead of calling the
		// service.
		login.onClick_login(null);
		assertEquals(LoginSetActivity.class.getName(), nextScreen(login));

		login.saveServerIp("127.0.0.1");
		login.saveServerPort("1");
		tapLogin(login);
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(login));
	}

	@Test
	public void loginNewShowsTheServiceReasonOpensTheMainScreenAndReportsAnUnreachableServer() throws Exception {
		stub = startStub(0, DATA);
		// nobody is not in the stub's data, and LoginNewActivity shows the service's reason in a
		// dialog instead of a toast.
		LoginNewActivity screen = screen(LoginNewActivity.class, "127.0.0.1", port(stub), "nobody", "x");
		tapLogin(screen);
		assertTrue(dialogText().contains("用户不存在"));

		((EditText) screen.findViewById(R.id.login_edit_account)).setText("admin");
		((EditText) screen.findViewById(R.id.login_edit_pwd)).setText("123456");
		tapLogin(screen);
		assertEquals(BaseAppActivity.class.getName(), nextScreen(screen));
		assertEquals(7, GetWebService.empid);

		stub.stop(0);
		stub = null;
		tapLogin(screen);
		assertTrue(dialogText().contains("服务器连接失败"));
	}

	/**
	 * Prepares an update. It marks external storage as mounted, deletes any earlier CCMS.apk from
	 * the device folder, and puts a small file at updates/ccms2.0.apk under dir. It then starts a
	 * stub that reports version 2.0, which differs from the app's 1.0, and returns the path where
	 * the app should save the download.
	 */
	private File updateReady(File dir) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the folder the app asks for, "/CCMS" (Robolectric resolves that name from the root)
		File device = Environment.getExternalStoragePublicDirectory("/CCMS");
		new File(device, "CCMS.apk").delete();
		new File(dir, "updates").mkdirs();
		// The same unsigned bytes serve both update tests: LoginActivity rejects them, while
		// LoginNewActivity hands them to the installer.
		Files.write(new File(dir, "updates/ccms2.0.apk").toPath(), new byte[] { 'P', 'K', 3, 4, 1, 2, 3 });
		stub = startStub(0, dir, "version|2.0", "updates|updates", "user|admin|123456|7");
		return new File(device, "CCMS.apk");
	}

	@Test
	public void loginDownloadsAnotherVersionAndRejectsAFileNotSignedLikeTheApp() throws Exception {
		File apk = updateReady(Files.createTempDirectory("ccms").toFile());
		LoginActivity login = screen(LoginActivity.class, "127.0.0.1", port(stub), "admin", "123456");
		login.onClick_login(null);
		// The download and its check run off the main thread, so the test waits for the failure
		// dialog; the rejected file must be gone and no next screen started.
		waitFor(() -> dialogText().contains("升级失败！"));
		assertFalse(apk.exists());
		assertNull(nextScreen(login));
	}

	@Test
	public void loginNewDownloadsAnotherVersionAndStartsTheInstaller() throws Exception {
		File dir = Files.createTempDirectory("ccms").toFile();
		File apk = updateReady(dir);
		LoginNewActivity screen = screen(LoginNewActivity.class, "127.0.0.1", port(stub), "admin", "123456");
		screen.onClick_login(null);
		waitFor(() -> dialogText().contains("升级成功！"));
		assertArrayEquals(Files.readAllBytes(new File(dir, "updates/ccms2.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}
}
