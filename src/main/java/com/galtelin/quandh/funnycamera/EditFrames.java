/*
 * An Activity that puts a user's photo behind a chosen decorative frame, lets them drag,
 * pinch-zoom, rotate and tint it, and saves the result as a JPEG. onCreate decodes the photo into
 * a downsampled, upright bitmap held by MyApp, places it with the shared `matrix`, and lists the
 * frame assets in itemArray for the horizontal gallery. Picking a frame loads it through
 * showFrameImage, which also records its size and on-screen placement. saveChanges later redraws
 * the photo through the same `matrix` and the frame through its image matrix onto a frame-sized
 * canvas. decodeSelectedImage must run before showSelectedImage, and initVariablesForMemoryCache
 * before resetAdapter.
 */
package com.galtelin.quandh.funnycamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.sileria.android.view.HorzListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class EditFrames extends Activity {

	MyApp app;
	/**
	 * Index into itemArray of the frame shown; mirrored into MyApp so onResume can restore it.
	 */
	int frameId;

	Uri selectedUri;
	ImageView selectImage;
	ImageView frameImage;
	Bitmap selectedFrameBitmap;
	private Dialog colorDialog;
	ColorFilter colorFilter;

	private DisplayMetrics displayMetrics;
	private int heightScreen;
	private int widthScreen;
	/**
	 * Frame bitmap size and on-screen placement, set by showFrameImage and read by saveChanges to
	 * undo that placement when composing the output.
	 */
	private float frameWidth;
	private float frameHeight;
	private float selectedWidth;
	private float selectedHeight;
	private float frameX;
	private float frameY;
	private float frameScaleFactor;

	/**
	 * Maps the photo bitmap to screen pixels; drag, zoom, the rotate buttons, showSelectedImage
	 * and saveChanges all work on this one instance.
	 */
	Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts; moves are applied to it rather than to the running
	 * matrix, so they never accumulate twice.
	 */
	Matrix savedMatrix = new Matrix();

	PointF midPoint = new PointF();
	int mode = 0;
	/**
	 * Finger distance when the second pointer went down, the base for the zoom ratio.
	 */
	float oldDist = 1f;
	PointF start = new PointF();
	boolean fileUri;

	/**
	 * Keys are the positions 0..n-1, so size() doubles as the valid range for frameId.
	 */
	private Hashtable<Integer, Params> itemArray = new Hashtable<Integer, Params>(
			1);

	private ImageAdapter adapter;
	private ImageLoader imageLoader = null;

	/**
	 * Only reads the MyCounter value, adds one and stores it back; nothing is displayed here.
	 */
	private void showAds() {
		int count = MyCounter.getInt(this, 1);
		count += 1;
		MyCounter.saveInt(this, count);
	}

	// Cache memory
	private void initVariablesForMemoryCache() {
		// set cache memory
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(1000000).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		// ImageLoader is a process-wide singleton, configured here before resetAdapter hands it to
		// the adapter.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	// get option
	private DisplayImageOptions getLoaderOptions(BitmapProcessor bitmapProcessor) {
		// The preprocessor runs before caching, so cached thumbnails are already at the scaled
		// size.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.empty).cacheInMemory(true)
				.cacheOnDisk(true).preProcessor(bitmapProcessor).build();
	}

	// Processor bitmap
	private BitmapProcessor getBitmapProcessor(final int width, final int height) {
		return new BitmapProcessor() {

			@Override
			public Bitmap process(Bitmap bmp) {
				// Scales to exactly width by height, ignoring the source aspect ratio.
				return Bitmap.createScaledBitmap(bmp, width, height, true);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApp) getApplication();
		if (app.getSelectedUri() == null) {
			Toast.makeText(EditFrames.this,
					getString(R.string.could_not_load), Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		Utils.freeMemory();
		fileUri = app.isFileUri();
		selectedUri = app.getSelectedUri();

		setContentView(R.layout.edit_frame);
		selectImage = findViewById(R.id.Orig_Image);
		frameImage = findViewById(R.id.frame_image);

		// Left Rotate Button
		Button LeftRotate_Button = findViewById(R.id.left_Rotate_Button);
		LeftRotate_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rotates 5 degrees about the screen centre, not the image centre; postRotate adds
				// the turn after any drag or zoom already in the matrix.
				matrix.postRotate(-5, widthScreen / 2, heightScreen / 2);
				selectImage.setImageMatrix(matrix);
			}
		});

		// color Button
		Button color_Button = findViewById(R.id.color_Button);
		color_Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Replaced by the built AlertDialog at the end of this handler; the item listener
				// dismisses whichever instance the field holds when tapped.
				colorDialog = new Dialog(EditFrames.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EditFrames.this);
				builder.setTitle(R.string.choose_color_filter);
				builder.setIcon(R.drawable.smiley_wink);
				ListView mListView = new ListView(EditFrames.this);
				mListView.setCacheColorHint(Color.TRANSPARENT);
				mListView.setDrawSelectorOnTop(true);
				// The order of these names must match the case numbers in ApplyColorFilter,
				// position 0 meaning no filter and 10 the last one.
				String[] colorName = {
						getString(R.string.filter_original),
						getString(R.string.filter_autumn),
						getString(R.string.filter_contrast),
						getString(R.string.filter_desert),
						getString(R.string.filter_displace),
						getString(R.string.filter_gb),
						getString(R.string.filter_desaturate),
						getString(R.string.filter_rb),
						getString(R.string.filter_rg),
						getString(R.string.filter_saturation),
						getString(R.string.filter_thepast) };
				mListView.setAdapter(new ColorAdapter(EditFrames.this,
						colorName));
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								colorDialog.dismiss();
								ApplyColorFilter(position);
							}
						});
				builder.setView(mListView);
				colorDialog = builder.create();
				colorDialog.show();

			}
		});

		// Right Rotate Button
		Button RightRotate_Button = findViewById(R.id.right_Rotate_Button);
		RightRotate_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				matrix.postRotate(5, widthScreen / 2, heightScreen / 2);
				selectImage.setImageMatrix(matrix);
			}
		});

		// Ok Button
		Button ok_Button = findViewById(R.id.ok_Button);
		ok_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveChanges();
			}
		});

		// Screen size must be known before showSelectedImage and showFrameImage centre their
		// bitmaps.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		heightScreen = displayMetrics.heightPixels;
		widthScreen = displayMetrics.widthPixels;
		decodeSelectedImage();
		showSelectedImage();
		showAds();
		initVariablesForMemoryCache();
		// With DENSITY_HIGH (240 dpi) the 100 by 90 base becomes 120 by 112 thumbnails.
		int[] thumbnailSize = calculateDimentionForScaling(100, 90,
				displayMetrics.densityDpi);
		// resetAdapter empties itemArray, so the check below always passes and the list is
		// rebuilt; the adapter keeps the same Hashtable, so it sees the entries added afterwards.
		resetAdapter(getBitmapProcessor(thumbnailSize[0], thumbnailSize[1]));
		if (itemArray.size() == 0) {
			buildFrameThumbnails();
		}
		HorzListView hListView = findViewById(R.id.frames_gallery);
		hListView.setAdapter(adapter);
		hListView.setSpacing(7);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Tapping the frame already shown does not decode it again.
				if (frameId != position) {
					frameId = position;
					app.setSelectedFrame(frameId);
					showFrameImage();
					System.gc();
				}
			}

		});
		Button select_Frame_Button = findViewById(R.id.select_Frame_Button);
		select_Frame_Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// This button only reveals the gallery; touching the photo hides it again.
				LinearLayout listView_LinearLayout = findViewById(R.id.ll_lisview);
				if (listView_LinearLayout != null) {
					if (listView_LinearLayout.getVisibility() == View.INVISIBLE)
						listView_LinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		Button Cancel_Button = findViewById(R.id.cancel_Button);
		Cancel_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				skipChanges();
			}
		});
		selectImage.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				LinearLayout listView_LinearLayout = findViewById(R.id.ll_lisview);
				if (listView_LinearLayout != null) {
					if (listView_LinearLayout.getVisibility() == View.VISIBLE)
						listView_LinearLayout.setVisibility(View.INVISIBLE);
				}
				ImageView imageView = (ImageView) view;
				// mode: 0 = none, 1 = drag, 2 = zoom
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = 1;
					break;

				// Zoom starts only if the fingers are more than 10 px apart, so the ratio never
				// divides by a near-zero distance.
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(midPoint, event);
						mode = 2;
					}
					break;

				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					mode = 0;
					break;

				case MotionEvent.ACTION_MOVE:
					// move selected image
					if (mode == 1) {
						// Restoring the snapshot first makes the translation the total offset from
						// where the finger went down.
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - start.x,
								event.getY() - start.y);
					} else if (mode == 2) {
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							// For example, fingers 200 px apart at pointer-down and 300 px now
							// give a scale of 1.5 about the midpoint recorded at pointer-down.
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
					}
					break;
				}
				// Applied on every event, including down and up, which leave the matrix unchanged.
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
	}

	private void saveChanges() {
		// Composing and writing run off the UI thread; view changes are posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				try {
					Utils.freeMemory();
					// With no frame loaded, pressing OK does nothing.
					if (selectedFrameBitmap != null) {
						// The output has the frame bitmap's own pixel size, not the screen's.
						Bitmap frameBitmap = Bitmap.createBitmap(
								(int) frameWidth, (int) frameHeight,
								Bitmap.Config.ARGB_8888);
						Canvas frameCanvas = new Canvas(frameBitmap);
						Paint paint = new Paint();
						paint.setFilterBitmap(true);
						paint.setColorFilter(colorFilter);
						// White shows wherever the moved photo does not cover the frame.
						frameCanvas.drawColor(Color.WHITE);
						// Together with the translate below, this is the inverse of the frame's
						// screen placement, so screen coordinates map to frame pixels. Example:
						// factor 2, frame 500 wide, screen 1080 gives frameX 290; screen x 40
						// becomes 40-290 = -250, then (-250-250)/2+250 = 0, the frame's left edge.
						frameCanvas.scale(1 / frameScaleFactor,
								1 / frameScaleFactor, frameWidth / 2,
								frameHeight / 2);
						frameCanvas.translate(-frameX, -frameY);
						frameCanvas.drawBitmap(app.getBitmap(), matrix, paint);
						// An identity colour matrix replaces the tint so only the photo is
						// filtered, not the frame.
						paint.setColorFilter(new ColorMatrixColorFilter(
								new ColorMatrix()));
						// Drawn with the frame's on-screen matrix, which the canvas transform
						// cancels, so the frame fills the bitmap exactly.
						frameCanvas.drawBitmap(selectedFrameBitmap,
								frameImage.getImageMatrix(), paint);
						System.gc();

						// Save file date time format
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyyMMdd_HHmmss");
						// Timestamp to the second, e.g. IMG_yyyyMMdd_HHmmss.
						String date = simpleDateFormat.format(new Date());
						String name = "IMG_" + date;
						String results_preView = saveImage(frameBitmap, name,
								getContentResolver());
						frameBitmap.recycle();

						Intent resultPage = new Intent(EditFrames.this,
								Results.class);
						// saveImage returns an empty string only when it fails before building the
						// path.
						resultPage.putExtra("IMAGE_DATA", results_preView);
						startActivity(resultPage);
						runOnUiThread(new Runnable() {
							public void run() {
								selectImage.setImageBitmap(null);
								frameImage.setImageBitmap(null);
							}
						});
						finish();
						System.gc();
					}
				} catch (Exception e) {
					// Any exception closes the activity without saving, with a message.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(EditFrames.this, "" + getString(R.string.exception_occurred),
									Toast.LENGTH_SHORT).show();
						}
					});
					finish();
				}
			}
		}).start();
	}

	/**
	 * Writes the JPEG into a funnycamera folder on external storage and registers it with
	 * MediaStore, including the file path in the DATA column.
	 */
	public String saveImage(Bitmap image, String imageName,
			ContentResolver cr) {
		String path = "";
		try {
			final File folder = new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/funnycamera");

			// Create the folder if not exist
			if (!folder.exists()) {
				folder.mkdirs();
			}

			// Save the image
			final File file = new File(folder + "/" + imageName + ".jpeg");
			// The path is set before writing, so it is returned even if the write or the insert
			// below fails.
			path = folder + "/" + imageName + ".jpeg";

			final FileOutputStream outputStream = new FileOutputStream(file);
			try {
				// Quality 100 is the maximum JPEG quality.
				image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.flush();
			} finally {
				outputStream.close();
			}

			// Insert image
			final ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
					imageName);
			contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE,
					"image/jpeg");
			contentValues.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			contentValues.put(MediaStore.Images.ImageColumns.BUCKET_ID,
					getString(R.string.app_name));
			contentValues.put(
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					imageName);
			contentValues.put(MediaStore.Images.ImageColumns.DATA,
					file.getAbsolutePath());
			// The returned Uri is not used; a failed insert only prints the stack trace.
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;

	}

	private void skipChanges() {
		// CLEAR_TOP removes any activities above an existing Welcome in the task and brings it
		// forward.
		Intent welcomePage = new Intent(EditFrames.this, Welcome.class);
		welcomePage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(welcomePage);
		finish();
		System.gc();

	}

	/**
	 * The filter is kept in colorFilter as well as set on the view, so saveChanges applies the
	 * same tint to the saved image.
	 */
	private void ApplyColorFilter(int position) {
		System.gc();
		MatrixSet ms = new MatrixSet();
		switch (position) {
		case 0:
			selectImage.setColorFilter(null);
			colorFilter = null;
			break;
		case 1:
			colorFilter = new ColorMatrixColorFilter(ms.Autumn());
			selectImage.setColorFilter(colorFilter);
			break;
		case 2:
			colorFilter = new ColorMatrixColorFilter(ms.Contrast());
			selectImage.setColorFilter(colorFilter);
			break;
		case 3:
			colorFilter = new ColorMatrixColorFilter(ms.Desert());
			selectImage.setColorFilter(colorFilter);
			break;
		case 4:
			colorFilter = new ColorMatrixColorFilter(ms.Displace());
			selectImage.setColorFilter(colorFilter);
			break;
		case 5:
			colorFilter = new ColorMatrixColorFilter(ms.GandB());
			selectImage.setColorFilter(colorFilter);
			break;
		case 6:
			colorFilter = new ColorMatrixColorFilter(ms.Desaturate());
			selectImage.setColorFilter(colorFilter);
			break;
		case 7:
			colorFilter = new ColorMatrixColorFilter(ms.RandB());
			selectImage.setColorFilter(colorFilter);
			break;
		case 8:
			colorFilter = new ColorMatrixColorFilter(ms.RandG());
			selectImage.setColorFilter(colorFilter);
			break;
		case 9:
			colorFilter = new ColorMatrixColorFilter(ms.Saturation());
			selectImage.setColorFilter(colorFilter);
			break;
		case 10:
			colorFilter = new ColorMatrixColorFilter(ms.ThePast());
			selectImage.setColorFilter(colorFilter);
			break;
		// Positions outside 0..10 leave the previous filter in place.
		default:
			System.gc();
			break;
		}

	}

	private void midPoint(PointF point, MotionEvent event) {
		// Uses only the first two pointers; the midpoint is their average.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float spacing(MotionEvent event) {
		// Distance between the first two pointers, e.g. (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, loading the stored frame before the user picks one.
		frameId = (int) app.getSelectedFrame();
		showFrameImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both the frame and the shared photo bitmap held by MyApp.
		if (selectedFrameBitmap != null && !selectedFrameBitmap.isRecycled()) {
			selectedFrameBitmap.recycle();
		}
		if (app.getBitmap() != null && !app.getBitmap().isRecycled()) {
			app.recycleBitmap();
		}
		itemArray.clear();

		if (imageLoader != null) {
			imageLoader.stop();
		}
		Utils.freeMemory();
	}

	private void showFrameImage() {
		try {
			System.gc();
			try {
				// An out-of-range id skips decoding and keeps whatever frame bitmap was loaded
				// before.
				if (frameId >= 0 && frameId < itemArray.size()) {
					InputStream ins = getAssets().open(
							itemArray.get(frameId).path);
					BitmapFactory.Options option = new BitmapFactory.Options();
					// inScaled false decodes at the asset's pixel size, so frameWidth and
					// frameHeight match the bitmap drawn in saveChanges.
					option.inScaled = false;
					selectedFrameBitmap = BitmapFactory.decodeStream(ins, null,
							option);
					ins.close();
				}

			} catch (IOException ex) {
				ex.printStackTrace();
				selectedFrameBitmap = null;
			}
			if (selectedFrameBitmap != null) {
				frameWidth = selectedFrameBitmap.getWidth();
				frameHeight = selectedFrameBitmap.getHeight();
				frameImage.setImageBitmap(selectedFrameBitmap);
				Matrix frameMatrix = new Matrix();

				// An extra-large screen fits the frame to the height, others to the width
				if (Shared.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					frameScaleFactor = (heightScreen - Shared.height_padding) / frameHeight;
				} else {
					// For example, a 1080 px wide screen and a 540 px frame give a factor of 2.
					frameScaleFactor = widthScreen / frameWidth;
				}

				// The scale is about the frame's centre, so these offsets put that centre at the
				// screen centre horizontally and in the middle of the area above the padding.
				frameX = (widthScreen - frameWidth) / 2;
				frameY = (heightScreen - Shared.height_padding - frameHeight) / 2;
				frameMatrix.postScale(frameScaleFactor, frameScaleFactor,
						frameWidth / 2, frameHeight / 2);
				frameMatrix.postTranslate(frameX, frameY);
				frameImage.setImageMatrix(frameMatrix);
				System.gc();
			}
		} catch (Exception e) {
			System.gc();
			Toast.makeText(EditFrames.this, "" + getString(R.string.exception_occurred),
					Toast.LENGTH_SHORT).show();
		} catch (OutOfMemoryError e) {
			Utils.freeMemory();
		}
	}

	// load origin image
	private void decodeSelectedImage() {
		try {
			System.gc();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			// fileUri selects how the Uri becomes a file path: its own path, or the MediaStore DATA
			// column via getPath.
			if (!fileUri)
				BitmapFactory.decodeFile(getPath(selectedUri), options);
			else
				BitmapFactory.decodeFile(selectedUri.getPath(), options);
			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;
			int scale = 1;
			// Target edge: 480 for heaps of 32 MB or less, 620 above 64 MB, otherwise 512.
			int targetSize = 512;
			Runtime runtime = Runtime.getRuntime();
			long maxMemoryMb = runtime.maxMemory() / (1024 * 1024);
			if (maxMemoryMb <= 32) {
				targetSize = 480;
			} else if (maxMemoryMb > 64) {
				targetSize = 620;
			}
			if (imageHeight > targetSize || imageWidth > targetSize) {
				final int halfHeight = imageHeight / 2;
				final int halfWidth = imageWidth / 2;

				// Calculate the largest inSampleSize value that is a power of 2
				// and keeps both
				// height and width larger than the requested height and width.
				while ((halfHeight / scale) > targetSize
						&& (halfWidth / scale) > targetSize) {
					// Example: 4000 by 3000 with target 512 gives halves 2000 by 1500; scale goes
					// 2, then 4, and stops when 500 is no longer above 512, so the decode is 1000
					// by 750.
					scale *= 2;
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;

			// orientation column
			String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
			int orientation = 0;

			// Query
			Cursor cur = getContentResolver().query(selectedUri,
					orientationColumn, null, null, null);
			// With no cursor or no row the orientation stays 0 and no rotation is applied.
			if (cur != null && cur.moveToFirst())
				orientation = cur.getInt(cur
						.getColumnIndex(orientationColumn[0]));
			if (cur != null)
				cur.close();
			Matrix matrix = new Matrix();
			// Rotare the matrix
			matrix.postRotate(orientation);

			// Create new bitmap with have scaleing data
			Bitmap orginalBitmap = null;
			if (fileUri)
				orginalBitmap = BitmapFactory.decodeFile(selectedUri.getPath(),
						options);
			else
				orginalBitmap = BitmapFactory.decodeFile(getPath(selectedUri),
						options);
			System.gc();
			// A failed decode yields null here; the resulting exception is caught below, showing
			// the message and finishing.
			int width = orginalBitmap.getWidth();
			int height = orginalBitmap.getHeight();

			// Create buffer bitmap for save data
			app.setBitmap(Bitmap.createBitmap(orginalBitmap, 0, 0, width,
					height, matrix, true));
			System.gc();
		} catch (Exception e) {
			Toast.makeText(EditFrames.this,
					getString(R.string.could_not_load), Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	private void showSelectedImage() {
		try {
			System.gc();
			float x_distance, y_distance;
			selectImage.setImageBitmap(app.getBitmap());
			selectedWidth = app.getBitmap().getWidth();
			selectedHeight = app.getBitmap().getHeight();
			// The photo starts at 70% size, centred: a 1000 px wide bitmap on a 1080 px screen
			// becomes 700 px with a 190 px left offset.
			float scaleFactor = 0.7f;
			x_distance = (widthScreen - scaleFactor * selectedWidth) / 2;

			// Leave room for the bottom padding
			y_distance = (heightScreen - Shared.height_padding
					- scaleFactor * selectedHeight) / 2;

			// Scale before translate, so the offsets are in screen pixels; both are appended to
			// whatever the matrix already holds.
			matrix.postScale(scaleFactor, scaleFactor);
			matrix.postTranslate(x_distance, y_distance);
			selectImage.setImageMatrix(matrix);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves a content Uri to a file path from the DATA column of its first row.
	 */
	public String getPath(Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	public ArrayList<String> getImage(Context conetx, String directory) {
		AssetManager assetManager = conetx.getAssets();
		String[] files = null;
		ArrayList<String> list = null;
		try {
			files = assetManager.list(directory);
		} catch (IOException e) {
			// Returns null when the asset directory cannot be listed; the caller checks for it.
			return list;
		}
		list = new ArrayList<String>(1);
		for (String string : files) {
			list.add(string);
		}
		return list;
	}

	private void buildFrameThumbnails() {
		ArrayList<String> list = getImage(this, Shared.FRAME);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Params params = new Params();
				params.key = i;
				// Keys follow the asset listing order; the path is relative to the assets root, as
				// showFrameImage opens it.
				params.path = Shared.FRAME + "/" + list.get(i);
				itemArray.put(params.key, params);
			}
		}
	}

	// Set density for display
	private int[] calculateDimentionForScaling(int imageWidth, int imageHeight,
			int densityDpi) {
		// Medium up to below high density adds 10 and 11, exactly high adds 20 and 22, above high
		// adds 30 and 33; lower densities keep the base size.
		if (densityDpi >= DisplayMetrics.DENSITY_MEDIUM
				&& densityDpi < DisplayMetrics.DENSITY_HIGH) {
			imageWidth += 10;
			imageHeight += 11;
		} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			imageWidth += 20;
			imageHeight += 22;
		} else if (densityDpi > DisplayMetrics.DENSITY_HIGH) {
			imageWidth += 30;
			imageHeight += 33;
		}
		return new int[] { imageWidth, imageHeight };
	}

	// reset Adapter
	private void resetAdapter(BitmapProcessor bitmapProcessor) {
		// Stops pending loads before the item map is emptied and a new adapter is built around it.
		imageLoader.stop();
		itemArray.clear();
		adapter = new ImageAdapter(this, itemArray);
		adapter.setLoader(imageLoader);
		adapter.setOptions(getLoaderOptions(bitmapProcessor));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks whether to keep the changes: yes saves the composite, no returns to Welcome.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert = new AlertDialog.Builder(EditFrames.this);
            alert.setTitle(R.string.app_name);
            alert.setMessage(R.string.alert_to_save_changes);
            alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    saveChanges();
                }
            });
            alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    skipChanges();
                }
            });
            alert.show();
            // Consumed, so the default handling does not finish the activity under the dialog.
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
