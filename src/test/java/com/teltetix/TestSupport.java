package com.teltetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.teltetix.base.MyService;
import com.teltetix.helper.CommonUtils;
import com.teltetix.myView.MyDialogToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests of the main screen share: waiting for the server, the bound service, screenshots. */
public final class TestSupport {
	private TestSupport() {
	}

	public interface Probe<T> {
		T get() throws Exception;
	}

	/** Idles the main looper until the probe answers non-null and not false, for at most ms. */
	public static <T> T await(Probe<T> probe, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Idling runs what worker threads posted to the main looper, so their answers land
			// before the probe looks.
			shadowOf(Looper.getMainLooper()).idle();
			T value = probe.get();
			// Treating FALSE like null lets a probe return a plain boolean condition.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			// The deadline is checked only after a probe, so the last probe still gets its chance.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The pause gives worker threads time to progress between idles.
			Thread.sleep(50);
		}
	}

	/** MainActivity drops a tap within 500 ms of the last one, kept in a static that outlives a test. */
	public static void forgetLastTap() throws Exception {
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// The target is null because the field is static. Zero makes the next tap count.
		last.setLong(null, 0);
	}

	/** MyDialogToast shows one message at a time, in a static dialog that outlives a test: closes it. */
	public static void noDialogShowing() {
		try {
			// Dismissing throws when the dialog belongs to an earlier test's window. That is
			// ignored, since the aim is only that nothing stays shown.
			MyDialogToast.dismiss();
		} catch (IllegalStateException shownInAnEarlierTest) {
		}
	}

	/** As the system would, hands MainActivity's bindService the binder of a running MyService. */
	public static void bindMyService() {
		Application app = RuntimeEnvironment.getApplication();
		MyService service = Robolectric.buildService(MyService.class).create().get();
		// Robolectric then hands this binder to any bindService for that component.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class), service.onBind(null));
	}

	/** Draws the activity's window to target/screens/NAME.png. */
	public static void screen(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// A fixed 480x800 size keeps every screenshot the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result of mkdirs is ignored: a directory that already exists is fine.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
