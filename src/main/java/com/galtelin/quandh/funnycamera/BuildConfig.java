package com.galtelin.quandh.funnycamera;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
