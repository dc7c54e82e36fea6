/*
 * Mutable record for one frame item. ImageAdapter reads path as an asset-relative path.
 */
package com.galtelin.quandh.funnycamera;

import android.graphics.Paint;

public class Params {
	public String name;
	public int type;
	public String path;
	public Paint paint;
	public int key;
}
