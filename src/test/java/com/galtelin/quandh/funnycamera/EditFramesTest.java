/*
 * Drives the editor through AppFlow with a 200x300 photo in one colour and checks what a user
 * sees. That covers the frame strip and its thumbnails, and the frame drawn over the photo. It
 * also covers rotation and touch changes to the photo's image matrix, the colour filter dialog,
 * and the saved JPEG in its frame. Expected colours come from pixel (0,0) of each frame asset,
 * taken as that frame's border colour. Matrix checks start from the matrix the editor set up and
 * apply the same step, so they do not depend on the photo's first fit.
 */
package com.galtelin.quandh.funnycamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.sileria.android.view.HorzListView;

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
public class EditFramesTest extends AppFlow {

	/**
	 * Asset order is taken as the strip's order, which frameColor relies on.
	 */
	private String[] frames() throws Exception {
		return app().getAssets().list("frames");
	}

	/** The border colour of the n-th frame that the strip lists. */
	private int frameColor(int n) throws Exception {
		return BitmapFactory.decodeStream(app().getAssets().open("frames/" + frames()[n]))
				.getPixel(0, 0);
	}

	private static float[] values(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	private static float[] photoMatrix(EditFrames editor) {
		return values(((ImageView) editor.findViewById(R.id.Orig_Image)).getImageMatrix());
	}

	/**
	 * xy holds x,y pairs, one per pointer, with ids 0, 1 and so on: (100, 200, 200, 200) makes two
	 * pointers 100 apart on one line.
	 */
	private static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0,
				1, 1, 0, 0, 0, 0));
	}

	private static Bitmap savedPicture(Intent results) {
		return BitmapFactory.decodeFile(results.getStringExtra("IMAGE_DATA"));
	}

	private static void pressBack(EditFrames editor, int button) {
		// Both halves of the key press are sent, since the activity may act on either.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The editor waits for the answer.
		assertFalse(editor.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	private static void chooseColorFilter(EditFrames editor, int position) {
		editor.findViewById(R.id.color_Button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view holds the filter list as its first child.
		ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.custom))
				.getChildAt(0);
		// Eleven rows; position 0 leaves the photo without a filter, as the filter test shows.
		assertEquals(11, list.getAdapter().getCount());
		list.performItemClick(null, position, 0);
	}

	@Test
	public void stripListsEveryFrameWithLoadedThumbnails() throws Exception {
		HorzListView strip = editPhoto().findViewById(R.id.frames_gallery);
		assertEquals(frames().length, strip.getAdapter().getCount());
		// A row of the strip's own adapter, kept off screen so that its fade-in is not drawn away.
		ImageView thumbnailView = (ImageView) strip.getAdapter().getView(0, null, strip);
		// Polls for up to about ten seconds, idling the main looper each time, until the loader
		// has set the fade-in animation, which marks the bitmap as delivered.
		for (int i = 0; i < 200 && thumbnailView.getAnimation() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Loaded from assets://, scaled by the processor to 100x90 plus the medium density's
		// 10x11, and faded in.
		assertTrue(thumbnailView.getAnimation() instanceof AlphaAnimation);
		Bitmap thumbnail = ((BitmapDrawable) thumbnailView.getDrawable()).getBitmap();
		assertEquals(110, thumbnail.getWidth());
		assertEquals(101, thumbnail.getHeight());
		// The corner pixel matches the first frame, so the scaled bitmap is that frame.
		assertTrue(near(frameColor(0), thumbnail.getPixel(0, 0)));
	}

	@Test
	public void tappedFrameShowsOverThePhotoAndAgainOnResume() throws Exception {
		EditFrames editor = editPhoto();
		HorzListView strip = editor.findViewById(R.id.frames_gallery);
		// Taps the third frame, index 2.
		strip.performItemClick(null, 2, 0);

		// The choice is kept in MyApp, which is what lets a new editor show it again below.
		assertEquals(2, app().getSelectedFrame());
		ImageView frame = editor.findViewById(R.id.frame_image);
		Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
		assertTrue(near(frameColor(2), shown.getPixel(0, 0)));
		// Fitted to the screen's width.
		assertEquals(320f / shown.getWidth(), values(frame.getImageMatrix())[Matrix.MSCALE_X],
				1e-4f);

		// Opening a new editor reads the frame index back from MyApp.
		EditFrames again = open(EditFrames.class, new Intent(app(), EditFrames.class));
		Bitmap shownAgain = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.frame_image))
				.getDrawable()).getBitmap();
		assertTrue(near(frameColor(2), shownAgain.getPixel(0, 0)));
	}

	@Test
	public void rotateButtonsTurnThePhotoAboutTheScreenCentre() throws Exception {
		EditFrames editor = editPhoto();
		Matrix expected = new Matrix();
		// Starts from whatever matrix the editor set up, so only the change is checked.
		expected.setValues(photoMatrix(editor));

		editor.findViewById(R.id.left_Rotate_Button).performClick();
		// One left press is -5 degrees about (160, 235), the middle of a 320x470 screen.
		expected.postRotate(-5, 160, 235);
		assertArrayEquals(values(expected), photoMatrix(editor), 1e-3f);

		editor.findViewById(R.id.right_Rotate_Button).performClick();
		editor.findViewById(R.id.right_Rotate_Button).performClick();
		// Two right presses add 5 degrees each.
		expected.postRotate(10, 160, 235);
		assertArrayEquals(values(expected), photoMatrix(editor), 1e-3f);
	}

	@Test
	public void touchDragsAndPinchesThePhotoAndHidesTheStrip() throws Exception {
		EditFrames editor = editPhoto();
		View photo = editor.findViewById(R.id.Orig_Image);
		View strip = editor.findViewById(R.id.ll_lisview);
		Matrix expected = new Matrix();
		expected.setValues(photoMatrix(editor));

		touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
		// The strip hides as soon as a finger goes down.
		assertEquals(View.INVISIBLE, strip.getVisibility());
		touch(photo, MotionEvent.ACTION_MOVE, 130, 150);
		touch(photo, MotionEvent.ACTION_UP, 130, 150);
		// A one-finger move of (30, 50) pans by the same amount.
		expected.postTranslate(30, 50);
		assertArrayEquals(values(expected), photoMatrix(editor), 1e-3f);

		touch(photo, MotionEvent.ACTION_DOWN, 100, 200);
		touch(photo, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
		touch(photo, MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
		// Pointers 100 apart move to 200 apart, so the scale is 2, about their midpoint (150,
		// 200).
		expected.postScale(2, 2, 150, 200);
		assertArrayEquals(values(expected), photoMatrix(editor), 1e-3f);

		editor.findViewById(R.id.select_Frame_Button).performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
	}

	@Test
	public void colorFilterTintsThePhotoAndTheSavedPicture() throws Exception {
		EditFrames editor = editPhoto();
		ImageView photo = editor.findViewById(R.id.Orig_Image);
		chooseColorFilter(editor, 0);
		// Position 0 removes any filter.
		assertNull(photo.getColorFilter());
		// Red and blue swapped.
		chooseColorFilter(editor, 7);
		assertNotNull(photo.getColorFilter());

		Bitmap saved = savedPicture(save(editor));
		// (150, 200) lies inside the photo, whose rgb(200, 100, 50) now reads rgb(50, 100, 200).
		// (5, 200) lies on the frame's edge, which the filter leaves untinted.
		assertTrue(near(Color.rgb(50, 100, 200), saved.getPixel(150, 200)));
		assertTrue(near(frameColor(0), saved.getPixel(5, 200)));
	}

	@Test
	public void okAndBackYesSaveThePhotoInTheFrame() throws Exception {
		// With no frame tapped, frame 0 is used.
		Intent results = save(editPhoto());
		File saved = new File(results.getStringExtra("IMAGE_DATA"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "funnycamera"),
				saved.getParentFile());
		// Eight digits, an underscore and six digits, then .jpeg.
		assertTrue(saved.getName().matches("IMG_\\d{8}_\\d{6}\\.jpeg"));
		Bitmap picture = savedPicture(results);
		// At the frame's own size, the frame on the edge and the photo in the middle.
		assertEquals(300, picture.getWidth());
		assertEquals(400, picture.getHeight());
		assertTrue(near(frameColor(0), picture.getPixel(5, 200)));
		// The photo colour survives JPEG encoding within near's tolerance.
		assertTrue(near(PHOTO_COLOR, picture.getPixel(150, 200)));

		EditFrames editor = editPhoto();
		pressBack(editor, AlertDialog.BUTTON_POSITIVE);
		// Back then Yes also saves and opens Results.
		assertTrue(savedPicture(nextStarted(editor, Results.class)) != null);
	}

	@Test
	public void cancelAndBackNoReturnToWelcome() throws Exception {
		EditFrames editor = editPhoto();
		editor.findViewById(R.id.cancel_Button).performClick();
		assertReturnsToWelcome(editor);

		editor = editPhoto();
		// Back then No ends the same way as Cancel.
		pressBack(editor, AlertDialog.BUTTON_NEGATIVE);
		assertReturnsToWelcome(editor);
	}

	@Test
	public void noPhotoChosenShowsCouldNotLoadAndCloses() throws Exception {
		// A fresh MyApp has no selected Uri, so the editor has nothing to load.
		EditFrames editor = open(EditFrames.class, new Intent(app(), EditFrames.class));
		assertEquals(app().getString(R.string.could_not_load), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}
}
