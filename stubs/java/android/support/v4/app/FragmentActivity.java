// Stands in for android.support.v4.app.FragmentActivity (support-v4): an android.app.Activity
// whose support fragment manager hands on to the framework's fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	/**
	 * A new wrapper on each call; the support library returns one manager per activity.
	 */
	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}
}
