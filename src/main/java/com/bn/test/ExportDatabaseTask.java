/*
 * Copies the app's database file to external storage on a background thread and reports the
 * outcome as a message string. doInBackground checks that storage is mounted, makes sure the
 * target file exists and calls copyFile, which moves the bytes between file channels; the message
 * is then passed to onPostExecute on the UI thread.
 */
package com.bn.test;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 描述：异步复制数据库文件到SD卡
 */
public class ExportDatabaseTask extends AsyncTask<Void, Void, String> {

	@Override
	protected String doInBackground(Void... params) {
		String backup = "";
		String state = Environment.getExternalStorageState();
        // Without mounted storage it returns at once and no file is touched.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return "未找到SD卡";
        }
		// Source path is built from the data directory plus a fixed package and database name:
		// where the app stores its database, ccms.db3.
		File currentDB = new File(Environment.getDataDirectory()
				+ "/data/com.bn.ccms.activitys/databases/ccms.db3");
		File backupDB = new File(Environment.getExternalStorageDirectory(),"eqs.db3");
		try {
			// createNewFile returns false without error when the backup already exists, and the
			// copy then overwrites it; an IOException here also ends in the failure message.
			backupDB.createNewFile();
			copyFile(currentDB, backupDB);
			backup=("成功导出数据库文件至SD卡!");
		} catch (IOException e) {
			backup=("导出失败!");
		}
		return backup;
	}
	
	//String为上一个方法的返回值
    @Override
    protected void onPostExecute(String result) {
       //在doInBackground方法执行结束之后会被调用，并且运行在UI线程当中
    }

    public static void copyFile(File src, File dst) throws IOException {
        // A missing source throws here, before the try, while no channel is open; outChannel stays
        // null if opening dst fails, which is why finally checks it.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try
        {
          outChannel = new FileOutputStream(dst).getChannel();
          inChannel.transferTo(0, inChannel.size(), outChannel); 
        }
        finally
        {
          if (inChannel != null)
            inChannel.close();
          if (outChannel != null)
            outChannel.close();
        }
      }

	@Override
	protected void onPreExecute() {
		//在调用doInBackground()之前被调用，运行在UI线程当中
	}




}
