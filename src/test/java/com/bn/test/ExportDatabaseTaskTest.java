package com.bn.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExportDatabaseTaskTest {

	@Test
	public void exportCopiesTheDeviceDatabaseOnlyWithACardAndTheFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("未找到SD卡", new ExportDatabaseTask().doInBackground());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File source = new File(Environment.getDataDirectory() + "/data/com.bn.ccms.activitys/databases/eqs.db3");
		source.delete();
		assertEquals("导出失败!", new ExportDatabaseTask().doInBackground());

		// the device's own storage: the file the app keeps there
		source.getParentFile().mkdirs();
		byte[] db = { 'S', 'Q', 'L', 'i', 't', 'e', 0, 1 };
		Files.write(source.toPath(), db);
		try {
			assertEquals("成功导出数据库文件至SD卡!", new ExportDatabaseTask().doInBackground());
			assertArrayEquals(db, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "eqs.db3").toPath()));
		} finally {
			source.delete();
		}
	}
}
