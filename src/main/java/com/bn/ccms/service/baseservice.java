/*
 * Declares a class whose only member is a constructor that ignores its Context.
 */
package com.bn.ccms.service;

import android.content.Context;

public class baseservice {
	
	public baseservice(Context context){
	}
}
