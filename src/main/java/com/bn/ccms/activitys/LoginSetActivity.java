/*
 * Lets the user enter the server host and port, prefilled from the locally stored server record.
 * save requires both fields, points GetWebService.URL and appBase.serverURL at host:port right
 * away, and runs checkconnect on a worker thread whose answer comes back to handler_testconn as
 * message 101. Only an exact "true" stores the record, returns host and port in the result intent
 * under code 10000 and closes the screen; any other answer keeps the screen open with a toast.
 */
package com.bn.ccms.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bn.ccms.model.LServerInfo;
import com.bn.ccms.service.userservice;
import com.bn.util.GetWebService;
import com.bn.util.DateUtils;

import java.util.Date;

/**
 * 服务器地址及端口设置页面
 */
public class LoginSetActivity extends AppCompatActivity {
    Context ct;
    Intent intent;
    EditText serverIpInput;
    EditText serverPortInput;
    userservice userv;
    TextView welcomeTextView;
    AppBase appBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_set);
        ct = this;
        userv = new userservice(ct);
        appBase = (AppBase) this.getApplication();
        serverIpInput = (EditText)findViewById(R.id.serverip);
        serverPortInput = (EditText)findViewById(R.id.serverport);
        // The launching intent is reused as the result intent, with the extras added.
        intent = getIntent();
        welcomeTextView = (TextView)findViewById(R.id.welcomeTextView);
        LServerInfo sinfo = userv.getServerInfo();
        // Prefills only when a record exists and its host is non-empty.
        if (sinfo!= null && !sinfo.get_serverip().equals("")) {
            serverIpInput.setText(sinfo.get_serverip());
            serverPortInput.setText(sinfo.get_serverport());
        }
        try {
            welcomeTextView.setText("Hi,欢迎登录冷链云平台 " + getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        return packInfo.versionName;
    }
    /**
     * Closes without setting a result.
     */
    public void qx(View view){
        this.finish();
    }
    public void save(View view){

        // Checks the untrimmed text, while the values used below are trimmed.
        if(serverIpInput.getText().toString().equals("")){
            Toast.makeText(LoginSetActivity.this,"请填写服务器IP地址",Toast.LENGTH_SHORT).show();
        }else if(serverPortInput.getText().toString().equals("")){
            Toast.makeText(LoginSetActivity.this,"请填写服务器端口号",Toast.LENGTH_SHORT).show();
        }else{
            // The port is always appended, "80" included, and both addresses stay changed even if
            // the connection test fails.
            GetWebService.URL="http://"+ serverIpInput.getText().toString().trim()+":"+ serverPortInput.getText().toString().trim()+"/WebService/CCMSPatrolAPP.asmx";
            appBase.serverURL = serverIpInput.getText().toString().trim() + ":"+ serverPortInput.getText().toString().trim();
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The network call runs off the UI thread; its raw answer, possibly null,
                        // is posted as msg.obj.
                        Object text=GetWebService.checkconnect();
                        Message msg = handler_testconn.obtainMessage();
                        msg.what = 101;
                        msg.obj = text;
                        handler_testconn.sendMessage(msg);
                    }
                }).start();

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Built on the UI thread with the activity, so handleMessage can touch the input views.
     */
    protected Handler handler_testconn = new Handler(){
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {// 判断标志位
                case 101:
                    if (msg.obj != null&&msg.obj.toString().equals("true")) {
                        try {
                            LServerInfo serverinfo = userv.getServerInfo();
                            // Updates a record with a non-zero id; otherwise saves a new one with
                            // id 1 and updtemplid 0.
                            if (serverinfo != null
                                    && serverinfo.get_id() != 0) {
                                serverinfo.set_serverip(serverIpInput.getText().toString().trim());
                                serverinfo.set_serverport(serverPortInput.getText().toString().trim());
                                serverinfo.set_updtdt(DateUtils.getDate(new Date()));
                                userv.updateServerInfo(serverinfo);
                            } else {
                                LServerInfo lSrvinfo=new LServerInfo();
                                lSrvinfo.set_serverip(serverIpInput.getText().toString().trim());
                                lSrvinfo.set_serverport(serverPortInput.getText().toString().trim());
                                String sCdate=DateUtils.getDate(new Date());
                                lSrvinfo.set_id(1);
                                lSrvinfo.set_updtdt(sCdate);
                                lSrvinfo.set_updtemplid(0);
                                userv.saveServerInfo(lSrvinfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The caller receives the trimmed values under the keys "serverIp" and
                        // "serverPort".
                        Bundle bundle=new Bundle();
                        bundle.putString("serverIp",serverIpInput.getText().toString().trim());
                        bundle.putString("serverPort",serverPortInput.getText().toString().trim());
                        intent.putExtras(bundle);
                        setResult(10000, intent);

                        LoginSetActivity.this.finish();
                        Toast.makeText(LoginSetActivity.this,"连接成功!", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(LoginSetActivity.this,"服务器无法连接，请重试!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
