/*
 * Activity base class that registers each instance in the static activityList from onCreate to
 * onDestroy; exitClient walks that list to finish every screen and then ends the process. It also
 * offers shared helpers. updateMessage pulls the message list from the web service and saves each
 * entry through MessageService, createFile writes mSignBitmap to a JPEG file and returns its path,
 * and disableHomeKey changes the window type. A main-thread handler dismisses the progress dialog
 * when it receives message 0.
 */
package com.bn.ccms.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.bn.ccms.model.LMessage;
import com.bn.ccms.service.MessageService;
import com.bn.util.GetWebService;
import com.bn.util.MyToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BaseActivity extends Activity {
	public Bitmap mSignBitmap;
	/**
	 * Shared by every instance; an activity stays listed from onCreate until onDestroy, so
	 * exitClient reaches each live screen.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>(); // 全局变量
																			// 记录所有的activity
	private ProgressDialog pd;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only message 0 is handled, by dismissing pd; any other what value is ignored.
			if (msg.what == 0) {
				pd.dismiss();
			}

		}
	};

	// 拦截HOME键
	Runnable mDisableHomeKeyRunnable = new Runnable() {
		// Wraps disableHomeKey in a Runnable so it can be posted, e.g. through mHandler, to run
		// later on the UI thread.
		public void run() {
			disableHomeKey();
		}
	};

	/**
	 * 判断有无新消息
	 */
	public void updateMessage() {
		MessageService msgserv = new MessageService(this);

		SoapObject result = GetWebService.getwebserv("Base_Get_MessageList");
		// Only a result named "anyType" is read, and each of its properties is one message record.
		if (result != null && "anyType".equals(result.getName())) {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// date starts as now and is declared outside the loop, so a record whose isrtDt fails
			// to parse keeps the previous record's date.
			Date date = new Date();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				SoapObject so = (SoapObject) result.getProperty(i);
				try {
					// Slashes are turned into dashes so the text matches the yyyy-MM-dd HH:mm:ss
					// pattern.
					date = format.parse(so.getPropertySafely("isrtDt")
							.toString().replaceAll("/", "-"));
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.makeText(this, "系统错误：" + e.toString(),
							Toast.LENGTH_LONG).show();
				}
				// id and sort go through Integer.parseInt outside the try block. A non-numeric
				// value therefore throws out of updateMessage, and later records are not saved.
				LMessage lmg = new LMessage(Integer.parseInt(so
						.getPropertySafely("id").toString()), Integer
						.parseInt(so.getPropertySafely("sort").toString()),
						GetWebService.formatString(so.getPropertySafely("sortNm")
								.toString()), GetWebService.formatString(so
								.getPropertySafely("title").toString()),
						GetWebService.formatString(so.getPropertySafely("content")
								.toString()), date);
				msgserv.savaMessage(lmg);
			}
		}

	}

	public void updateAccountInstantState1() {
	}

	/**
	 * 判空
	 */
	public String formatString(String str) {
		if (str == null)
			return null;
		else if (str.equals("anyType{}"))
			return "";
		else
			return str;
	}

	// 拦截Home或者其他键
	public void disableHomeKey() {
		// 得到Activity的Winodw
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android O (API 26) deprecates TYPE_PHONE for apps and requires
			// TYPE_APPLICATION_OVERLAY, hence the version check.
			getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		} else {
			getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);

		}
	}

	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 把打开的activity加入到集合中
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so that exitClient no longer reaches this instance.
		activityList.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public String createFile() {
		ByteArrayOutputStream bos = null;
		FileOutputStream fos = null;
		String filename = null;
		try {
			String path;
			String imagecachedir;
			// 检查是否有存储卡
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// When storage is mounted, the file goes into the public external "eqs" directory;
				// otherwise into the app's cache directory.
				File pathFile = Environment
						.getExternalStoragePublicDirectory("/eqs");
				pathFile.mkdir();
				imagecachedir = Environment
						.getExternalStoragePublicDirectory("/eqs")
						+ File.separator;
				path = imagecachedir;
			} else {
				path = getCacheDir() + File.separator;
			}
			// The name is the current time in milliseconds, e.g. 1700000000000.jpg; null is
			// returned if writing the file failed.
			filename = path + System.currentTimeMillis() + ".jpg";
			bos = new ByteArrayOutputStream();
			// mSignBitmap must be set before calling; a null bitmap throws NullPointerException,
			// which the IOException handler does not catch. Quality 100 is the highest JPEG
			// quality.
			mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
			if (data != null) {
				fos = new FileOutputStream(new File(filename));
				fos.write(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
			filename = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed close also returns null, because the written file may be
					// incomplete.
					filename = null;
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filename;
	}

	/**
	 * 退出客户端
	 */
	public static void exitClient(Context ctx) {
		for (int i = 0; i < activityList.size(); i++) {
			if (null != activityList.get(i)) {
				activityList.get(i).finish();
			}
		}
		// finish() only requests that each activity close; System.exit(0) then ends the whole
		// process.
		System.exit(0);
	}

	public String getString(Object j) { // 首先判断 字符串是否为空，不为空则赋值返回，为空则赋为
										// “”
		String jj = "";
		if (j != null) {
			jj = j.toString();
		}
		return jj;
	}
}
