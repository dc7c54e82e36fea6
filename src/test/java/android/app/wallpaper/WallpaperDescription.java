/*
 * Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which SDK 35 lacks, so without it
 * WallpaperManager.getInstance fails in the host with NoClassDefFoundError. This empty class of
 * that name lets the host load its shadow; it is test code only.
 */
package android.app.wallpaper;

/**
 * Carries no fields or methods: only the class name has to resolve for the shadow to load.
 */
public class WallpaperDescription {
}
