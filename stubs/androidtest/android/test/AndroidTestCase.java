/*
 * Stand-in for android.test.AndroidTestCase (the served android-test jar only throws "Stub!"):
 * a JUnit 3 case whose getContext() returns the context its runner sets.
 */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
