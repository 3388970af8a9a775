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

public class Dialog_Help extends Dialog {
	private String help;
	private TextView help_tv;
	private ImageButton ok_bt;

	public Dialog_Help(Context context, String help) {
		super(context);
		this.help = help;
	}

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowPermissionCheck.setOverlayType(getWindow());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpdialog);
		help_tv = (TextView) findViewById(R.id.help);
		ok_bt = (ImageButton) findViewById(R.id.ok);
		help_tv.setText(help);
		ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog_Help.this.dismiss();
			}
		});
	}
}
