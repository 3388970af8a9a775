package com.bn.ccms.activitys;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bn.util.WindowPermissionCheck;

import java.io.InputStream;
import java.net.URL;

/**
 * Full-screen dialog that renders one message's HTML, loading any referenced images from their
 * URLs on a background thread.
 */
public class MessageDetailDialog extends Dialog{
	private String messageString;
	private ImageButton ok_bt;
	private Context context;
	private TextView messagedetailTxt;
	
	/**
	 * Fetches each image synchronously from its URL; on any failure, or when the data is not an
	 * image, it returns null and the image is left out.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {  
		public Drawable getDrawable(String source) {  
		    Drawable drawable = null;  
		    URL url;  
		    try {  
		        url = new URL(source);  
		        InputStream in = url.openStream();
		        try {
		            drawable = Drawable.createFromStream(in, ""); // 获取网路图片  
		        } finally {
		            in.close();
		        }
		    } catch (Exception e) {  
		        e.printStackTrace();  
		        return null;  
		    }  
		    if (drawable == null)
		        return null;
		    // A drawable needs bounds before it is drawn; natural width and height are used with
		    // no scaling.
		    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
		            drawable.getIntrinsicHeight());  
		    return drawable;  
		}  
    };  

	public MessageDetailDialog(Context context) {
		super(context);		
	}

	public MessageDetailDialog(Context context,String messageString) {
		super(context);		
		this.messageString=messageString;
		this.context=context;
	}
	public void onCreate(Bundle savedInstanceState) {
		// Window feature and flags are set before super.onCreate and setContentView, because a
		// title feature can no longer be requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE );
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		// With the overlay permission the dialog appears over other apps; without it, it stays an
		// ordinary dialog.
		WindowPermissionCheck.setOverlayType(getWindow());	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagedetail);		
		
		messagedetailTxt=(TextView)findViewById(R.id.messagedetailTxt);
		messagedetailTxt.setText(Html.fromHtml(messageString,null,null));	
		// 图片在后台线程下载，下载完后再显示带图片的内容
		new Thread() {
			public void run() {
				final Spanned html = Html.fromHtml(messageString,imgGetter,null);
				messagedetailTxt.post(new Runnable() {
					public void run() {
						messagedetailTxt.setText(html);
					}
				});
			}
		}.start();
		// Scrolling movement lets long message text scroll inside the TextView.
		messagedetailTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
		ok_bt=(ImageButton)findViewById(R.id.ok);
		ok_bt.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				MessageDetailDialog.this.dismiss();
			}
		});
	}

}
