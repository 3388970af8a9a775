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

public class Dialog_Guide extends Dialog {
	private String guide;
	private TextView guide_tv;
	private ImageButton ok_bt;

	public Dialog_Guide(Context context, String guide) {
		super(context);
		this.guide = guide;
	}

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowPermissionCheck.setOverlayType(getWindow());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidedialog);
		guide_tv = (TextView) findViewById(R.id.guide);
		ok_bt = (ImageButton) findViewById(R.id.ok);
		guide_tv.setText(guide);
		ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog_Guide.this.dismiss();
			}
		});
	}
}
