/*
 * Opens Results on the intent a real save produced, so the tests see the 300x400 framed JPEG. They
 * check its display, its buttons' intents, the wallpaper, the ad counter and Utils.getPadding. The
 * ad test starts from the counter state that editPhoto and save leave behind, so the order of
 * calls within it matters.
 */
package com.galtelin.quandh.funnycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsTest extends AppFlow {

	@Test
	public void showsTheSavedPictureAtScreenHeightAndBackReturnsToWelcome() throws Exception {
		Results results = open(Results.class, save(editPhoto()));
		ViewGroup.LayoutParams size = results.findViewById(R.id.imageToShow).getLayoutParams();
		int height = results.getResources().getDisplayMetrics().heightPixels;
		// The 300x400 frame keeps its aspect ratio.
		assertEquals(height, size.height);
		// Width follows the frame's 3:4 ratio with integer division: a 470 pixel height gives
		// 141000 / 400 = 352.
		assertEquals(height * 300 / 400, size.width);

		// Only the key-down is sent; that alone closes the screen.
		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertReturnsToWelcome(results);

		Results broken = open(Results.class,
				new Intent(app(), Results.class).putExtra("IMAGE_DATA", "/no/such.jpeg"));
		assertEquals(app().getString(R.string.could_not_load), ShadowToast.getTextOfLatestToast());
		assertReturnsToWelcome(broken);
	}

	@Test
	public void shareViewAndRateSendTheirIntents() throws Exception {
		Intent saved = save(editPhoto());
		Uri picture = Uri.fromFile(new File(saved.getStringExtra("IMAGE_DATA")));
		Results results = open(Results.class, saved);

		results.findViewById(R.id.share_Button).performClick();
		Intent share = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared stream is a file Uri of the saved path, with the app name as text.
		assertEquals(picture, share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(app().getString(R.string.app_name),
				share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		results.findViewById(R.id.view_Button).performClick();
		Intent view = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(picture, view.getData());
		// The view intent names the picture with a generic image type for any viewer.
		assertEquals("image/*", view.getType());

		results.findViewById(R.id.star_Button).performClick();
		// The rate button opens the store page for this package and thanks the user.
		assertEquals(Uri.parse("market://details?id=" + app().getPackageName()),
				shadowOf(results).getNextStartedActivity().getData());
		assertEquals(app().getString(R.string.thank_5_star), ShadowToast.getTextOfLatestToast());
		// Where no app takes the store page.
		shadowOf(app()).checkActivities(true);
		results.findViewById(R.id.star_Button).performClick();
		assertEquals(app().getString(R.string.not_found_google_play),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperYesSetsThePicture() throws Exception {
		Results results = open(Results.class, save(editPhoto()));
		results.findViewById(R.id.wallpaper_Button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		// Lets work posted by the dialog's click run before the wallpaper is read.
		ShadowLooper.idleMainLooper();
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app()))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(wallpaper);
		// (150, 200) lies in the photo inside the frame.
		assertTrue(near(PHOTO_COLOR, wallpaper.getPixel(150, 200)));
	}

	@Test
	public void anAdIsShownAtTheThresholdAndTheCountRestarts() throws Exception {
		// A fresh install: EditFrames counts 2, then each Results visit one more.
		Intent saved = save(editPhoto());
		// Each opening of Results adds one, so starting at 3 reaches the threshold exactly.
		for (int count = 3; count <= MyCounter.threshold; count++) {
			open(Results.class, saved);
			assertEquals(count, MyCounter.getInt(app(), 1));
		}
		// At the threshold the ad is asked for; once it has loaded and shown, the count is 0.
		open(Results.class, saved);
		assertEquals(0, MyCounter.getInt(app(), 1));
	}

	@Test
	public void paddingForAScreenHeight() {
		assertEquals(4, Utils.getPadding(480));
		assertEquals(10, Utils.getPadding(1280));
	}
}
