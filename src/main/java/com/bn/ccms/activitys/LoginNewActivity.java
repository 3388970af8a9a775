/*
 * Runs the login screen. It keeps the server host, the port and the last good credentials in three
 * private SharedPreferences files, and fills an empty host or port from the locally stored server
 * record. onCreate builds appBase.serverURL, which onClick_login turns into the SOAP endpoint and
 * the package download base before it runs GetWebService.login on a worker thread and handles the
 * reply on the UI thread. initContent compares the server's version string with the installed one:
 * a mismatch starts startDownload on another thread, which saves the package, opens the installer
 * and reports through handler; a match records the employee id and opens BaseAppActivity.
 */
package com.bn.ccms.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bn.ccms.model.LServerInfo;
import com.bn.ccms.service.MessageService;
import com.bn.ccms.service.baseservice;
import com.bn.ccms.service.userservice;
import com.bn.db.DBManagerOpenHelper;
import com.bn.test.ExportDatabaseTask;
import com.bn.util.GetWebService;
import com.bn.util.MyToast;
import com.bn.util.TestNetConnect;
import com.bn.util.WindowPermissionCheck;
import com.bn.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.serialization.SoapObject;

/**
 * 用户登录页面
 */
public class LoginNewActivity extends BaseActivity {

	/**
	 * Shared progress dialog: onClick_login creates it, and the login callback, initContent,
	 * handler and startDownload each dismiss it or reuse it.
	 */
	ProgressDialog pd;
	private EditText loginid;
	private EditText password;
	/**
	 * Each file holds a single key, because every save method clears its file before writing.
	 */
	private SharedPreferences spServerIp;
	private SharedPreferences spServerPort;
	private SharedPreferences spUser;
	private static final String SERVERIP = "serverip";
	private static final String SERVERPORT = "serverport";
	private static final String USER = "user";
	private String loginvalue;
	private String passvalue;
	private MessageService msgService;
	Context ct;
	userservice userv;
	private AppBase appBase;
	baseservice baseserv;
	private TextView textV;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = this;
		userv = new userservice(ct);
		msgService = new MessageService(ct);
		baseserv = new baseservice(ct);
		
		// The application object carries state read by other screens: baseserv, screen size,
		// context, serverURL, loginUid and empid.
		appBase = (AppBase)this.getApplication();
		spServerIp = getSharedPreferences(SERVERIP, Context.MODE_PRIVATE);
		spServerPort = getSharedPreferences(SERVERPORT, Context.MODE_PRIVATE);
		spUser = getSharedPreferences(USER, Context.MODE_PRIVATE);
		appBase.baseserv = baseserv;
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		appBase.screenWidth = dm.widthPixels;
		appBase.screenHeight = dm.heightPixels;
		setContentView(R.layout.loginpage2);
		// Lifts the thread policy above API 9, because initContent and the settings dialog make
		// network calls on the UI thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		loginid = (EditText) findViewById(R.id.login_edit_account);
		password = (EditText) findViewById(R.id.login_edit_pwd);
		
