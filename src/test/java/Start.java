/*
 * The package manager's launch intent names the first activity, which is loaded by class name and
 * built through Robolectric with that intent. print then walks the decor view depth first and
 * writes one line for each visible TextView, adding its id's entry name when it has a positive id.
 */
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does (the manifest's MAIN/LAUNCHER activity, with AppBase) and
 * prints what the first screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup takes the activity through creation and resume, so the first screen's views exist
		// before the walk.
		Activity first = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("application: " + first.getApplication().getClass().getName());
		System.out.println("screen: " + first.getClass().getName());
		print(first.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		// A hidden group is still walked, so a visible TextView inside a gone parent is printed
		// too.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			System.out.println(indent + v.getClass().getSimpleName()
					+ (v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "")
					+ ": \"" + ((TextView) v).getText() + "\"");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
