/*
 * Shows a full-screen dialog that lists the given messages through MessageAdapter, passing on the
 * service, employee id and list it was built with. Pressing the OK button starts BaseAppActivity
 * from the dialog's context and then dismisses the dialog.
 */
package com.bn.ccms.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bn.util.WindowPermissionCheck;

import com.bn.ccms.model.LMessage;
import com.bn.ccms.service.MessageService;

import java.util.List;

public class MessageDialog extends Dialog{
	private List<LMessage> msgs;
	private ImageButton ok_bt;
	private ListView messageList;
	private Context context;
	int empId;
	MessageService msgService;
	public MessageDialog(Context context,MessageService msgService,int empId,List<LMessage> msgs) {
		super(context);
		this.msgs=msgs;
		this.context=context;
		this.msgService=msgService;
		this.empId=empId;
	}
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds the layout, so this step
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE );
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		// Floats over other apps only with the overlay permission, like the detail dialog.
		WindowPermissionCheck.setOverlayType(getWindow());	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);		
		
		messageList=(ListView)findViewById(R.id.messagelist);
		// The adapter gets the same list reference, so read flags it sets also show in this
		// dialog's msgs.
		MessageAdapter ma=new MessageAdapter(context,msgService,empId,msgs);
		messageList.setAdapter(ma);
		ok_bt=(ImageButton)findViewById(R.id.ok);
		ok_bt.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, BaseAppActivity.class);
				context.startActivity(intent); 
				MessageDialog.this.dismiss();
			}
		});
		
	}

}