		// When no host has been saved, copy it from the stored server record; an empty value in
		// the record is not saved.
		if(getServerIp()==null || getServerIp().equals(""))
		{
				LServerInfo sinfo=userv.getServerInfo();
				if(sinfo!=null)
				{
					if(!sinfo.get_serverip().equals(""))
						saveServerIp(sinfo.get_serverip());
				}
		
		}
		// The port is checked on its own, so a saved host with no saved port still takes the port
		// from the record.
		if(getServerPort()==null || getServerPort().equals(""))
		{
				LServerInfo sinfo=userv.getServerInfo();
				if(sinfo!=null)
				{
					if(!sinfo.get_serverport().equals(""))
						saveServerPort(sinfo.get_serverport());
				}
		
		}
		// Prefills the credentials that saveUser stored after the last successful login.
		loginid.setText(getUserName());
		password.setText(getPass());
		textV = (TextView) findViewById(R.id.TextV);
		// If getVersionName throws, the permission check in the same try is skipped too.
		try {
			textV.setText("V" + getVersionName());
			//请求权限处理
			WindowPermissionCheck.checkPermission(this);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		appBase.ct = this;
        if (getServerIp().indexOf(":")!=-1){
            appBase.serverURL = getServerIp();
        }else {
            appBase.serverURL = getServerPort().equals("") ? getServerIp() : getServerIp() + ":" + getServerPort();
        }
		ExportDatabaseTask lExportDatabaseTask = new ExportDatabaseTask();
		lExportDatabaseTask.execute();
	}
	/**
	 * 执行一段sql语句，对数据库表结构进行预更新
	 * @param ct
	 */
	private void exceDDL(Context ct)
	{
		// Returns quietly if the helper cannot be built; otherwise it opens the writable database
		// and closes it at once, so only the side effects of opening remain.
		DBManagerOpenHelper dbopenhelper;
		try{
			dbopenhelper = new DBManagerOpenHelper(ct);
		}catch(Exception e)
		{
			return;
		}
		SQLiteDatabase sqldatabase = dbopenhelper.getWritableDatabase();
		sqldatabase.close();
	}
	/**
	 * 登录动作
	 * @param view
	 */
	public void onClick_login(View view) {
		// With no host, the settings dialog opens instead of a login attempt.
		if (getServerIp().equals("") ) {
			setServerIp(LoginNewActivity.this);
			return;
		}
		// 使用启动或设置时得出的服务地址（已带端口或未填端口时不再拼接）
		GetWebService.URL="http://"+appBase.serverURL+"/WebService/CCMSPatrolAPP.asmx";
		 apkUrl = "http://"+appBase.serverURL+"/APKDownLoad/ccms";
		loginvalue = loginid.getText().toString();
		passvalue = password.getText().toString();
		if (loginvalue.equals("") || passvalue.equals("")) {
			MyToast.makeText(LoginNewActivity.this, "请输入用户名密码", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
			// ProgressDialog.show already displays the dialog; the reference is kept so the
			// callbacks can dismiss it.
			pd = ProgressDialog.show(this, "请等待...", "登陆进行中...", true);
			pd.show();
			// 登录请求在后台线程进行，结果回到界面线程处理
			new Thread() {
				public void run() {
					// Blocks on this worker thread; the UI work is posted back with runOnUiThread.
					final SoapObject result = GetWebService.login(loginvalue, passvalue);
					runOnUiThread(new Runnable() {
						public void run() {
							// A null result means no reply came from the service.
							if (result == null) {
								pd.dismiss();
								showWarning("服务器连接失败");
							} else {
								pd.dismiss();
								if (result.getProperty("IsSuccess").toString().equals("true")) {
									// On success OutMessage is expected as "empid,uid", e.g.
									// "42,abc" gives empid 42 and loginUid "abc"; a reply without
									// a comma gets the warning instead.
									String[] strs=result.getProperty("OutMessage").toString().split(",");
									if(strs.length>1){
										appBase.loginUid = strs[1];
										int empid=Integer.parseInt(strs[0]);
										// Credentials are stored only after a successful check,
										// and before the version check.
										saveUser(loginvalue, passvalue);
										initContent(empid);
									}else{
										showWarning("登录验证通过，但可能由于服务端版本原因导致获取密钥无效，请联系管理员.");
									}
								} else {
									// On a failed login the server's own OutMessage is shown.
									showWarning(result.getProperty("OutMessage").toString());
								}
							}
						}
					});
				}
			}.start();
		
		
	
	}
	/**
	 * 弹出警告框（有悬浮窗权限时显示为悬浮窗）
	 */
	private void showWarning(String message) {
		// The overlay window type is set before show so the alert can appear as a floating window.
		AlertDialog alert = new AlertDialog.Builder(LoginNewActivity.this)
				.setTitle(R.string.warning)
				.setMessage(message)
				.setPositiveButton(R.string.confirm, null).create();
		WindowPermissionCheck.setOverlayType(alert.getWindow());
		alert.show();
	}
	/*功能:系统设置
	 *入参:view
	 **/
	public void setting(View view) {
		setServerIp(LoginNewActivity.this);
	}
	/**
	 * Called on the UI thread from the login callback. pd has already been dismissed there, so
	 * UPDATE_MSG sets its text and shows it again for the download.
	 */
	private void initContent(int empid) {
		if (TestNetConnect.isConnectingToInternet(this)) {
			try {
				// Any difference from the installed versionName triggers a download, not only a
				// newer version; a null reply skips the check and the login continues.
				Object version = GetWebService.getSysVersionCCMS();
				String localVersion = getVersionName();
				if (version!=null){
					final String newVersion=version.toString();
					if (!newVersion.equals(localVersion)) {
						Message m = handler.obtainMessage(100, "正在升级,请耐心等待...");
						handler.sendMessage(m);
						new Thread() {
							public void run() {
								// Gives this worker thread a Looper for any UI helper that
								// startDownload creates on it.
								Looper.prepare();
								startDownload(apkUrl+newVersion+".apk");
							}
						}.start();
						// Skips setEmpid and the main screen, so the user stays on the login page
						// while the package downloads.
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.makeText(LoginNewActivity.this, "系统错误：" + e.toString(),
						Toast.LENGTH_SHORT).show();
				pd.dismiss();

				return;
			}

		}
		// The employee id is stored both in the application object and in the static GetWebService
		// field before the main screen opens.
		appBase.setEmpid(empid);
		GetWebService.empid=empid;
		pd.dismiss();
		Intent intent = new Intent();
		intent.setClass(LoginNewActivity.this, BaseAppActivity.class);
		startActivity(intent);// 载入主界面
	}

	/**
	 * 设置IP
	 * 弹出设置IP和端口号的对话框
	 */
	private void setServerIp(Context ct) {
		// Builds the dialog from the serverip layout, prefilled with the saved host and port.
		try {
			LayoutInflater inflater=LayoutInflater.from(LoginNewActivity.this);
			final View serverIpView = inflater.inflate(R.layout.serverip, null);
			final EditText sIpInput = (EditText) serverIpView
					.findViewById(R.id.sIpInput);
			final EditText sPortInput = (EditText) serverIpView
					.findViewById(R.id.sPortInput);
			sIpInput.setText(getServerIp());
			sPortInput.setText(getServerPort());
			

			final AlertDialog alert = new AlertDialog.Builder(ct).create();
			WindowPermissionCheck.setOverlayType(alert.getWindow());
			alert.setCancelable(true);
			alert.setTitle("设置服务IP及端口号");
			alert.setView(serverIpView);
			alert.setButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// An empty host saves nothing, and the dialog just closes.
					if (sIpInput.getText().toString().trim().length() > 0) {
						// Preferences are written before the connection check, so they change
						// whether or not the server answers; only the database record waits for
						// the check.
						saveServerIp(sIpInput.getText().toString().trim());
						saveServerPort(sPortInput.getText().toString().trim());
						
						// 地址中已带端口时，只取主机部分；端口为空或80时省略端口
						if (getServerIp().indexOf(":")!=-1) {
							String[] strs=getServerIp().split(":");
							if (!sPortInput.getText().toString().trim().equals("")
									&& !sPortInput.getText().toString().trim().equals("80")) {
								GetWebService.URL="http://"+strs[0]+":"+sPortInput.getText().toString().trim()+"/WebService/CCMSPatrolAPP.asmx";
								appBase.serverURL = strs[0] + ":"+sPortInput.getText().toString().trim();
							} else {
								GetWebService.URL="http://"+strs[0]+"/WebService/CCMSPatrolAPP.asmx";
								appBase.serverURL = strs[0];
							}
						} else if (!sPortInput.getText().toString().trim().equals("")
								&& !sPortInput.getText().toString().trim().equals("80")) {
							GetWebService.URL="http://"+getServerIp()+":"+sPortInput.getText().toString().trim()+"/WebService/CCMSPatrolAPP.asmx";
							appBase.serverURL = getServerIp() + ":"+sPortInput.getText().toString().trim();
						} else {
							GetWebService.URL="http://"+getServerIp()+"/WebService/CCMSPatrolAPP.asmx";
							appBase.serverURL = getServerIp();
						}
						// This runs on the UI thread; only the exact string "true" counts as
						// reachable.
						Object text=GetWebService.checkconnect();
						if (text!=null&&text.toString().equals("true")) {
							try {
								LServerInfo serverinfo = userv.getServerInfo();
								// A record with a non-zero id is updated; otherwise a new record
								// is saved with id 1 and updtemplid 0.
								if (serverinfo != null
										&& serverinfo.get_id() != 0) {
									serverinfo.set_serverip(sIpInput.getText().toString().trim());
									serverinfo.set_serverport(sPortInput.getText().toString().trim());
									serverinfo.set_updtdt(DateUtils.getDate(new Date()));
									userv.updateServerInfo(serverinfo);
							} else {
								LServerInfo lSrvinfo=new LServerInfo();
								lSrvinfo.set_serverip(sIpInput.getText().toString().trim());
								lSrvinfo.set_serverport(sPortInput.getText().toString().trim());
								String sCdate=DateUtils.getDate(new Date());
								lSrvinfo.set_id(1);
								lSrvinfo.set_updtdt(sCdate);
								lSrvinfo.set_updtemplid(0);
								userv.saveServerInfo(lSrvinfo);
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
							MyToast.makeText(LoginNewActivity.this, "连接成功!", Toast.LENGTH_SHORT)
									.show();

						} else {
							MyToast.makeText(LoginNewActivity.this,
									"服务器无法连接，请重试!", Toast.LENGTH_SHORT).show();
						}
						
					} 
				}
			});
			// Cancel does nothing beyond closing the dialog.
			alert.setButton2("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alert.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 保存IP
	 */
	public void saveServerIp(String serverIp) {
		try {
			SharedPreferences.Editor editor = spServerIp.edit();
			// Clearing first leaves the file holding only the new value.
			editor.clear();
			editor.putString("serverIp", serverIp);
			editor.commit();
		} catch (Exception e) {
			MyToast.makeText(LoginNewActivity.this, "系统错误：" + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	/**
	 * 获得IP
	 */
	public String getServerIp() {
		// Returns "" when nothing has been saved, never null.
		return spServerIp.getString("serverIp", "");
	}
	/**
	 * 保存端口号
	 * @param serverPort
	 */
	public void saveServerPort(String serverPort) {
		try {
			SharedPreferences.Editor editor = spServerPort.edit();
			editor.clear();
			editor.putString("serverPort", serverPort);
			editor.commit();
		} catch (Exception e) {
			MyToast.makeText(LoginNewActivity.this, "系统错误：" + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	/**
	 * 读取端口号
	 *@return
	 */
	public String getServerPort() {
		// Any missing or empty value comes back as "".
		String text=spServerPort.getString("serverPort", "");
		if(text==null||text.equals("")){
			return "";
		}
		return text;
	}
	/**
	 * 获得用户名
	 */
	public String getUserName() {
		return spUser.getString("userName", "");
	}
	/**
	 * 获得密码
	 */
	public String getPass() {
		return spUser.getString("PassWord", "");
	}
	/**
	 * 保存用户名 密码
	 * @param userName
	 * @param passWord
	 */
	public void saveUser(String userName, String passWord) {
		try {
			// Both keys are written in one commit, replacing whatever the file held.
			SharedPreferences.Editor editor = spUser.edit();
			editor.clear();
			editor.putString("userName", userName);
			editor.putString("PassWord", passWord);
			editor.commit();
		} catch (Exception e) {
			MyToast.makeText(LoginNewActivity.this, "系统错误：" + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	private void clearUser() {
		try {
			SharedPreferences.Editor editor = spUser.edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			MyToast.makeText(LoginNewActivity.this, "系统错误：" + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so it cannot close the login screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/*功能:获取版本号
	 *入参:空
	 *返回:string
	 **/
	private String getVersionName() throws Exception {
		// This versionName is the value compared with the server's version in initContent.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	/**
	 * Set by onClick_login; startDownload receives it with the version and ".apk" appended.
	 */
	public static String apkUrl;
	/**
	 * ID names both the external storage folder and the downloaded file, CCMS/CCMS.apk.
	 */
	private static final String ID = "CCMS";
	/**
	 * Message codes for handler; initContent sends UPDATE_MSG as the literal 100.
	 */
	private static final int ERROR = 6;
	private static final int ALERT_INFO = 101;
	private static final int UPDATE_SUCCESS = 4;
	private static final int UPDATE_FAIL = 5;
	private static final int UPDATE_MSG = 100;
	
	/**
	 * The no-argument Handler binds to the thread that builds the activity, so messages sent from
	 * the download thread are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Every case except UPDATE_MSG dismisses pd and shows a toast; an unknown code gets
			// the generic failure text.
			switch (msg.what) {// 判断标志位
			case ALERT_INFO:
				pd.dismiss();
				MyToast.makeText(LoginNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			case ERROR:
				pd.dismiss();
				MyToast.makeText(LoginNewActivity.this, "网络异常,升级失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case UPDATE_SUCCESS:
				pd.dismiss();
				MyToast.makeText(LoginNewActivity.this, "升级成功！",Toast.LENGTH_LONG)
						.show();
				break;
			case UPDATE_FAIL:
				pd.dismiss();
				MyToast.makeText(LoginNewActivity.this, "升级失败！",Toast.LENGTH_LONG)
						.show();
				break;
			case UPDATE_MSG:
				pd.setMessage(msg.obj.toString());
				pd.show();
				break;
			default:
				pd.dismiss();
				MyToast.makeText(LoginNewActivity.this, "失败！", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};
	
	
	/*功能:自动更新
	 *入参:path
	 *返回:空
	 **/
	public void startDownload(String path) {
		try {
			
			// Without mounted external storage, a toast is shown and nothing is downloaded.
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			// mkdir creates only the last folder of this public directory path.
			String storge = Environment.getExternalStoragePublicDirectory("/" + ID).getPath();
			if (sdCardExist) {
				File dirFile = new File(storge);
				dirFile.mkdir(); // 创建文件夹
			} else {
				MyToast.makeText(LoginNewActivity.this, "没有SD卡！", Toast.LENGTH_LONG)
						.show();
				return;
			}
	
			// 把新版程序的文件下载到SDCard上
			File file = new File(storge + File.separator + ID + ".apk");
			// Any earlier download is removed so the new file starts empty.
			if (file.exists()) {
				file.delete(); // 删除文件
			}
	
			// 这里使用httpGet请求去获得服务端的apk文件流
			HttpGet httpRequest = new HttpGet(path);
			HttpResponse httpResp = new DefaultHttpClient().execute(httpRequest); // 获取请求到的http实体,发送请求
	
			// Any status other than 200 is reported as ERROR.
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream isForAPK = httpResp.getEntity().getContent(); // 获取输入流
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(storge + File.separator + ID+ ".apk");
					byte[] buffer = new byte[1024 * 8];
					int count = 0;
					// Copies in 8 KB chunks until read returns -1.
					while ((count = isForAPK.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
				} finally {
					if (fos != null)
						fos.close(); // 关闭流
					isForAPK.close();
				}
				
				pd.dismiss();
				
				File apkFile = new File(storge + File.separator + ID+ ".apk");		
				Intent intent = new Intent();		
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
				intent.setAction(Intent.ACTION_VIEW);		
				// A file Uri with the package archive MIME type hands the file to the system
				// installer; FLAG_ACTIVITY_NEW_TASK is set on the intent.
				Uri uri = Uri.fromFile(apkFile);		
				intent.setDataAndType(uri, "application/vnd.android.package-archive"); 	
				startActivity(intent);
				
				// Sent after the installer is opened; the handler then shows the success toast.
				handler.sendEmptyMessage(UPDATE_SUCCESS);
			} else {
				handler.sendEmptyMessage(ERROR);
			}
	
		} catch (Exception e) {
			// Any exception, network or file, reaches the UI as ALERT_INFO carrying its text.
			Message m = handler.obtainMessage(ALERT_INFO, "系统错误:"+e.toString());
			handler.sendMessage(m);
			e.printStackTrace();
		}
	}

}
