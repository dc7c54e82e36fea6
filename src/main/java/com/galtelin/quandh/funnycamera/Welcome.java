/*
 * Starts one of two apps and waits for its result. The camera is told to write a full photo to a
 * fixed temp file on external storage. The gallery picker returns a content Uri. On success the
 * chosen Uri, and whether it is a file Uri, go into the application object. Only then does the
 * editor start, and it reads both values from there.
 */
package com.galtelin.quandh.funnycamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * The launcher: takes a photo with the camera or picks one from the gallery, keeps its Uri in
 * MyApp and opens EditFrames. Any result other than RESULT_OK leaves this screen as it is.
 */
public class Welcome extends Activity {

	/**
	 * Request codes that onActivityResult uses to tell the two sources apart.
	 */
	private static final int PICK_FROM_GALLERY = 1;
	private static final int TAKE_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		findViewById(R.id.camera_Button)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempPhotoUri());
						startActivityForResult(intent, TAKE_PHOTO);
					}
				});

		findViewById(R.id.gallery_Button)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, PICK_FROM_GALLERY);
					}
				});
	}

	private Uri getTempPhotoUri() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				Utils.TEMP_PHOTO_FILE));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		MyApp app = (MyApp) getApplication();
		if (requestCode == PICK_FROM_GALLERY) {
			app.setSelectedUri(data.getData());
			app.setFileUri(false);
		} else if (requestCode == TAKE_PHOTO) {
			// The result intent is not read for the camera, since the photo went to the
			// EXTRA_OUTPUT file; the same temp path is rebuilt instead.
			app.setSelectedUri(getTempPhotoUri());
			app.setFileUri(true);
		} else {
			// An unknown request code opens no editor.
			return;
		}
		startActivity(new Intent(this, EditFrames.class));
	}
}
