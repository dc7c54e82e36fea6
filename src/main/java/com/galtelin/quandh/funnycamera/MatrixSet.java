/*
 * Builds a fresh ColorMatrix for each filter on every call, so a caller can change or concat the
 * result without touching any other filter. Each 4x5 array is read row by row, and the fifth
 * column is added after the multiply. Android clamps each channel to 0-255 when the matrix is
 * applied as a filter.
 */
package com.galtelin.quandh.funnycamera;

import android.graphics.ColorMatrix;

/**
 * The colour matrices of EditFrames' filters. Each row gives one output channel (red, green, blue,
 * alpha) from the input red, green, blue and alpha, plus an offset on the 0-255 scale.
 */
public class MatrixSet {

	/** Warm orange tint: more red, less blue. */
	public ColorMatrix Autumn() {
		// Example: red 200 becomes 1.2*200+15 = 255, green 100 becomes 90 and blue 50 becomes 30.
		return new ColorMatrix(new float[] {
				1.2f, 0, 0, 0, 15,
				0, 0.9f, 0, 0, 0,
				0, 0, 0.6f, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Stretches each channel by 1.5 about the middle grey 128. */
	public ColorMatrix Contrast() {
		// The -64 offset is 128 - 1.5*128, which keeps grey 128 fixed: 100 becomes 86 and 200
		// becomes 236.
		return new ColorMatrix(new float[] {
				1.5f, 0, 0, 0, -64,
				0, 1.5f, 0, 0, -64,
				0, 0, 1.5f, 0, -64,
				0, 0, 0, 1, 0 });
	}

	/** Sandy yellow tint: red and green raised, blue lowered. */
	public ColorMatrix Desert() {
		return new ColorMatrix(new float[] {
				1.1f, 0, 0, 0, 20,
				0, 1.05f, 0, 0, 10,
				0, 0, 0.75f, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Moves each channel to the next: red to green, green to blue, blue to red. */
	public ColorMatrix Displace() {
		return new ColorMatrix(new float[] {
				0, 0, 1, 0, 0,
				1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Swaps green and blue. */
	public ColorMatrix GandB() {
		return new ColorMatrix(new float[] {
				1, 0, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Grey: no saturation left. */
	public ColorMatrix Desaturate() {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		return cm;
	}

	/** Swaps red and blue. */
	public ColorMatrix RandB() {
		return new ColorMatrix(new float[] {
				0, 0, 1, 0, 0,
				0, 1, 0, 0, 0,
				1, 0, 0, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Swaps red and green. */
	public ColorMatrix RandG() {
		return new ColorMatrix(new float[] {
				0, 1, 0, 0, 0,
				1, 0, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Twice the colour saturation. */
	public ColorMatrix Saturation() {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(2);
		return cm;
	}

	/** Sepia, as an old photograph. */
	public ColorMatrix ThePast() {
		// Each output mixes all three inputs, and the red and green rows sum above 1: white gives
		// 255 red and green after clamping, and about 238 blue.
		return new ColorMatrix(new float[] {
				0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0 });
	}
}
