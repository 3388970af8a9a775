/*
 * Tests small helpers against worked values: DateUtils formatting, comparing and validation,
 * GetSetManager's reflective setter, Tools.copyfile, and MyToast dialogs and their close buttons.
 */
package com.bn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.LorlaTix.FR_Province;
import com.bn.TestSupport;
import com.bn.ccms.activitys.R;
import com.bn.ccms.model.LMessage;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	@Test
	public void dateHelpersFormatCompareAndValidate() throws Exception {
		Date now = new Date();
		// getDate2 gives only the time for today, but the full date and time for another day, such
		// as "2016-01-05 08:30:00".
		assertEquals(new SimpleDateFormat("HH:mm:ss").format(now), DateUtils.getDate2(now));
		Date earlier = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-01-05 08:30:00");
		assertEquals("2016-01-05 08:30:00", DateUtils.getDate2(earlier));

		// The date is rewritten from dd/MM/yyyy to yyyy-MM-dd. Text that does not parse comes back
		// unchanged.
		assertEquals("2016-01-05", DateUtils.formatDataStr("05/01/2016", "dd/MM/yyyy"));
		assertEquals("not a date", DateUtils.formatDataStr("not a date", "dd/MM/yyyy"));

		// compare_date returns 1, -1 or 0. A date that cannot be parsed also gives 0, the same as
		// equal.
		assertEquals(1, DateUtils.compare_date("2016-01-06", "2016-01-05"));
		assertEquals(-1, DateUtils.compare_date("2016-01-04", "2016-01-05"));
		assertEquals(0, DateUtils.compare_date("2016-01-05", "2016-01-05"));
		assertEquals(0, DateUtils.compare_date("bad", "2016-01-05"));

		// 2016 is a leap year, so 20160229 is valid; 2015 has no 29 February.
		assertTrue(DateUtils.isValidDate("20160229"));
		assertFalse(DateUtils.isValidDate("20150229"));
		// Only 1 gives true here; 2 gives false.
		assertTrue(DateUtils.intToBool(1));
		assertFalse(DateUtils.intToBool(2));
	}

	@Test
	public void setFieldValueUsesTheSetterThenTheFieldAndIgnoresAWrongType() {
		LMessage message = new LMessage();
		GetSetManager.setFieldValue(message, "title", String.class, "巡检");
		assertEquals("巡检", message.getTitle());
		// no setIsReaded: the field itself is written
		GetSetManager.setFieldValue(message, "isReaded", Boolean.class, Boolean.TRUE);
		assertTrue(message.isReaded());
		// An Integer for a String field leaves the title unchanged instead of throwing.
		GetSetManager.setFieldValue(message, "title", String.class, 5);
		assertEquals("巡检", message.getTitle());
	}

	@Test
	public void copyfileCopiesIntoNewFoldersReplacesOnlyWhenAskedAndSkipsAMissingSource() throws Exception {
		File dir = Files.createTempDirectory("tools").toFile();
		File source = new File(dir, "a.txt");
		Files.write(source.toPath(), "冷库".getBytes("UTF-8"));
		File dest = new File(dir, "new/sub/b.txt");
		// The missing folders new/sub are created for the copy.
		Tools.copyfile(source, dest, false);
		assertEquals("冷库", new String(Files.readAllBytes(dest.toPath()), "UTF-8"));

		Files.write(dest.toPath(), "older and longer".getBytes("UTF-8"));
		// With false, an existing destination is kept. With true, it is overwritten completely, so
		// none of the longer old text remains.
		Tools.copyfile(source, dest, false);
		assertEquals("older and longer", new String(Files.readAllBytes(dest.toPath()), "UTF-8"));
		Tools.copyfile(source, dest, true);
		assertEquals("冷库", new String(Files.readAllBytes(dest.toPath()), "UTF-8"));

		File missingDest = new File(dir, "c.txt");
		// A missing source creates nothing at the destination.
		Tools.copyfile(new File(dir, "missing.txt"), missingDest, true);
		assertFalse(missingDest.exists());
	}

	@Test
	public void myToastDialogsShowTheTextAndCloseOnTheirButton() {
		FR_Province screen = Robolectric.setupActivity(FR_Province.class);
		// The two text overloads get a "关闭" button. The resource overload shows R.string.warning's
		// text with "确定".
		AlertDialog[] dialogs = { MyToast.makeText(screen, "保存成功", 0), MyToast.makeText(screen, "保存成功"),
				MyToast.makeText(screen, R.string.warning, 0) };
		String[] expected = { "保存成功\n关闭", "保存成功\n关闭", "提示\n确定" };
		for (int i = 0; i < dialogs.length; i++) {
			dialogs[i].show();
			assertEquals(expected[i], TestSupport.dialogText().trim());
			dialogs[i].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The dismiss runs as queued main-thread work, so the looper is idled before isShowing
			// is checked.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialogs[i].isShowing());
		}
	}
}
