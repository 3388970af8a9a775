/*
 * Robolectric tests for the FR_ helpers, each run against a local HTTP server that is started
 * before the test and stopped after it. They check that FR_Http.ReceiveText and FR_Json.readJSON
 * give the body only for a 200 answer, that sendJSON posts keys and values split on "#####" as a
 * form, that FR_ProgressDialog keeps a single dialog, and that FR_Spinner copies the chosen entry
 * into a TextView or an EditText.
 */
package com.LorlaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LorlaTixTest {
	private HttpServer server;
	private String base;

	/** A local server: /text answers two lines, /form echoes the posted form, the rest 404. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// The /text body has a newline inside its JSON, so a raw body can be told apart from
			// one whose lines were joined.
			if (path.equals("/text"))
				reply(ex, 200, "{\"站点\":\n\"A01\"}");
			else if (path.equals("/form"))
				reply(ex, 200, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			else
				reply(ex, 404, "missing");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// The declared length is the UTF-8 byte count, which differs from the character count for
		// the Chinese text.
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void receiveTextGivesTheBodyOnlyOn200() {
		FR_Http http = new FR_Http();
		assertEquals("{\"站点\":\n\"A01\"}", http.ReceiveText(base + "/text"));
		assertEquals("", http.ReceiveText(base + "/other"));
		// Nothing listens on port 1, so a failed connection must give the same empty string as a
		// 404.
		assertEquals("", http.ReceiveText("http://127.0.0.1:1/text"));
	}

	@Test
	public void readJsonJoinsTheLinesAndSendJsonPostsTheSplitFields() {
		FR_Json json = new FR_Json();
		assertEquals("{\"站点\":\"A01\"}", json.readJSON(base + "/text"));
		assertEquals("", json.readJSON(base + "/other"));
		assertEquals("", json.readJSON("http://127.0.0.1:1/text"));

		// The echo shows each key paired with the value in the same place, with the non-ASCII
		// value percent-encoded as UTF-8.
		assertEquals("site=A01&name=%E5%86%B7%E5%BA%93", json.sendJSON(base + "/form", "site#####name", "A01#####冷库"));
		// Two keys with only one value give an empty result, while a 404 gives text that ends in
		// the status line instead.
		assertEquals("", json.sendJSON(base + "/form", "site#####name", "A01"));
		assertTrue(json.sendJSON(base + "/other", "site", "A01").endsWith("HTTP/1.1 404 Not Found"));
		assertEquals("", json.sendJSON("http://127.0.0.1:1/form", "site", "A01"));
	}

	@Test
	public void progressDialogShowsOnceUntilStopped() {
		Activity screen = Robolectric.setupActivity(FR_Province.class);
		FR_ProgressDialog progress = new FR_ProgressDialog(screen, "请稍候");
		progress.startProgressDialog();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof ProgressDialog && shown.isShowing());
		// A second start while the dialog is showing keeps the same dialog, and a second stop
		// after closing must not throw.
		progress.startProgressDialog();
		assertSame(shown, ShadowDialog.getLatestDialog());
		progress.stopProgressDialog();
		assertFalse(shown.isShowing());
		progress.stopProgressDialog();
	}

	@Test
	public void spinnerCopiesTheSelectionIntoItsTextViewOrEditText() {
		Activity screen = Robolectric.setupActivity(FR_ProvinceSearch.class);
		String[] regions = { "东区", "西区" };
		Spinner spinner = new Spinner(screen);
		TextView shown = new TextView(screen);
		new FR_Spinner(regions, shown, screen, spinner).Create();
		spinner.setSelection(1);
		// The selection listener runs from the main looper, so the looper is idled before the text
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("西区", shown.getText().toString());

		Spinner other = new Spinner(screen);
		EditText typed = new EditText(screen);
		new FR_Spinner(regions, typed, screen, other).Create();
		other.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("西区", typed.getText().toString());
		assertNotNull(Robolectric.setupActivity(FR_Province.class));
	}
}
