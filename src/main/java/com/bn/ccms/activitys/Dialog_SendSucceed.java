package com.bn.ccms.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bn.util.WindowPermissionCheck;

public class Dialog_SendSucceed extends Dialog {
	private String hostunit;
	private TextView content_tv, unit_tv;
	private ImageButton ok_bt;

	public Dialog_SendSucceed(Context context, String hostunit,
			String stationname, String sntcode, String stationphoneno,
			String content) {
		super(context);
		this.hostunit = hostunit;
	}

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowPermissionCheck.setOverlayType(getWindow());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomedialog);
		unit_tv = (TextView) findViewById(R.id.unit);
		ok_bt = (ImageButton) findViewById(R.id.ok);
		unit_tv.setText(hostunit);
		ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog_SendSucceed.this.dismiss();
			}
		});
	}
}
