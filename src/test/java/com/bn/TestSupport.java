package com.bn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for the tests: the web service stand-in, waiting on the main looper, reading views. */
public final class TestSupport {
	/**
	 * These are lines of the data file, one record each, with the kind as the first field. The
	 * user line carries the name, password and employee id 7 that the login tests expect.
	 */
	public static final String[] DATA = { "version|1.0", "updates|updates", "user|admin|123456|7",
			"message|0|1|1|通知|系统维护|<p>今晚<b>22:00</b>起系统维护一小时</p>|2026/12/01 09:30:00",
			"message|7|2|2|公告|巡检安排|<p>请于本周内完成冷库巡检</p>|2026/12/02 10:00:00",
			"questionnaire|QT-1", "group|QT-1|1|0", "detail|QT-1|QD-1" };

	private TestSupport() {
	}

	/** Starts stubs/webservice/WebServiceStub on the port (0: any free one) with these data lines. */
	public static HttpServer startStub(int port, String... lines) throws Exception {
		// Each call gets a fresh temp folder, so runs never share a data file.
		return startStub(port, Files.createTempDirectory("ccms-stub").toFile(), lines);
	}

	/** The same, with the data file (and the update folder it names) in dir. */
	public static HttpServer startStub(int port, File dir, String... lines) throws Exception {
		File data = new File(dir, "data.txt");
		Files.write(data.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		// The class is in the default package and is reached by name through reflection. Its
		// start(int, File) must be static.
		return (HttpServer) Class.forName("WebServiceStub").getMethod("start", int.class, File.class)
				.invoke(null, port, data);
	}

	public static String port(HttpServer server) {
		return String.valueOf(server.getAddress().getPort());
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fifteen seconds caps every wait. A condition that never holds fails the test instead of
		// hanging it.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first lets results posted by worker threads run before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// The short sleep gives other threads time to post their results.
			Thread.sleep(20);
		}
	}

	/** All the texts the latest dialog shows. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With no dialog yet this returns "", so contains() checks fail instead of throwing.
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}

	public static String texts(View v) {
		// Unlike Start.print, a hidden view hides its whole subtree here.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** After layout, every line of the text fits in the view's height. */
	public static void assertAllLinesShown(TextView text) {
		shadowOf(Looper.getMainLooper()).idle();
		// For example, a 3-line layout 90 px high with 10 px padding top and bottom needs a view
		// at least 110 px high.
		assertTrue(text.getLayout().getLineCount() + " lines cut",
				text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom() <= text.getHeight());
	}

	/** Finds the word drawn on the button and presses the screen there (a press the word does not take). */
	public static void tapWord(View button, String word) {
		Rect bounds = new Rect(), at = new Rect();
		button.getGlobalVisibleRect(bounds);
		View root = button.getRootView();
		// The label must be a visible TextView lying wholly inside the button's visible bounds. at
		// receives the label's screen rectangle.
		View label = find(root, v -> v instanceof TextView && word.contentEquals(((TextView) v).getText())
				&& v.getGlobalVisibleRect(at) && bounds.contains(at));
		assertNotNull(word + " is not drawn on the button", label);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view in the tree, depth first, that matches. */
	public static View find(View v, Predicate<View> matches) {
		// The root itself is tested first. The result is null when nothing matches.
		if (matches.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), matches);
				if (found != null)
					return found;
			}
		return null;
	}
}
