/*
 * Acts as a process-wide store for the app. Static fields and getters/setters hold login, server,
 * screen and form state, and instance fields hold session values such as signature files, the
 * recorder and counters. It also runs periodic location. openLocationTask starts the Baidu
 * LocationClient and a Timer whose task posts to a main-thread Handler, which calls
 * requestLocation. MyReceiveListenner receives each fix, updates longitude, latitude and position,
 * writes them to the "test" SharedPreferences file, reads them back and shows them in locTv if it
 * is set. onCreate must run first so the client and listener exist, and closeLocationTask reverses
 * the setup.
 */
package com.bn.ccms.activitys;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bn.ccms.model.LServerInfo;
import com.bn.ccms.service.baseservice;
import com.bn.util.CrashHandler;
import com.bn.util.SpinnerItem;
import com.bn.util.voicerecord;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppBase extends Application {

	public static Date syncDate;
	private int hxxcont = 0;
	private int thiscnt = 0;
	private int thistype = 0;
	private int precnt = 0;
	private boolean ifrecordnow;
	/**
	 * Static, so getEmpid can be called without an instance; the instance setter setEmpid writes
	 * this same shared value.
	 */
	private static int empid;
	private MediaRecorder mediarec;
	private int mancount = 1;
	public boolean isEdit = false;
	private File sigpic;
	private voicerecord voice; // 录音文件

	public static baseservice baseserv;

	public static boolean isSyncRun = true;
	public static boolean isTimerRun;
	public static boolean isTest;
	public static boolean isHuEdit;
	public static boolean isLightSwitch;

	private String mData;
	public float longitude, latitude; // 经纬度
	public String position; // 地理位置
	public voicerecord vcd; // 录音对象
	public TextView locTv; // 定位信息
	public static boolean ifsignature; // 调查或者回访是否签名，只对核保
	private static String TAG = "locInfo";

	public static Context ct; // 获取全局的context

	public static int isExitQt;

	public static int screenHeight, screenWidth;// 记录屏幕的高度宽度

	public static boolean holelocation; // 是否过滤掉地理位置，投保核保
	public static boolean holetape; // 是否过滤掉录音，投保核保
	public static boolean upTape; // 是否过滤掉录音，投保核保
	private File investSigpic; // 调查签名

	/**
	 * 当前主组索引
	 */
	private int mainGroupIndex = 0;

	public static String loginUid; // 用户名
	public static String serverURL; // 服务器地址
	public static LServerInfo sInfo;
	public static List<SpinnerItem> manageregon;

	public String getLoginUid() {
		return loginUid;
	}

	/**
	 * Writes the static loginUid, so the value is shared across the process rather than held per
	 * instance; the other static-backed setters below behave the same way.
	 */
	public void setLoginUid(String loginUid) {
		this.loginUid = loginUid;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public LServerInfo getsInfo() {
		return sInfo;
	}

	public void setsInfo(LServerInfo sInfo) {
		this.sInfo = sInfo;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public int getMancount() {
		return mancount;
	}

	public void setMancount(int mancount) {
		this.mancount = mancount;
	}

	public int getMainGroupIndex() {
		return mainGroupIndex;
	}

	public void setMainGroupIndex(int mainGroupIndex) {
		this.mainGroupIndex = mainGroupIndex;
	}

	public File getInvestSigpic() {
		return investSigpic;
	}

	public void setInvestSigpic(File investSigpic) {
		this.investSigpic = investSigpic;
	}

	public voicerecord getVoice() {
		return voice;
	}

	public void setVoice(voicerecord voice) {
		this.voice = voice;
	}

	private boolean isLockPad;

	public boolean isLockPad() {
		return isLockPad;
	}

	public void setLockPad(boolean isLockPad) {
		this.isLockPad = isLockPad;
	}

	private String investigatorno;

	public String getInvestigatorno() {
		return investigatorno;
	}

	public void setInvestigatorno(String investigatorno) {
		this.investigatorno = investigatorno;
	}

	public int getThiscnt() {
		return thiscnt;
	}

	public void setThiscnt(int thiscnt) {
		this.thiscnt = thiscnt;
	}

	public int getThistype() {
		return thistype;
	}

	public void setThistype(int thistype) {
		this.thistype = thistype;
	}

	public static int getEmpid() {
		return empid;
	}

	public void setEmpid(int empid) {
		this.empid = empid;
	}

	public MediaRecorder getMediarec() {
		return mediarec;
	}

	public void setMediarec(MediaRecorder mediarec) {
		this.mediarec = mediarec;
	}

	public boolean isIfrecordnow() {
		return ifrecordnow;
	}

	public void setIfrecordnow(boolean ifrecordnow) {
		this.ifrecordnow = ifrecordnow;
	}

	public int getHxxcont() {
		return hxxcont;
	}

	public void setHxxcont(int hxxcont) {
		this.hxxcont = hxxcont;
	}

	public int getPrecnt() {
		return precnt;
	}

	public void setPrecnt(int precnt) {
		this.precnt = precnt;
	}

	public File getSigpic() {
		return sigpic;
	}

	public void setSigpic(File sigpic) {
		this.sigpic = sigpic;
	}

	/**
	 * 转成字符串
	 * 
	 * @param str
	 */
	public static String formatString(String str) {
		// A null input stays null, and the literal "anyType{}" becomes "". Any other text is
		// returned unchanged, e.g. "abc" stays "abc" and "" stays "".
		if (str == null)
			return null;
		else if (str.equals("anyType{}"))
			return "";
		else
			return str;
	}

	@Override
	public void onCreate() {
		// The client and its listener are created once here, so startLocation, closeLocation and
		// getLocationInfo all depend on onCreate having run first.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mListenner);

		// 初始化异常捕获信息代码
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

	}

	/**
	 * Scan span in milliseconds handed to LocationClientOption (60000 = one minute); the Timer
	 * that forces extra requests uses the separate myTime.
	 */
	private int myLocationTime = 60000;
	/**
	 * Guards startLocation so the option is built and the client started only once, until
	 * closeLocation clears the flag.
	 */
	private boolean isOpenLocation = false;

	private void logMsg(String str) {
		// Keeps the text in mData and persists the latest fix via setLocalJingweidu. It then reads
		// the stored values back, so locTv shows what preferences hold, e.g. "116.4-39.9". Any
		// exception is only logged.
		try {
			mData = str;
			System.out.println("经纬度信息：" + mData);
			if (setLocalJingweidu() == 1) {
				String JW = getLocalJingweidu();
				String Addr = getLocalAddr();
				Log.i(TAG, "保存经纬度到本地成功  ,经度:纬度：" + JW);
				Log.i(TAG, "保存地理位置到本地成功  ,地理位置：" + Addr);
				if (locTv != null)
					locTv.setText("定位信息：\n经度-纬度 :" + JW + "\n地理 位置:" + Addr);
			} else {
				Log.i(TAG, "保存经纬度到本地失败");
			}
		} catch (Exception e) {
			Log.i(TAG, "更新操作异常" + e.toString());
		}
	}

	/**
	 * 启动定位
	 */
	public void startLocation() {

		try {
			if (!isOpenLocation) {
				// Options must be set before start(): gcj02 coordinates, myLocationTime as scan
				// span, and a detailed address type.
				option = new LocationClientOption();
				option.setCoorType("gcj02");
				option.setScanSpan(myLocationTime);
				option.setProdName("EQS");
				option.setAddrType("detail");
				mLocationClient.setLocOption(option);

				mLocationClient.start(); // 打开定位
				isOpenLocation = true;
			}
		} catch (Exception e) {
			Log.i(TAG, "打开定位异常" + e.toString());

		}
	}

	/**
	 * 关闭定位
	 */
	private void closeLocation() {
		try {
			mLocationClient.stop(); // 关闭定位
			isOpenLocation = false;
		} catch (Exception e) {
			Log.i(TAG, "结束定位异常" + e.toString());

		}

	}

	/**
	 * 定位定时器线程
	 */
	private Timer myLocationTimer = null;
	private TimerTask myLocationTimerTask = null;

	private void initLocationTime() {
		// A cancelled Timer cannot schedule again, so a new Timer is made only after
		// destroyLocationTimeAndTimeTask has nulled the old one.
		if (myLocationTimer == null) {
			Log.i(TAG, "myLocationTimer 已经被清空了");
			myLocationTimer = new Timer();
		} else {
			Log.i(TAG, "myLocationTimer 已经存在");
		}

	}

	/**
	 * 初始化定位定时器线程任务
	 */
	private void initLocationTimeTask() {
		// A fresh TimerTask is built each time because a TimerTask can be scheduled only once.
		// run() executes on the Timer thread, so it only posts message 1 to handler, which
		// requests the fix on handler's thread.
		myLocationTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
	}

	private void initLocationTimeAndTimeTask() {
		initLocationTime();
		initLocationTimeTask();
	}

	/**
	 * Only drops the references; the timer must already be cancelled, which closeLocationTask does
	 * first.
	 */
	private void destroyLocationTimeAndTimeTask() {
		myLocationTimer = null;
		myLocationTimerTask = null;
	}

	/**
	 * True while both the client and the timer are running; openLocationTask and closeLocationTask
	 * check it so repeated calls only log.
	 */
	private boolean isOpenLocationTask = false;

	/**
	 * 每隔一段时间开启定位
	 */
	public void openLocationTask() {
		try {
			if (!isOpenLocationTask) {
				startLocation();
				initLocationTimeAndTimeTask();
				// The first request comes after myTime ms and then every myTime ms; with 30000
				// that is 30 s, 60 s and 90 s after opening.
				myLocationTimer.schedule(myLocationTimerTask, myTime, myTime);
				Log.i(TAG, " 打开了定位定时器线程 ");
				isOpenLocationTask = true;
			} else {
				Log.i(TAG, " 已经开启了定位定时器线程 ");
			}

		} catch (Exception e) {
			Log.i(TAG, "打开定位定时器线程 异常" + e.toString());
		}

	}

	public void getLocationInfo() {
		// Asks the running client for a fix now. The fix itself arrives asynchronously in
		// MyReceiveListenner; only the return code is handled here, each known code being logged
		// with its meaning.
		int result = mLocationClient.requestLocation();
		switch (result) {
		case 6:
			Log.i(TAG, "requestLocation() : " + "请求间隔过短。 ");
			break;
		case 0:
			Log.i(TAG, "requestLocation() : " + "正常。");
			break;
		case 1:
			Log.i(TAG, "requestLocation() : " + "SDK还未启动。");
			break;
		case 2:
			Log.i(TAG, "requestLocation() : " + "没有监听函数。 ");
			break;
		default:
			Log.i(TAG, "requestLocation() : " + "其他原因" + "\t");
			break;
		}
	}

	/**
	 * 关闭每隔一段时间开启定位
	 */
	public void closeLocationTask() {
		try {
			if (isOpenLocationTask) {
				closeLocation();
				// Cancel before nulling so the Timer thread stops; the next openLocationTask then
				// builds a new timer and task.
				myLocationTimer.cancel();
				destroyLocationTimeAndTimeTask();
				Log.i(TAG, " 关闭了定位定时器线程 ");
				isOpenLocationTask = false;
			} else {
				Log.i(TAG, " 已经关闭了定位定时器线程 ");
			}
		} catch (Exception e) {
			Log.i(TAG, "关闭定位定时器线程异常: " + e.toString());
		}

	}

	// 自定义定位信息监听器
	private class MyReceiveListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, leaving the previous coordinates, position and stored
			// preferences unchanged.
			if (location == null) {

				return;

			}

			StringBuffer sb = new StringBuffer(256);

			// jingweidu keeps longitude at index 0 and latitude at index 1, the order
			// setLocalJingweidu writes them in. The public float copies carry less precision than
			// these doubles.
			jingweidu = new double[] { location.getLongitude(),
					location.getLatitude() };

			longitude = (float) location.getLongitude();

			latitude = (float) location.getLatitude();

			position = location.getAddrStr();

			sb.append("time : ");

			sb.append(location.getTime());

			sb.append("\nerror code : ");

			sb.append(location.getLocType());

			sb.append("\nlatitude : ");

			sb.append(location.getLatitude());

			sb.append("\nlontitude : ");

			sb.append(location.getLongitude());

			sb.append("\nradius : ");

			sb.append(location.getRadius());

			// Speed and satellites are added only for GPS fixes, and the address only for network
			// fixes. The built text goes only to mData and standard output; locTv is filled from
			// the stored preferences.
			if (location.getLocType() == BDLocation.TypeGpsLocation){
				sb.append("\nspeed : ");

				sb.append(location.getSpeed());

				sb.append("\nsatellite : ");

				sb.append(location.getSatelliteNumber());
			}else if (location.getLocType() == BDLocation.TypeNetWorkLocation){

				position = location.getAddrStr();

				sb.append("\naddr : ");

				sb.append(location.getAddrStr());

			}

			logMsg(sb.toString());

		}

	}

	/**
	 * Timer delay and period in milliseconds, used by openLocationTask.
	 */
	private static int myTime = 30000;
	/**
	 * 定位信息
	 */
	private MyReceiveListenner mListenner = new MyReceiveListenner();
	/**
	 * 定时请求一次定位
	 */
	private Handler handler = new Handler() {
		// Built with the no-argument constructor, so it runs on the looper of the thread that
		// creates the Application, the main thread. Every message, whatever its what, triggers
		// getLocationInfo.
		@Override
		public void handleMessage(Message msg) {

			getLocationInfo();
			Log.i(TAG, "调用了获取经纬度方法");
			super.handleMessage(msg);
		}
	};
	/*************** 更新本地经纬度 *************************/

	private double[] jingweidu = new double[2];

	private LocationClientOption option = null;
	private LocationClient mLocationClient = null;

	/**
	 * 保存经纬度到本地
	 * 
	 * @return
	 */
	private int setLocalJingweidu() {
		try {
			// File "test" in private mode is shared with getLocalJingweidu and getLocalAddr, so the key
			// names must stay in sync across all three.
			SharedPreferences sp = getApplicationContext()
					.getSharedPreferences("test", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Numbers are stored as strings through + "", e.g. 116.404 becomes "116.404", and
			// getLocalJingweidu parses them back. putString with a null position removes the key,
			// so getLocalAddr then returns "0".
			editor.putString("Location_longitude", jingweidu[0] + "");
			editor.putString("Location_latitude", jingweidu[1] + "");
			editor.putString("Location_addr", position);
			// commit() writes synchronously, so the read-back in logMsg sees these values. Its
			// boolean result is not checked, so 1 is returned unless an exception is thrown.
			editor.commit();
			return 1;
		} catch (Exception e) {
			Log.i(TAG, "  保存经纬度，到本地失败" + e.toString());
			return 0;
		}
	}

	public String getLocalJingweidu() {
		// Missing keys default to "0", giving "0.0-0.0"; an unparsable stored value falls back to
		// the same result.
		double[] result = { 0, 0 };
		try {
			SharedPreferences sp = getApplicationContext()
					.getSharedPreferences("test", Context.MODE_PRIVATE);
			double longitude = Double.parseDouble(sp.getString(
					"Location_longitude", "0"));
			double latitude = Double.parseDouble(sp.getString(
					"Location_latitude", "0"));
			result[0] = longitude;
			result[1] = latitude;
		} catch (NumberFormatException e) {
			result = new double[] { 0, 0 };
			Log.i(TAG, "空值异常" + e.toString());
		} catch (Exception e) {
			result = new double[] { 0, 0 };
			Log.i(TAG, "获取异常" + e.toString());
		}
		// Longitude and latitude are joined by "-", e.g. 116.4 and 39.9 give "116.4-39.9".
		return result[0] + "-" + result[1];
	}

	public String getLocalAddr() {
		// Returns "0" when no address is stored, and "" only if reading preferences throws.
		String result = "";
		try {
			SharedPreferences sp = getApplicationContext()
					.getSharedPreferences("test", Context.MODE_PRIVATE);
			result = sp.getString("Location_addr", "0");

		} catch (NumberFormatException e) {
			Log.i(TAG, "空值异常" + e.toString());
		} catch (Exception e) {
			Log.i(TAG, "获取异常" + e.toString());
		}
		return result;
	}

	/**
	 * 定义方法：首先判断 字符串是否为空，不为空则赋值返回，为空则赋为 “”
	 * 
	 * @param j
	 * @return
	 */
	public static String getString(Object j) { // 首先判断 字符串是否为空，不为空则赋值返回，为空则赋为 “”
		String jj = "";
		if (j != null) {
			jj = j.toString();
		}
		return jj;
	}
}
