/*
 * Holds app-wide selection state for the life of the process: a chosen image Uri, a flag for
 * whether that Uri is a file, a decoded Bitmap and a selected frame id. Activities can share these
 * values through the Application object instead of passing them in intents.
 */
package com.galtelin.quandh.funnycamera;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

public class MyApp extends Application {

	private long selectedFrame;

	public Uri getSelectedUri() {
		return selectedUri;
	}

	private Uri selectedUri;

	private boolean fileUri;
	private Bitmap selectedBitmap;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void setSelectedUri(Uri uri) {
		selectedUri = uri;
	}

	public boolean isFileUri() {
		return fileUri;
	}

	public void setFileUri(boolean fileUri) {
		this.fileUri = fileUri;
	}

	public Bitmap getBitmap() {
		return selectedBitmap;
	}

	public void setBitmap(Bitmap bt) {
		selectedBitmap = bt;
	}

	/**
	 * Requires a bitmap to be set. It frees the bitmap's pixels, and afterwards getBitmap returns
	 * null.
	 */
	public void recycleBitmap() {
		this.selectedBitmap.recycle();
		this.selectedBitmap = null;
	}

	public long getSelectedFrame() {
		return selectedFrame;
	}

	public void setSelectedFrame(long selectedFrame) {
		this.selectedFrame = selectedFrame;
	}
}
