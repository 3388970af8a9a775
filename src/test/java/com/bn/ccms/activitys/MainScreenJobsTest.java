/*
 * Drives BaseAppActivity and the dialogs it opens under Robolectric. GetWebService is pointed at a
 * local HTTP server that answers from the lines given to startStub. mainScreen sets the service
 * URL and employee 7 before it creates the activity. Message state is shared through
 * MessageService: tests seed it before the activity runs and check it afterwards, and the
 * activity's own saves must show up there. @After stops the server that each test starts.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bn.TestSupport;
import com.bn.ccms.model.LMessage;
import com.bn.ccms.model.LMessageReaded;
import com.bn.ccms.service.MessageService;
import com.bn.util.BadgeView;
import com.bn.util.GetWebService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The main screen after login: messages, reading, password change and logout, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	/**
	 * The activity under test runs in this same application, and the tests expect the records it
	 * saves to be visible through messages.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final MessageService messages = new MessageService(app);
	private HttpServer stub;

	/**
	 * stop(0) shuts the server down without waiting for open exchanges. The null check covers a
	 * test that fails before startStub returns.
	 */
	@After
	public void stopStub() {
		if (stub != null)
			stub.stop(0);
	}

	/** The main screen as login leaves it for employee 7. */
	private BaseAppActivity mainScreen(String... data) throws Exception {
		// The server is asked for port 0 and the URL is built from port(stub), so no test depends
		// on a fixed port. DATA is the shared answer set; other tests pass a shorter list.
		stub = startStub(0, data);
		GetWebService.URL = "http://127.0.0.1:" + port(stub) + "/WebService/CCMSPatrolAPP.asmx";
		// The static empid and the application's empid are both set to 7, the employee that every
		// read record and every query in this file uses.
		GetWebService.empid = 7;
		((AppBase) app).setEmpid(7);
		// setupActivity creates, starts and resumes the activity in one call, so the URL and
		// employee must be set before it.
		return Robolectric.setupActivity(BaseAppActivity.class);
	}

	/**
	 * Records a read of messageId by employee 7, the same employee that getAllMessage(7) and
	 * isReaded(id, 7) look up.
	 */
	private void read(int messageId) {
		LMessageReaded read = new LMessageReaded();
		read.setMessageId(messageId);
		read.setEmpId(7);
		read.setReadDt(new Date());
		messages.saveMessageReaded(read);
	}

	/**
	 * Returns the first BadgeView in the tree, or null when there is none, as the no-message test
	 * expects.
	 */
	private static BadgeView badge(View v) {
		return (BadgeView) TestSupport.find(v, view -> view instanceof BadgeView);
	}

	@Test
	public void showMessageKeepsUnchangedReplacesChangedShowsUnreadFirstAndBadgesTheCount() throws Exception {
		// stored before: message 1 as it was before the service changed it, message 2 as it is; both read
		messages.savaMessage(new LMessage(1, 1, "通知", "旧标题", "<p>旧</p>", new Date()));
		messages.savaMessage(new LMessage(2, 2, "公告", "巡检安排", "<p>请于本周内完成冷库巡检</p>", new Date()));
		read(1);
		read(2);
		// Both seeded messages are already read, so any unread message after showmessage comes
		// from the merge with the server's list.
		BaseAppActivity main = mainScreen(DATA);
		main.showmessage(null);

		assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
		// After the merge, message 1 carries the server's title "系统维护" and is unread again.
		// Message 2 keeps its read flag, and the unread message is listed first.
		List<LMessage> all = messages.getAllMessage(7);
		assertEquals(2, all.size());
		assertEquals("系统维护", all.get(0).getTitle());
		assertFalse(all.get(0).isReaded());
		assertEquals(2, all.get(1).getId());
		assertTrue(all.get(1).isReaded());

		// A fresh activity shows the badge for the stored state: one unread message gives the text
		// "1".
		BaseAppActivity resumed = Robolectric.setupActivity(BaseAppActivity.class);
		BadgeView badge = badge(resumed.getWindow().getDecorView());
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		View button = resumed.findViewById(R.id.imageButton7);
		Rect onButton = new Rect(), onBadge = new Rect();
		button.getGlobalVisibleRect(onButton);
		// Rect.right is exclusive, so right - 1 is the badge's top-right pixel. It must lie inside
		// the button's visible area, which means the badge sits on the message button.
		assertTrue(badge.getGlobalVisibleRect(onBadge) && onButton.contains(onBadge.right - 1, onBadge.top));
		TestSupport.tapWord(button, "消息");
		assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showMessageWithoutMessagesSaysSoAndShowsNoBadge() throws Exception {
		// Only a version line and a user line are served, so there are no messages. The activity
		// reports "没有通知！" and adds no BadgeView at all.
		BaseAppActivity main = mainScreen("version|1.0", "user|admin|123456|7");
		main.showmessage(null);
		assertTrue(dialogText().contains("没有通知！"));
		assertEquals(null, badge(main.getWindow().getDecorView()));
	}

	/**
	 * Native graphics mode gives real text measurement, which the line check on the detail text
	 * relies on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readingTogglesThePreviewRecordsTheReadAndOpensTheDetail() throws Exception {
		BaseAppActivity main = mainScreen(DATA);
		main.showmessage(null);
		MessageDialog list = (MessageDialog) ShadowDialog.getLatestDialog();
		ListView rows = (ListView) list.findViewById(R.id.messagelist);
		// Row 0 is message 2, the unread one after the merge. Its view is built straight from the
		// adapter.
		View row = rows.getAdapter().getView(0, null, rows);
		Button status = (Button) row.findViewById(R.id.status);
		TextView content = (TextView) row.findViewById(R.id.content);
		assertEquals("未读", status.getText().toString());

		// The status button toggles the content preview and its own label between "未读" and "已读".
		// Neither click records a read, as the isReaded check below shows.
		status.performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("请于本周内完成冷库巡检", content.getText().toString().trim());
		assertEquals("已读", status.getText().toString());
		status.performClick();
		assertEquals(View.GONE, content.getVisibility());
		assertFalse(messages.isReaded(2, 7));

		// Clicking the title is what records the read for employee 7, marks the adapter's item and
		// opens the detail dialog.
		row.findViewById(R.id.title).performClick();
		assertTrue(messages.isReaded(2, 7));
		assertTrue(((LMessage) rows.getAdapter().getItem(0)).isReaded());
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail instanceof MessageDetailDialog);
		assertEquals("请于本周内完成冷库巡检",
				((TextView) detail.findViewById(R.id.messagedetailTxt)).getText().toString().trim());
		TestSupport.assertAllLinesShown((TextView) detail.findViewById(R.id.messagedetailTxt));
		TestSupport.tapWord(detail.findViewById(R.id.ok), "确定");
		assertFalse(detail.isShowing());

		// Clicking row 1's content, not its title, also records the read (message 1) and opens the
		// detail with the service's text.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.content).performClick();
		assertTrue(messages.isReaded(1, 7));
		assertTrue(String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messagedetailTxt)).getText())
				.contains("今晚22:00起系统维护一小时"));

		// The list's ok button dismisses the list and starts BaseAppActivity again.
		list.findViewById(R.id.ok).performClick();
		assertFalse(list.isShowing());
		assertEquals(BaseAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailLoadsItsPicturesAndLeavesOutWhatIsNoPicture() throws Exception {
		// The server serves this directory under /APKDownLoad/. It holds one real 30×20 PNG and
		// one text file that is no picture.
		File dir = Files.createTempDirectory("ccms").toFile();
		try (FileOutputStream png = new FileOutputStream(new File(dir, "pic.png"))) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		Files.write(new File(dir, "page.txt").toPath(), "no picture".getBytes());
		stub = startStub(0, dir, "version|1.0");
		String at = "http://127.0.0.1:" + port(stub) + "/APKDownLoad/";
		MessageDetailDialog detail = new MessageDetailDialog(Robolectric.setupActivity(BaseAppActivity.class),
				"<p>现场<img src=\"" + at + "pic.png\"><img src=\"" + at + "page.txt\"></p>");
		detail.show();
		TextView text = (TextView) detail.findViewById(R.id.messagedetailTxt);
		// waitFor polls until the first ImageSpan's drawable is 30 pixels wide. That happens only
		// once the PNG has been fetched and given its real size.
		waitFor(() -> ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)[0].getDrawable().getBounds().width() == 30);
		// The leading text is still in place, so the text file left no content of its own in front
		// of it.
		assertTrue(text.getText().toString().startsWith("现场"));
	}

	@Test
	public void startDownloadSavesTheUpdateAndStartsTheInstaller() throws Exception {
		File dir = Files.createTempDirectory("ccms").toFile();
		Files.write(new File(dir, "ccms2.0.apk").toPath(), new byte[] { 'P', 'K', 3, 4 });
		stub = startStub(0, dir, "version|2.0");
		BaseAppActivity main = Robolectric.setupActivity(BaseAppActivity.class);
		// Storage is reported mounted before the download, whose result is read from public
		// external storage under /eqs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main.startDownload("http://127.0.0.1:" + port(stub) + "/APKDownLoad/ccms2.0.apk");
		// Running the queued main-thread work puts the success dialog and the installer intent in
		// place before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogText().contains("升级成功！"));
		// The server's file is ccms2.0.apk, but the copy is saved as EQS.apk. The installer intent
		// is ACTION_VIEW on that saved path.
		File apk = new File(Environment.getExternalStoragePublicDirectory("/eqs"), "EQS.apk");
		assertArrayEquals(new byte[] { 'P', 'K', 3, 4 }, Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	/**
	 * Opens the password dialog, fills the old password and the new one twice, and presses ok. The
	 * dialog closes whatever the outcome.
	 */
	private static String changePassword(BaseAppActivity main, String old, String first, String second) {
		main.updatepwd(null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.oldPass)).setText(old);
		((EditText) dialog.findViewById(R.id.newPass)).setText(first);
		((EditText) dialog.findViewById(R.id.newpassagin)).setText(second);
		dialog.findViewById(R.id.okBtn).performClick();
		assertFalse(dialog.isShowing());
		// dialogText holds the message followed by the button label, so only the first line is
		// kept. For example, "密码修改成功！\n…" gives "密码修改成功！".
		return dialogText().split("\n")[0];
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
		BaseAppActivity main = mainScreen(DATA);
		// The order matters. An empty old password, mismatched new passwords and a wrong old
		// password each fail. Only the last call changes the server's password to "abc", which the
		// login below confirms.
		assertEquals("密码不能为空！", changePassword(main, "", "abc", "abc"));
		assertEquals("两次输入秘密不同！", changePassword(main, "123456", "abc", "abd"));
		assertEquals("密码修改失败！", changePassword(main, "wrong", "abc", "abc"));
		assertEquals("密码修改成功！", changePassword(main, "123456", "abc", "abc"));
		assertEquals("true", GetWebService.login("admin", "abc").getProperty("IsSuccess").toString());

		main.updatepwd(null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Cancel closes the dialog without showing any message.
		dialog.findViewById(R.id.cancelBtn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void logoutAsksAndReturnsToLoginOnlyWhenConfirmed() throws Exception {
		BaseAppActivity main = mainScreen(DATA);
		main.cancelapp(null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		main.cancelapp(null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
