/*
 * Shows and hides one progress dialog for a context: start creates the dialog on first use, and
 * stop dismisses it and drops it. The message is applied only when the dialog is built, so each
 * start that follows a stop reuses the current msg.
 */
package com.LorlaTix;

import android.app.ProgressDialog;
import android.content.Context;

//@@@
// Progress Bar Control
//@@@
public class FR_ProgressDialog {

	 ProgressDialog progressDialog = null;
	 Context myContext = null;
	 String msg = "\ufffd\ufffd\ufffd\u077c\ufffd\ufffd\ufffd\ufffd\u0421\ufffd";
	 
	 public FR_ProgressDialog(Context myContext)
	 {
		 this.myContext = myContext;
	 }
	 
	 public FR_ProgressDialog(Context myContext,String msg)
	 {
		this.myContext = myContext;
		this.msg = msg;
	 }
	 
	 public void startProgressDialog()
	 {
		 if (progressDialog == null) 
		 {
			   progressDialog =  new ProgressDialog(myContext);
			   progressDialog.setCanceledOnTouchOutside(false);
			   progressDialog.setMessage(msg);
		 }
		 
		 progressDialog.show();
	 }
	 
	 public void stopProgressDialog()
	 {
		 if(progressDialog != null)
		 {
			 progressDialog.dismiss();
			 // Clearing the reference makes the next start build a new dialog; calling stop before
			 // any start does nothing.
			 progressDialog = null;
		}
	
	 }
	
}
