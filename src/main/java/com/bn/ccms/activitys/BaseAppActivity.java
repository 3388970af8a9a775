package com.bn.ccms.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bn.ccms.model.LMessage;
import com.bn.ccms.service.MessageService;
import com.bn.ccms.service.baseservice;
import com.bn.ccms.service.userservice;
import com.bn.util.BadgeView;
import com.bn.util.GetWebService;
import com.bn.util.MyToast;
import com.bn.util.WindowPermissionCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.serialization.SoapObject;

public class BaseAppActivity extends BaseActivity {
	baseservice baseserv;
	MessageService msgService;
	AppBase appBase;
	Context ct;
	userservice userv;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ct = this;
			userv = new userservice(ct);
			baseserv = new baseservice(ct);
			msgService = new MessageService(ct);
			setContentView(R.layout.main);
			appBase = (AppBase) this.getApplication();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindMessage() {
		List<LMessage> data = msgService.getNoReadMessage(appBase.getEmpid());
		int count = 0;
		if (data != null)
			count = data.size();
		setContentView(R.layout.main);
		if (data != null && data.size() > 0) {
			ImageButton btn = (ImageButton) findViewById(R.id.imageButton7);
			BadgeView bt = new BadgeView(this, btn);
			bt.setText(count + "");
			bt.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			bt.setTextColor(Color.WHITE);
			bt.setBadgeBackgroundColor(Color.RED);
			bt.setTextSize(12);
			bt.toggle();
		}
	}

	protected void onResume() {
		super.onResume();
		bindMessage();
	}

	public void showmessage(View v) {
		updateMessage();
		List<LMessage> data = msgService.getAllMessage(appBase.getEmpid());
		if (data != null && data.size() > 0) {
			MessageDialog dialog = new MessageDialog(this, msgService,
					appBase.getEmpid(), data);
			dialog.show();
		} else
			MyToast.makeText(BaseAppActivity.this, "没有通知！", Toast.LENGTH_LONG).show();
	}

	public void updatepwd(View v) {
		appBase.getInvestigatorno();
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.updatepwd,
				(ViewGroup) findViewById(R.id.updatepwddialog));

		final AlertDialog alert = new AlertDialog.Builder(this).create();
		WindowPermissionCheck.setOverlayType(alert.getWindow());
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setView(layout);
		Button okbt = (Button) layout.findViewById(R.id.okBtn);
		Button cancelbt = (Button) layout.findViewById(R.id.cancelBtn);
		okbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText oldpass = (EditText) layout.findViewById(R.id.oldPass);
				EditText newpass = (EditText) layout.findViewById(R.id.newPass);
				EditText newpass2 = (EditText) layout
						.findViewById(R.id.newpassagin);
				String oldpassword = oldpass.getText().toString();
				String newpassword = newpass.getText().toString();
				String newpassword2 = newpass2.getText().toString();
				alert.dismiss();
				if (!"".equals(oldpassword) && !"".equals(newpassword)
						&& !"".equals(newpassword2)) {
					if (!newpassword.equals(newpassword2))
						MyToast.makeText(ct, "两次输入秘密不同！", Toast.LENGTH_SHORT)
								.show();
					else {
						SoapObject so = GetWebService.modifyPass(appBase
								.getEmpid() + "", oldpassword, newpassword);
						if (so != null
								&& so.getProperty("IsSuccess").toString()
										.equals("true"))
							MyToast.makeText(ct, "密码修改成功！",
									Toast.LENGTH_SHORT).show();
						else
							MyToast.makeText(ct, "密码修改失败！",
									Toast.LENGTH_SHORT).show();
					}
				} else {
					MyToast.makeText(ct, "密码不能为空！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		cancelbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		alert.show();
	}

	public void cancelapp(View v) {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		WindowPermissionCheck.setOverlayType(alert.getWindow());
		alert.setMessage("确认注销吗？");
		alert.setTitle("提示");
		DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				Intent it = new Intent();
				it.setClass(BaseAppActivity.this, LoginActivity.class);
				startActivity(it);
			}
		};
		DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		alert.setButton("确认", listener1);
		alert.setButton2("取消", listener2);
		alert.show();
	}

	private ProgressDialog pd;// 进度条

	// 得到版本号
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	// 下载apk文件
	public void startDownload(String url) {
		try {
			// 判断是否有SD卡,并且可读写
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			String saveDir = Environment.getExternalStoragePublicDirectory(
					"/eqs").getPath();
			if (!sdCardExist) {
				MyToast.makeText(BaseAppActivity.this, "没有SD卡！", Toast.LENGTH_LONG)
						.show();
			} else {
				// ----------下载文件
				pd = ProgressDialog.show(this, "请等待...", "正在升级,请耐心等待...", true);
				// 创建文件路径的目录
				new File(saveDir).mkdir();
				File file = new File(saveDir + File.separator + "EQS.apk");
				if (file.exists()) {
					file.delete();
				}
				HttpGet httpGet = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(saveDir
								+ File.separator + "EQS.apk");
						byte[] buffer = new byte[8192];
						int count = 0;
						while ((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
						}
					} finally {
						if (fos != null)
							fos.close();
						is.close();
					}
					pd.dismiss();
					File apkfile = new File(saveDir + File.separator
							+ "EQS.apk");
					Intent in = new Intent();
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.setAction(Intent.ACTION_VIEW);
					in.setDataAndType(Uri.fromFile(apkfile),
							"application/vnd.android.package-archive");
					startActivity(in);

					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(6);
				}
			}
		} catch (Exception e) {
			Message msg = handler.obtainMessage(101, "系统错误:" + e.toString());
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (pd != null && msg != null && msg.obj != null) {
					pd.dismiss();
					MyToast.makeText(BaseAppActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 101:
				pd.dismiss();
				MyToast.makeText(BaseAppActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				pd.dismiss();
				MyToast.makeText(BaseAppActivity.this, "升级成功！",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				pd.dismiss();
				MyToast.makeText(BaseAppActivity.this, "升级失败！",
						Toast.LENGTH_LONG).show();
				break;
			case 6:
				pd.dismiss();
				MyToast.makeText(BaseAppActivity.this, "网络异常,升级失败！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				MyToast.makeText(BaseAppActivity.this, "失败！", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
}
