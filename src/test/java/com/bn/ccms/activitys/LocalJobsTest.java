/*
 * Robolectric tests for work the app does locally. They cover AppBase's location fix and address,
 * CrashHandler's record of an uncaught exception, three dialogs that show a text and close on OK,
 * SpinnerAdapter's views, BaseActivity.createFile writing the signature bitmap, and formatString
 * in its three places. The location test feeds fixes through the shadow LocationManager and
 * answers every reverse geocode with one address through the PlatformGeocoder shadow. This lets
 * getLocationInfo be checked before openLocationTask, while the task runs and after
 * closeLocationTask.
 */
package com.bn.ccms.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.LorlaTix.FR_Province;
import com.bn.TestSupport;
import com.bn.util.CrashHandler;
import com.bn.util.GetWebService;
import com.bn.util.SpinnerItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** Location and crash records in AppBase, the dialogs, the spinner adapter and BaseActivity's helpers. */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {
	private final AppBase app = (AppBase) RuntimeEnvironment.getApplication();

	/**
	 * Sets both halves of a fake place: the GPS fix the LocationManager shadow reports, and the
	 * single address that every geocoder lookup returns.
	 */
	private void platformFix(double longitude, double latitude, String address) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(longitude);
		fix.setLatitude(latitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
		Address addr = new Address(Locale.CHINA);
		addr.setAddressLine(0, address);
		PlatformGeocoder.addresses = Arrays.asList(addr);
	}

	/** The platform Geocoder's answer for every place (Robolectric's keeps one per instance). */
	@Implements(Geocoder.class)
	public static class PlatformGeocoder {
		/**
		 * The field is static, so it answers for every Geocoder instance the app creates;
		 * platformFix replaces it.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return addresses;
		}
	}

	@Test
	@Config(shadows = PlatformGeocoder.class)
	public void locationKeepsAndSavesTheFixOnlyWhileTheClientRuns() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		platformFix(116.4, 39.9, "北京市东城区");
		app.getLocationInfo();
		// Before openLocationTask nothing is kept, so the defaults "0.0-0.0" and "0" come back
		// even though a fix exists.
		assertEquals("0.0-0.0", app.getLocalJingweidu());
		assertEquals("0", app.getLocalAddr());

		app.openLocationTask();
		app.openLocationTask();
		app.getLocationInfo();
		// The float fields are compared with a tolerance, because 116.4 stored as a float is not
		// exactly 116.4.
		assertEquals(116.4f, app.longitude, 1e-4);
		assertEquals(39.9f, app.latitude, 1e-4);
		assertEquals("北京市东城区", app.position);
		assertEquals("116.4-39.9", app.getLocalJingweidu());
		assertEquals("北京市东城区", app.getLocalAddr());
		assertEquals("116.4", app.getSharedPreferences("test", 0).getString("Location_longitude", null));

		app.closeLocationTask();
		// After closing, a new fix and a new address must not replace the ones already saved.
		platformFix(121.5, 31.2, "上海市");
		app.getLocationInfo();
		assertEquals("116.4-39.9", app.getLocalJingweidu());
	}

	@Test
	public void anUncaughtExceptionIsRecordedAndHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(CrashHandler.getInstance(), before);
		AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
		try {
			// A recording handler is made the default first, so init saves it as the handler to
			// pass on to; the finally block restores the startup handler whatever happens.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
			CrashHandler.getInstance().init(app);
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("巡检失败");
			});
			worker.start();
			worker.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("巡检失败", handedOn.get().getMessage());
		// The worker's exception must leave exactly one crash- file, whose text holds the
		// exception class and its message.
		File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalStateException: 巡检失败"));
	}

	/**
	 * Native graphics gives real text layout, so line heights can be measured and tapWord can find
	 * where the word is drawn.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void guideHelpAndSentDialogsShowTheirWholeTextAndCloseOnOk() {
		Activity screen = Robolectric.setupActivity(FR_Province.class);
		String guide = "巡检指引：先检查冷库门封，再记录温度";
		Dialog[] dialogs = { new Dialog_Guide(screen, guide), new Dialog_Help(screen, "帮助说明"),
				new Dialog_SendSucceed(screen, "冷链中心", "站点", "001", "123", "内容") };
		// The dialogs, texts and expected arrays line up by index: each dialog, its text view id
		// and the text that view must show.
		int[] texts = { R.id.guide, R.id.help, R.id.unit };
		String[] expected = { guide, "帮助说明", "冷链中心" };
		for (int i = 0; i < dialogs.length; i++) {
			dialogs[i].show();
			TextView text = (TextView) dialogs[i].findViewById(texts[i]);
			assertEquals(expected[i], text.getText().toString());
			TestSupport.assertAllLinesShown(text);
			// The tap lands where the word is drawn, so the dialog closes only if the label lets
			// the touch reach the OK button.
			TestSupport.tapWord(dialogs[i].findViewById(R.id.ok), "确定");
			assertFalse(dialogs[i].isShowing());
		}
	}

	@Test
	public void spinnerAdapterShowsEachItemsValueClosedAndDroppedDown() {
		SpinnerAdapter adapter = new SpinnerAdapter(app, android.R.layout.simple_spinner_item,
				Arrays.asList(new SpinnerItem("东区"), new SpinnerItem("西区")));
		FrameLayout parent = new FrameLayout(app);
		TextView closed = (TextView) adapter.getView(1, null, parent);
		assertEquals("西区", closed.getText().toString());
		assertEquals(1, closed.getMaxLines());
		TextView dropped = (TextView) adapter.getDropDownView(0, null, parent);
		assertEquals("东区", dropped.getText().toString());
		// getDropDownView reuses the view it is given and refills it for the new position; getView
		// builds a single-line TextView.
		assertSame(dropped, adapter.getDropDownView(1, dropped, parent));
		assertEquals("西区", dropped.getText().toString());
	}

	@Test
	public void createFileWritesTheSignatureAsAJpeg() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaseActivity screen = Robolectric.setupActivity(BaseAppActivity.class);
		screen.mSignBitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		File jpeg = new File(screen.createFile());
		assertEquals(Environment.getExternalStoragePublicDirectory("/eqs"), jpeg.getParentFile());
		byte[] data = Files.readAllBytes(jpeg.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, which shows the bitmap was really encoded
		// as a JPEG.
		assertEquals((byte) 0xFF, data[0]);
		assertEquals((byte) 0xD8, data[1]);
	}

	@Test
	public void formatStringEmptiesOnlyAnyType() {
		BaseActivity screen = Robolectric.setupActivity(BaseAppActivity.class);
		// All three formatString versions turn "anyType{}" into an empty string and pass null
		// through. GetWebService's version leaves a non-empty anyType text unchanged, and
		// AppBase.getString maps null to an empty string.
		assertEquals("", AppBase.formatString("anyType{}"));
		assertEquals("", screen.formatString("anyType{}"));
		assertEquals("", GetWebService.formatString("anyType{}"));
		assertNull(AppBase.formatString(null));
		assertNull(screen.formatString(null));
		assertNull(GetWebService.formatString(null));
		assertEquals("anyType{x=1; }", GetWebService.formatString("anyType{x=1; }"));
		assertEquals("", AppBase.getString(null));
	}
}
