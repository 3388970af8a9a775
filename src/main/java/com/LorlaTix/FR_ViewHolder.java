/*
 * Carries an ImageView and a TextView as public fields and has no behaviour of its own.
 */
package com.LorlaTix;

import android.widget.ImageView;
import android.widget.TextView;

//@@@
// ViewHolder版
//@@@
public class FR_ViewHolder {
	
		public ImageView image;
		public TextView title;

}
