/*
 * Two view-level checks: StartLoadImage with an empty or null address, and
 * AllCapTransformationMethod applied to plate text.
 */
package com.teltetix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltetix.carwashing.AllCapTransformationMethod;
import com.teltetix.carwashing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAndImageTest {

	@Test
	public void emptyImageAddressShowsPlaceholder() {
		Context context = RuntimeEnvironment.getApplication();
		// The ImageLoader singleton has to be initialized before disPlay; it is destroyed in
		// finally so later tests can initialize it again.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		try {
			ImageView avatar = new ImageView(context);
			// An empty address with a placeholder resource still leaves a drawable; a null address
			// with resource 0 leaves the view without one.
			StartLoadImage.disPlay("", avatar, R.drawable.ic_launcher);
			assertNotNull(avatar.getDrawable());
			ImageView cover = new ImageView(context);
			StartLoadImage.disPlay(null, cover, 0, false, true);
			assertNull(cover.getDrawable());
			StartLoadImage.clearAll();
		} finally {
			ImageLoader.getInstance().destroy();
		}
	}

	@Test
	public void plateShowsInCapitalsButKeepsTypedText() {
		TextView plate = new TextView(RuntimeEnvironment.getApplication());
		plate.setTransformationMethod(new AllCapTransformationMethod());
		// The transformation changes only what is drawn: getText keeps the typed lowercase, and
		// the Chinese character is left unchanged by the uppercasing.
		plate.setText("沪a12b3");
		assertEquals("沪a12b3", plate.getText().toString());
		assertEquals("沪A12B3", plate.getTransformationMethod()
				.getTransformation(plate.getText(), plate).toString());
	}
}
