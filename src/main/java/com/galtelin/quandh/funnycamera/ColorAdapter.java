/*
 * Turns an array of names into a list adapter with one plain text row each, so each row's index is
 * its place in the array.
 */
package com.galtelin.quandh.funnycamera;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lists the colour filter names in EditFrames' dialog, one plain text row each, in the order that
 * ApplyColorFilter reads the positions.
 */
public class ColorAdapter extends ArrayAdapter<String> {

	public ColorAdapter(Context context, String[] colorNames) {
		super(context, android.R.layout.simple_list_item_1, colorNames);
	}
}
