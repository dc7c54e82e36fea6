package com.galtelin.quandh.funnycamera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import java.io.File;

public class Utils {
	public static String TEMP_PHOTO_FILE = "tempphoto.png";
	public static String TEMP_CROP_FILE = "funny_photo_temp_to_crop";
	public static final long ITEMID_NOT_FOUND = -111111;
	public static final int MEDIA_TYPE_IMAGE = 1;
	
	/**
	 * Pending finalizers run first so that objects they release can be collected. The GC calls are
	 * only requests to the VM.
	 */
	public static void freeMemory() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	/**
	 * Registers an existing file with MediaStore so gallery apps list it as a PNG. Any failure is
	 * logged and ignored.
	 */
	public static void insertImageToDatabase(File file, String fileName, ContentResolver cr) {
		try {
			ContentValues values = new ContentValues();

			values.put(Images.ImageColumns.DISPLAY_NAME, fileName);
			values.put(Images.ImageColumns.MIME_TYPE, "image/png");

			// other columns we can set.
			
			values.put(Images.ImageColumns.ORIENTATION, 0);

			/**
			 * The id of the bucket the image is in. This is a read-only
			 * property that is automatically computed from the DATA column.
			 */
			values.put(Images.ImageColumns.BUCKET_ID, R.string.app_name);

			/**
			 * The name of the bucket the image is in. This is a read-only
			 * property that is automatically computed from the DATA column.
			 */
			values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, fileName);

			values.put(Images.ImageColumns.DATA, file.getAbsolutePath());

			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixed values apply to the listed heights. Any other height uses the formula: 1280 gives
	 * round(1.2*1540/180) = round(10.27) = 10.
	 */
	public static int getPadding(int height) {
		switch (height) {
		
		case 240: return 2;
		case 320: return 2;
		case 480: return 4;
		case 600: return 5;
		case 800: return 7;
		case 720: return 6;
		case 700: return 5;
		case 900: return 9;
		default:
			return Math.round(1.2f * (height + 260) / 180);
		}
		
	}

}
