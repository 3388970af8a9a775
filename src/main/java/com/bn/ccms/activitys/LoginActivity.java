/*
 * Drives the login screen: it keeps the server IP, the port and the user credentials in three
 * private preference files, builds the web service and download addresses from them, and sends the
 * login call on a worker thread. A successful reply carries an employee id and a login uid. Before
 * opening the main screen, initContent compares the server's version string with the installed
 * versionName, and on a mismatch it downloads a new package on another thread. The download must
 * match this app's package name and signatures before the installer opens. The progress dialog pd
 * is shared by the login step, the handler and the download.
 */
package com.bn.ccms.activitys;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends BaseActivity {
    private EditText loginid, password;
    /**
     * Names of the three preference files. Each file holds one kind of value, so a save can clear
     * its own file without touching the others.
     */
    private final static String USER = "user";
    private TextView textV;
    private final static String SERVERIP = "serverip";
    private final static String SERVERPORT = "serverport";

    /**
     * Base download address. onClick_login sets it, and initContent completes it by appending the
     * server version and ".apk".
     */
    public static String apkUrl;

    // 服务对象
    private MessageService msgService;
    private AppBase appBase;
    private TextView welcomeTextView;

    private SharedPreferences spServerIp;
    private SharedPreferences spServerPort;
    private SharedPreferences spUser;

    userservice userv;
    Context ct;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ct = this;

        userv = new userservice(ct);
        msgService = new MessageService(ct);
        baseserv = new baseservice(ct);

        // The service, screen size and context below go into static AppBase fields, which are
        // shared beyond this activity.
        appBase = (AppBase) getApplication();

        //加载偏好配置对象
        this.spServerIp=getSharedPreferences(LoginActivity.SERVERIP, Context.MODE_PRIVATE);
        this.spServerPort=getSharedPreferences(LoginActivity.SERVERPORT, Context.MODE_PRIVATE);
        this.spUser=getSharedPreferences(LoginActivity.USER, Context.MODE_PRIVATE);

        // 将baseservice 对象保存到AppBase类中
        AppBase.baseserv = baseserv;
        // 保存屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppBase.screenWidth = dm.widthPixels;
        AppBase.screenHeight = dm.heightPixels;
        setContentView(R.layout.loginpage2);
        // On API levels above Gingerbread, permitAll lifts every StrictMode check on the UI
        // thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        loginid = (EditText) findViewById(R.id.login_edit_account);
        password = (EditText) findViewById(R.id.login_edit_pwd);
        welcomeTextView= (TextView) findViewById(R.id.welcomeTextView);
        // Falls back to the server info from userservice only when no IP is saved, and saves it
        // only when it is non-empty, so a stored IP is never overwritten here.
        if (this.getServerIp() == null || this.getServerIp().equals("")) {
            LServerInfo sinfo = userv.getServerInfo();
            if (sinfo != null) {
                if (!sinfo.get_serverip().equals("")) {
                    this.saveServerIp(sinfo.get_serverip());
                }
            }
        }
        // Same fallback as for the IP: a saved port is kept, and an empty port from the server
        // info is ignored.
        if (this.getServerPort() == null || this.getServerPort().equals("")) {
            LServerInfo sinfo = userv.getServerInfo();
            if (sinfo != null) {
                if (!sinfo.get_serverport().equals("")) {
                    this.saveServerPort(sinfo.get_serverport());
                }
            }
        }
        // Prefills the fields with the credentials saved by the last well-formed successful login,
        // or with empty strings.
        loginid.setText(this.getUserName());
        password.setText(this.getPass());
        textV = (TextView) findViewById(R.id.TextV);

        try {
            // getVersionName throws a checked exception, so both calls share this catch, which
            // only prints the trace.
            welcomeTextView.setText("Hi,欢迎登录冷链云平台 "+getVersionName());
            WindowPermissionCheck.checkPermission(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        AppBase.ct = this;
        //设置IP及端口号
        appBase.serverURL=this.getServerAddress();

        ExportDatabaseTask expTask = new ExportDatabaseTask();
        expTask.execute();

        MultiDex.install(this);
    }

    private void exceDDL(Context context) {
        DBManagerOpenHelper d;
        try {
            d = new DBManagerOpenHelper(context);
        } catch (Exception e) {
            return;
        }
        // 这个助手类的构造函数处理数据库调整
        SQLiteDatabase db = d.getWritableDatabase();
        // 必须调用否则连接一直打开
        db.close();
    }

    public void onClick_login(View v) {
        // With no saved IP, the settings screen opens instead of a login attempt.
        if (this.getServerIp().equals("")) {
            setServerIp(this);
        } else {

            String server = this.getServerAddress();
            // Both addresses are rebuilt from the preferences on each tap, so a server changed in
            // settings is used by the next login.
            GetWebService.URL = "http://" + server + "/WebService/CCMSPatrolAPP.asmx";
            apkUrl = "http://" + server + "/APKDownLoad/ccms";
            // Stored in fields so the anonymous thread and its UI callback can read them.
            loginvalue = loginid.getText().toString();
            passvalue = password.getText().toString();
            if (loginvalue.equals("") || passvalue.equals("")) {
                MyToast.makeText(LoginActivity.this, "请输入用户名密码", Toast.LENGTH_SHORT).show();
            } else {
                pd = ProgressDialog.show(this, "请等待...", "登陆进行中...", true);
                pd.show();
                // 登录请求在后台线程进行，结果回到界面线程处理
                new Thread() {
                    public void run() {
                        final SoapObject mySO = GetWebService.login(loginvalue, passvalue);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // A null reply is reported as a connection failure. Otherwise
                                // IsSuccess decides, and the failure text comes from OutMessage.
                                if (mySO == null) {
                                    pd.dismiss();
                                    Toast.makeText(LoginActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    pd.dismiss();
                                    boolean isRight = mySO.getProperty("IsSuccess").toString().equals("true");
                                    if (isRight) {
                                        int id = 0;
                                        String msg = mySO.getProperty("OutMessage").toString();
                                        // On success, OutMessage is split on commas. For example,
                                        // "17,ab3" gives empid 17 and loginUid "ab3". A single
                                        // field shows the key warning and stays on this screen.
                                        // parseInt throws NumberFormatException on a non-numeric
                                        // first field.
                                        String[] val = msg.split(",");

                                        if (val.length > 1) {
                                            appBase.loginUid = val[1];
                                            id = Integer.parseInt(val[0]);

                                            // Credentials are saved only after a well-formed
                                            // success reply, and before the version check.
                                            saveUser(loginvalue, passvalue);
                                            initContent(id);

                                        } else {
                                            Toast.makeText(LoginActivity.this, "登录验证通过，但可能由于服务端版本原因导致获取密钥无效，请联系管理员.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(LoginActivity.this, mySO.getProperty("OutMessage").toString(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }.start();
            }
        }
    }

    public void setting(View v) {
        setServerIp(this);
    }

    /**
     * Progress dialog shared by the login tap, the UI callback, initContent, the handler and
     * startDownload.
     */
    ProgressDialog pd;
    String loginvalue, passvalue;

    baseservice baseserv;

    /**
     * Runs on the UI thread from the login reply. With no network, the version check is skipped
     * and login proceeds. Any exception during the check shows a toast, dismisses the dialog and
     * stays on this screen.
     */
    private void initContent(int empid) {

        if (TestNetConnect.isConnectingToInternet(this)) {//检测网络
            try {
                Object obj = GetWebService.getSysVersionCCMS();
                String nowVersion = getVersionName();		// 当前版本
                if (obj != null) {
                    final String newVersion = obj.toString();		// 最新版本
                    if (!(newVersion.equals(nowVersion))) {
                        Message msg = handler.obtainMessage(100,"正在升级,请耐心等待...");
                        handler.sendMessage(msg);

                        new Thread(){
                            public void run(){
                                // Looper.prepare gives this worker thread a Looper, which Android
                                // requires before startDownload can create toasts here.
                                Looper.prepare();
                                startDownload(apkUrl+newVersion+".apk");
                            };
                        }.start();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyToast.makeText(this, "系统错误：" + e.toString(), Toast.LENGTH_SHORT).show();
                pd.dismiss();
                return;
            }
        }

        // 查询出id，并保存到全局对象
        appBase.setEmpid(empid);
        GetWebService.empid=empid;
        pd.dismiss();
        // 初始化完进入主界面
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, BaseAppActivity.class);

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks for result code 10000, the same value setServerIp passes as the request code, and
        // saves the serverIp and serverPort extras.
        if (resultCode == 10000) {
            Bundle b = data.getExtras(); //data为B中回传的Intent
            this.saveServerIp(b.getString("serverIp"));
            this.saveServerPort(b.getString("serverPort"));
        }
    }

    private void setServerIp(Context context) {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, LoginSetActivity.class);
        startActivityForResult(intent, 10000);
    }

    /**
     * clear() before putString empties this preference file, so it only ever holds the latest
     * serverIp. commit writes synchronously, and any failure is shown as a toast.
     */
    public void saveServerIp(String serverIp) {
        try {
            SharedPreferences.Editor et = this.spServerIp.edit();
            et.clear();
            et.putString("serverIp", serverIp);
            et.commit();
        } catch (Exception e) {
            MyToast.makeText(this,"系统错误："+e.toString(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public String getServerIp() {
        // Returns "" when nothing is saved, so callers can compare with equals without a null
        // check.
        return this.spServerIp.getString("serverIp", "");
    }

    public void saveServerPort(String serverPort) {
        try {
            SharedPreferences.Editor et = this.spServerPort.edit();
            et.clear();
            et.putString("serverPort", serverPort);
            et.commit();
        } catch (Exception e) {
            MyToast.makeText(this,"系统错误："+e.toString(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public String getServerPort() {
        // Normalises an absent or empty port to "", so callers never get null.
        String p = this.spServerPort.getString("serverPort", "");
        if(p != null) {
            if (!p.equals("")) {
                return p;
            }
        }
        return "";
    }

    // 服务地址：IP 中已带端口时不再拼接端口
    private String getServerAddress() {
        if(this.getServerIp().indexOf(":") != -1){
            return this.getServerIp();
        }else{
            return this.getServerIp() +":"+ this.getServerPort();
        }
    }

    public String getUserName(){
        return this.spUser.getString("userName", "");
    }

    public String getPass(){
        return this.spUser.getString("PassWord", "");
    }

    /**
     * Clears the user file first, then writes both keys in one commit, so the name and password
     * are replaced together.
     */
    public void saveUser(String userName,String PassWord) {
        try {
            SharedPreferences.Editor et = this.spUser.edit();
            et.clear();
            et.putString("userName", userName);
            et.putString("PassWord", PassWord);
            et.commit();
        } catch (Exception e) {
            MyToast.makeText(this,"系统错误："+e.toString(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void clearUser() {
        try {
            SharedPreferences.Editor et = this.spUser.edit();
            et.clear();
            et.commit();
        } catch (Exception e) {
            MyToast.makeText(this,"系统错误："+e.toString(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so it does not close the login screen. Other keys
        // get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Returns the versionName of the installed package, used in the welcome text and the upgrade
     * comparison. getPackageInfo throws NameNotFoundException when the package is not found.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(
                getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Created on the UI thread with the default constructor, so messages sent from the download
     * thread are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 100 reuses pd with new text from obj. Codes 4, 5 and 6 dismiss it and report
            // upgrade success, a rejected package and a non-200 response. Code 101 shows the error
            // text from obj, and any other code shows a generic failure.
            switch (msg.what) {
                case 100:
                    pd.setMessage(msg.obj.toString());
                    pd.show();
                    break;
                case 4:
                    pd.dismiss();
                    MyToast.makeText(LoginActivity.this, "升级成功！", Toast.LENGTH_LONG)
                            .show();
                    break;
                case 5:
                    pd.dismiss();
                    MyToast.makeText(LoginActivity.this, "升级失败！", Toast.LENGTH_LONG)
                            .show();
                    break;
                case 6:
                    pd.dismiss();
                    MyToast.makeText(LoginActivity.this, "网络异常,升级失败！",
                            Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    pd.dismiss();
                    MyToast.makeText(LoginActivity.this, msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    pd.dismiss();
                    MyToast.makeText(LoginActivity.this, "失败！", Toast.LENGTH_LONG)
                            .show();
            }
        }
    };

    /**
     * Returns true only when the archive parses, has at least one signature, declares this app's
     * package name, and has a signature array equal to the installed one element by element in
     * order. Any exception gives false.
     */
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    // 定义文件下载方法
    public void startDownload(String urlStr) {
        // Runs on the worker thread started in initContent. Outcomes go back through the handler
        // as codes 4, 5, 6 or 101.
        try {
            InputStream is;
            FileOutputStream os;
            // sd 卡的路径
            String newpath = null;
            boolean sdCardExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
            // Without mounted external storage, it returns after a toast and sends no handler
            // message.
            if (sdCardExist) {
                newpath = Environment.getExternalStoragePublicDirectory("/CCMS").getPath();
            } else {
                MyToast.makeText(this, "没有SD卡！", Toast.LENGTH_LONG).show();
                return;
            }
            // 如果没有这个文件夹先创建文件夹
            File baseDir = new File(newpath);
            baseDir.mkdir();
            // 下载的apk文件路径
            File file = new File(newpath + File.separator + "CCMS.apk");

            // An existing CCMS.apk is deleted so the new download starts from an empty file.
            if (file.exists()) {
                file.delete();
            }

            // 发送根据地址创建get连接
            HttpGet request = new HttpGet(urlStr);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            // 判断是否请求成功
            if (code == HttpStatus.SC_OK) {
                is = response.getEntity().getContent();
                os = null;
                try {
                    os = new FileOutputStream(newpath + File.separator
                            + "CCMS.apk");
                    // Copies in 8 KB chunks until read returns -1. The finally block closes both
                    // streams and shuts down the client even when the copy throws.
                    byte[] buf = new byte[8192];
                    int hasRead = -1;
                    while ((hasRead = is.read(buf)) != -1) {
                        os.write(buf, 0, hasRead);
                    }
                } finally {
                    if (os != null)
                        os.close();
                    is.close();
                    client.getConnectionManager().shutdown();
                }
                // 关闭进度框
                pd.dismiss();

                File file2 = new File(newpath + File.separator
                        + "CCMS.apk");

                // 校验安装包的包名及签名与当前应用一致
                if (!hasSameSigner(file2)) {
                    file2.delete();
                    handler.sendEmptyMessage(5);
                    return;
                }

                // 跳转到新版本安装界面
                Intent intent = new Intent();
                // NEW_TASK with ACTION_VIEW and the package-archive MIME type opens the system
                // installer for the file. Code 4 is sent right after the intent starts, not after
                // installation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file2), "application/vnd.android.package-archive");
                startActivity(intent);
                handler.sendEmptyMessage(4);

            } else {
                // Any non-200 status is reported as a network failure (code 6).
                handler.sendEmptyMessage(6);

            }

        } catch (Exception e) {
            // Exceptions from storage, the request or the copy are sent as code 101 with their
            // text.
            Message msg = handler.obtainMessage(101, "系统错误:" + e.toString());
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }


}
