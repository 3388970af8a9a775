/*
 * Builds toast-like dialogs without showing them: a black box with large white text, 10-pixel
 * padding and one button that dismisses it. The caller must call show() on the returned
 * AlertDialog, and it stays up until dismissed. Two overloads take text and one takes a string
 * resource id, which also gives the button a different label.
 */
package com.bn.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

public class MyToast{
	
	public static AlertDialog makeText(Context context, String text1,
			int duration) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView textView=new TextView(context);
		// Constants.SIZE is 35, and setTextSize(float) reads it in scaled pixels, so the text
		// follows the user's font scale.
		textView.setTextSize(Constants.SIZE);
		textView.setBackgroundColor(Color.BLACK);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(10, 10, 10, 10);
		textView.setText(text1);
		builder.setView(textView);
		builder.setPositiveButton("关闭",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		});
		// create() only builds the dialog; nothing appears until the caller calls show().
		return builder.create();
	}
	public static AlertDialog makeText(Context context, String text1) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView textView=new TextView(context);
		textView.setTextSize(Constants.SIZE);
		textView.setBackgroundColor(Color.BLACK);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(10, 10, 10, 10);
		textView.setText(text1);
		builder.setView(textView);
		builder.setPositiveButton("关闭",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		});
		return builder.create();
	}
		public static AlertDialog makeText(Context context, int resId,
				int duration){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView textView=new TextView(context);
		textView.setTextSize(Constants.SIZE);
		textView.setBackgroundColor(Color.BLACK);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(10, 10, 10, 10);

		// setText(int) looks the id up in the app resources; an unknown id throws
		// Resources.NotFoundException.
		textView.setText(resId);
		builder.setView(textView);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
		
	}
	
}
