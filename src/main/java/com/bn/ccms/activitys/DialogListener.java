package com.bn.ccms.activitys;

public interface DialogListener {
	public void refreshActivity(Object object);

	public void cancelActivity(Object object);
}
