/*
 * Displays a saved picture whose file path arrives in the "IMAGE_DATA" extra. The picture is
 * scaled to the screen height while keeping its aspect ratio. Buttons offer sharing, opening in a
 * viewer, opening the app's store page, and setting the picture as wallpaper. On creation, a
 * persistent visit counter is advanced, and once it reaches the threshold an interstitial ad is
 * loaded and shown. Failing to decode the picture, or pressing Back, returns to Welcome.
 */
package com.galtelin.quandh.funnycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class Results extends Activity {
	ImageView imageToShow;
	/**
	 * Decoded in onCreate and reused by the wallpaper action.
	 */
	Bitmap bitmap;
	String imagepath;
	
	/** Interstitial ad shown once the visit counter reaches the threshold. */
	private InterstitialAd interstitialAds = null; 

	private void showAds() {
		// A missing counter reads as 1. Each visit below the threshold adds one. The visit that
		// reads 1 saves 2, and the visit that reads 5 loads an ad instead of counting.
		int count = MyCounter.getInt(this, 1);
		
		if ( count < MyCounter.threshold ) {
			count++;
			MyCounter.saveInt(this, count);
		}
		else {
			// The counter is not changed here. If the ad never loads, every later visit tries
			// again.
			interstitialAds = new InterstitialAd(this);
			interstitialAds.setAdUnitId(Shared.adUnitId);
			// Create ad request.
			AdRequest adRequest  = new AdRequest.Builder().build();
			// Begin loading your interstitial.
			interstitialAds.loadAd(adRequest);

			// Set the AdListener.
			interstitialAds.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Shows the ad as soon as it is ready.
					displayInterstitial();
				}
			});
		}
	}
	
	/** Invoke displayInterstitial() when you are ready to display an interstitial. */
	public void displayInterstitial() {
		if (interstitialAds.isLoaded()) {
			// Resets to 0 only once an ad is actually shown. After the reset, the visits reading 0
			// through 4 count up, and the sixth visit loads the next ad.
			MyCounter.saveInt(this, 0);
			interstitialAds.show();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results);
		// Requests garbage collection before a full-size bitmap is decoded below.
		Utils.freeMemory();
		
		//Loading ads
		this.showAds();

		imageToShow = findViewById(R.id.imageToShow);

		findViewById(R.id.share_Button)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Any failure to build or start the share intent is only logged.
						try {
							Intent intent = new Intent(
									Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							// Click handlers read imagepath when clicked, which is after onCreate
							// has assigned it further down.
							intent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(new File(imagepath)));
							intent.putExtra(
									Intent.EXTRA_SUBJECT, getString(R.string.app_name));
							intent
									.putExtra(
											Intent.EXTRA_TEXT,
											Html.fromHtml("<a href='market://details?id=com.galtelin.quandh.funnycamera'>"
													+ getString(R.string.app_name) + "</a>"));

							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		findViewById(R.id.view_Button)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) { 
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(imagepath)),
								"image/*");
						startActivity(intent);

					}
				});

		findViewById(R.id.star_Button)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ Results.this.getPackageName()));
							// The toast is shown right after the store activity is launched, not
							// after any rating.
							Results.this.startActivity(intent);
							Toast.makeText(Results.this,
									"" + getString(R.string.thank_5_star),
									Toast.LENGTH_SHORT).show(); 
						} catch (ActivityNotFoundException e) {
							Toast.makeText(
									Results.this,
									""
											+ getString(R.string.not_found_google_play),
									Toast.LENGTH_SHORT).show();
							// With no activity able to open the market URI, the user only sees a
							// toast.
							return;

						}
					}
				});
		findViewById(R.id.wallpaper_Button)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								Results.this);
						builder.setTitle(R.string.set_picture_as);
						builder.setMessage(R.string.my_wallpaper);
						builder.setIcon(R.drawable.smiley_wink);

						builder.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										WallpaperManager wpm = WallpaperManager
												.getInstance(Results.this);
										try {
											// bitmap is null when decoding failed, and in that
											// case nothing is set.
											if (bitmap != null) {
												wpm.setBitmap(bitmap);
											}
										} catch (IOException e) {
											e.printStackTrace();
										}

									}
								});

						builder.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

						builder.show();

					}
				});

		imagepath = getIntent().getStringExtra("IMAGE_DATA");

		System.gc();
		try {
			// decodeFile returns null for an unreadable or non-image path, which is handled just
			// below.
			bitmap = BitmapFactory.decodeFile(imagepath);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			int h = displaymetrics.heightPixels;

			if (null == bitmap) { 
				Toast.makeText(Results.this,
						getString(R.string.could_not_load),
						Toast.LENGTH_SHORT).show();
				loadWelcomeScreen();
				return;
			}

			// Scales the width so the image fills the screen height with its aspect kept.
			// Multiplying before dividing keeps integer precision. For example, h=1920 and a
			// 1000x1500 bitmap give w = 1920*1000/1500 = 1280.
			int w = h * bitmap.getWidth() / bitmap.getHeight();

			// The existing layout params are changed in place before the first layout pass, so no
			// setLayoutParams call is needed.
			imageToShow.getLayoutParams().width = w;
			imageToShow.getLayoutParams().height = h;

			imageToShow.setImageBitmap(bitmap);
		} catch (Exception e) {
			Toast.makeText(Results.this,
					getString(R.string.could_not_load),
					Toast.LENGTH_SHORT).show(); 
			loadWelcomeScreen();
		}

	}

	private void loadWelcomeScreen() {
		Intent lauchWelcome = new Intent(this, Welcome.class);
		// CLEAR_TOP closes any activities stacked above an existing Welcome, and finish() closes
		// this screen as well.
		lauchWelcome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(lauchWelcome);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back always leads to Welcome. Other keys fall through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			loadWelcomeScreen();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
