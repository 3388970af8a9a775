/*
 * Calls ExportDatabaseTask.doInBackground directly in three situations: no mounted card, a card
 * without the device database file, and both present. The test checks the message returned each
 * time and that eqs.db3 on external storage matches the source byte for byte.
 */
package com.bn.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.bn.db.DBManagerOpenHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExportDatabaseTaskTest {

	@Test
	public void exportCopiesTheDeviceDatabaseOnlyWithACardAndTheFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("未找到SD卡", new ExportDatabaseTask().doInBackground());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The task reads a fixed device path, not getDatabasePath. Deleting the file first makes
		// the missing-file case certain.
		File source = new File(Environment.getDataDirectory() + "/data/com.bn.ccms.activitys/databases/ccms.db3");
		source.delete();
		assertEquals("导出失败!", new ExportDatabaseTask().doInBackground());

		// the app's own database, put where a device keeps it
		Context app = RuntimeEnvironment.getApplication();
		// open().close() makes the helper create ccms.db3, so there is a real file to place at the
		// device path.
		new DBManagerOpenHelper(app).open().close();
		source.getParentFile().mkdirs();
		Files.copy(app.getDatabasePath("ccms.db3").toPath(), source.toPath());
		try {
			assertEquals("成功导出数据库文件至SD卡!", new ExportDatabaseTask().doInBackground());
			assertArrayEquals(Files.readAllBytes(app.getDatabasePath("ccms.db3").toPath()),
					Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "eqs.db3").toPath()));
		} finally {
			// The copied file is removed even when an assertion fails.
			source.delete();
		}
	}
}
