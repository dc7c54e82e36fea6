/*
 * Shared steps for the Robolectric tests. They launch the app through the manifest's launcher and
 * put a plain photo in the media store. They then pick it with Welcome's gallery button and open
 * the editor it starts. Later helpers press the editor's save, poll for activities started by a
 * save that finishes off the main thread, and compare colours with a tolerance. The field pick
 * carries the gallery intent from pickFromGallery to the test that checks it.
 */
package com.galtelin.quandh.funnycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;

/** Walks the app as a user does, from the manifest's launcher entry. */
abstract class AppFlow {

	/**
	 * Each channel differs, so a swapped-channel filter shows: swapping red and blue gives rgb(50,
	 * 100, 200).
	 */
	static final int PHOTO_COLOR = Color.rgb(200, 100, 50);

	/** What the gallery button last asked for. */
	Intent pick;

	MyApp app() {
		return (MyApp) RuntimeEnvironment.getApplication();
	}

	Welcome launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		// Resolving the launcher entry, rather than naming Welcome, makes the test fail if the
		// manifest's launcher changes; the cast then fails if that entry is not Welcome.
		String name = app().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		return (Welcome) open(Class.forName(name).asSubclass(Activity.class), main);
	}

	static <T extends Activity> T open(Class<T> activity, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO_COLOR);
		return photo;
	}

	/** Puts a photo in the gallery and picks it there. */
	EditFrames pickFromGallery(Welcome welcome) throws Exception {
		ContentResolver cr = app().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = cr.openOutputStream(uri)) {
			photo().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		welcome.findViewById(R.id.gallery_Button).performClick();
		pick = shadowOf(welcome).getNextStartedActivityForResult().intent;
		// The new Uri goes back as the result data, as the gallery returns it, so Welcome's
		// gallery branch stores it.
		shadowOf(welcome).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		return open(EditFrames.class, shadowOf(welcome).getNextStartedActivity());
	}

	EditFrames editPhoto() throws Exception {
		return pickFromGallery(launch());
	}

	/** The next activity that {@code from} starts, waiting for the save thread where need be. */
	static Intent nextStarted(Activity from, Class<?> target) throws InterruptedException {
		// At most 200 rounds of 50 ms, about ten seconds, before failing.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			// getNextStartedActivity removes what it returns, so activities of other classes are
			// skipped and dropped.
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(target.getName())) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(target.getSimpleName() + " was not started");
	}

	/** Presses OK and returns the Results intent that the save sends. */
	static Intent save(EditFrames editor) throws InterruptedException {
		editor.findViewById(R.id.ok_Button).performClick();
		Intent results = nextStarted(editor, Results.class);
		assertNotNull(results.getStringExtra("IMAGE_DATA"));
		return results;
	}

	/** {@code from} has closed and brought back Welcome above nothing else. */
	static void assertReturnsToWelcome(Activity from) throws InterruptedException {
		// assertEquals on the whole flag set means CLEAR_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, nextStarted(from, Welcome.class).getFlags());
		assertTrue(from.isFinishing());
	}

	/**
	 * Compares red, green and blue only, each within 11: 200 against 211 passes, against 212
	 * fails.
	 */
	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
	}
}
