/*
 * Checks app startup and the stored server row, using Robolectric's application as the context.
 * The login test seeds saved credentials in the user preferences and a server row through
 * userservice, then starts LoginActivity. It checks the welcome text, the filled fields, that the
 * stored server reaches both the screen and AppBase.serverURL, and that the overlay permission
 * page opens. The other tests check that userservice reads, saves and updates the server row, and
 * that two database test classes run against the app context.
 */
package com.bn.ccms.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.bn.ccms.model.LServerInfo;
import com.bn.ccms.service.userservice;
import com.bn.test.ContactDaoImplTest;
import com.bn.test.DBManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a server row with id 1 and a fixed update time; the fields not set here are left as
	 * the model gives them.
	 */
	private static LServerInfo serverInfo(String ip, String port) {
		LServerInfo info = new LServerInfo();
		info.set_id(1);
		info.set_serverip(ip);
		info.set_serverport(port);
		info.set_updtdt("2026-12-01 10:00:00");
		return info;
	}

	@Test
	public void loginScreenStartsWithAppBaseVersionSavedUserAndServer() {
		// Mode 0 is private mode, and commit writes at once, so the activity finds the values when
		// it is created.
		app.getSharedPreferences("user", 0).edit().putString("userName", "admin").putString("PassWord", "123456").commit();
		new userservice(app).saveServerInfo(serverInfo("10.0.0.5", "8080"));

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

		assertTrue(login.getApplication() instanceof AppBase);
		assertEquals("Hi,欢迎登录冷链云平台 1.0", ((TextView) login.findViewById(R.id.welcomeTextView)).getText().toString());
		assertEquals("admin", ((TextView) login.findViewById(R.id.login_edit_account)).getText().toString());
		assertEquals("123456", ((TextView) login.findViewById(R.id.login_edit_pwd)).getText().toString());
		// the stored server fills the empty preferences and the application's server address
		assertEquals("10.0.0.5", login.getServerIp());
		assertEquals("8080", login.getServerPort());
		assertEquals("10.0.0.5:8080", AppBase.serverURL);
		// overlay windows are not allowed yet: the system's permission screen opens for this package
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
		assertEquals("package:com.bn.ccms.activitys", next.getDataString());
	}

	@Test
	public void schemaOpensFromTheAssetAndServerInfoIsSavedThenUpdated() {
		userservice users = new userservice(app);
		// A fresh database has no server row yet, so getServerInfo gives null before the first
		// save.
		assertNull(users.getServerInfo());

		users.saveServerInfo(serverInfo("10.0.0.5", "8080"));
		LServerInfo saved = users.getServerInfo();
		assertEquals(1, saved.get_id());
		assertEquals("10.0.0.5", saved.get_serverip());
		assertEquals("8080", saved.get_serverport());

		saved.set_serverport("9090");
		saved.set_isSampling("1");
		users.updateServerInfo(saved);
		// A new userservice reads the change back from the database instead of from the object
		// just modified.
		LServerInfo updated = new userservice(app).getServerInfo();
		assertEquals("9090", updated.get_serverport());
		assertEquals("1", updated.get_isSampling());
		assertTrue(app.getDatabasePath("ccms.db3").exists());
	}

	@Test
	public void firstCommitDatabaseCasesPassWithTheAppContext() throws Throwable {
		ContactDaoImplTest contact = new ContactDaoImplTest();
		contact.setContext(app);
		contact.testCreateTable();
		DBManagerTest manager = new DBManagerTest();
		manager.setContext(app);
		manager.testCreateTable();
		assertTrue(app.getDatabasePath("ccms.db3").exists());
	}
}
