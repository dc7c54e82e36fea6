/*
 * Checks the launcher's two buttons and both ways into the editor. The camera and gallery apps are
 * played through Robolectric's recorded intents and receiveResult. The camera test writes the
 * photo to the EXTRA_OUTPUT path itself and returns no data, because Welcome reads only that path
 * for a camera result.
 */
package com.galtelin.quandh.funnycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest extends AppFlow {

	private static void assertPhotoShown(EditFrames editor) {
		assertFalse(editor.isFinishing());
		ImageView photo = editor.findViewById(R.id.Orig_Image);
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// The loaded bitmap keeps the photo's 200-pixel width, and (100, 150) is its centre.
		assertEquals(200, shown.getWidth());
		assertTrue(near(PHOTO_COLOR, shown.getPixel(100, 150)));
	}

	@Test
	public void opensWithTheTwoButtons() throws Exception {
		Welcome welcome = launch();
		assertEquals("Take a photo",
				((Button) welcome.findViewById(R.id.camera_Button)).getText().toString());
		assertEquals("Choose from gallery",
				((Button) welcome.findViewById(R.id.gallery_Button)).getText().toString());
	}

	@Test
	public void galleryPickOpensThePhotoInTheEditor() throws Exception {
		Welcome welcome = launch();
		EditFrames editor = pickFromGallery(welcome);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A gallery pick stays a content Uri and is flagged as not a file Uri.
		assertEquals("content", app().getSelectedUri().getScheme());
		assertFalse(app().isFileUri());
		assertPhotoShown(editor);
	}

	@Test
	public void cameraPhotoOpensInTheEditor() throws Exception {
		Welcome welcome = launch();
		welcome.findViewById(R.id.camera_Button).performClick();
		Intent capture = shadowOf(welcome).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output is the shared temp file that Welcome rebuilds on the result.
		assertTrue(output.getPath().endsWith("/" + Utils.TEMP_PHOTO_FILE));
		try (OutputStream out = new FileOutputStream(output.getPath())) {
			photo().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Null data, since Welcome does not read it for a camera result.
		shadowOf(welcome).receiveResult(capture, Activity.RESULT_OK, null);

		assertEquals(output, app().getSelectedUri());
		assertTrue(app().isFileUri());
		assertPhotoShown(open(EditFrames.class, shadowOf(welcome).getNextStartedActivity()));
	}

	@Test
	public void cancelledCameraLeavesWelcomeAsItIs() throws Exception {
		Welcome welcome = launch();
		welcome.findViewById(R.id.camera_Button).performClick();
		Intent capture = shadowOf(welcome).getNextStartedActivityForResult().intent;
		shadowOf(welcome).receiveResult(capture, Activity.RESULT_CANCELED, null);

		// The capture request is still the last thing that Welcome started.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
				shadowOf(welcome).getNextStartedActivity().getAction());
		assertNull(app().getSelectedUri());
		assertFalse(welcome.isFinishing());
	}
}
