package androidx.appcompat.view;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Sets a bitmap as the home screen wallpaper.
 */
public class c_2 {
    public static void k(WallpaperManager wallpaperManager, Bitmap bitmap) throws IOException {
        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
    }
}
