package com.galtelin.quandh.funnycamera;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Hashtable;

public class ImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Keyed by list position. getCount uses its size, so the keys are expected to be 0..size-1.
	 * With keys {0,1,3}, position 2 finds no entry.
	 */
	private Hashtable<Integer, Params> myItems;
	/**
	 * Used as the inflater's context and to load the fade-in animation.
	 */
	private EditFrames mActivity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImageAdapter(EditFrames s, Hashtable<Integer, Params> items) {
		mActivity = s;
		myItems = items;
		mInflater = LayoutInflater.from(s);
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public void setLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return myItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// is null.
		if (convertView == null) {

			holder = new ViewHolder();

			// Inflated without a parent, so the layout's own root layout params are not applied
			// against the list.
			convertView = mInflater.inflate(R.layout.frame_item, null);
			holder.imgView = convertView.findViewById(R.id.frame_image);
			// Stores the holder so that a recycled convertView can skip findViewById at the else
			// branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When no entry exists for this position, nothing is loaded, and a recycled view keeps
		// whatever image it last showed.
		Params p = myItems.get(position);
		if (p != null) {
			// The listener below reaches the row's ImageView through this reference.
			final ViewHolder finalHolder = holder;
			imageLoader.displayImage("assets://" + p.path, holder.imgView,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// A fresh Animation is loaded for each completed image, so rows do not
							// share one animation's state.
							Animation fadeIn = AnimationUtils.loadAnimation(
									mActivity, R.anim.fade_in);
							finalHolder.imgView.setAnimation(fadeIn);
							fadeIn.start();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
		return convertView;
	}

	static private class ViewHolder {
		public ImageView imgView;
	}
}
