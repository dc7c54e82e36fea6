/*
 * Stand-in for com.sileria.android.view.HorzListView, a horizontal list view of an outside library
 * that no registry serves. The platform's Gallery already scrolls a horizontal strip of an
 * adapter's views, with the setAdapter, setSpacing and setOnItemClickListener that EditFrames
 * calls, so this replacement only gives it the library's name and the constructor that layouts
 * use.
 */
package com.sileria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class HorzListView extends Gallery {

	public HorzListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
