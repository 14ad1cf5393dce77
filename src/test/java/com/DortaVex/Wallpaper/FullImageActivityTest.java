/*
 * Drives FullImageActivity under Robolectric: opening it at a wallpaper position, downloading,
 * setting the wallpaper through the bottom sheet, sharing and attaching. Each test opens the
 * viewer with open(), acts through the activity's fields, then checks files in the external files
 * directory, the shadow WallpaperManager, toasts and started chooser intents. MaxInterstitialAd's
 * static switches decide whether an interstitial is ready and whether it displays. Their callbacks
 * are posted to the main looper, so many steps idle it before checking. The switches are static
 * and outlive a test, so noFill resets them after each one.
 */
package com.DortaVex.Wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import com.DortaVex.Wallpaper.bottomsheet.BottomSheetFragment;

/**
 * Native graphics makes decoded and drawn bitmaps hold real pixel values, which assertWallpaper
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullImageActivityTest {

    /**
     * Runs before every test.
     */
    @Before
    public void host() throws ReflectiveOperationException {
        // FileProvider keeps its roots in a static cache, but each test has a files directory of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is needed. getDeclaredField throws
        // NoSuchFieldException if the field is absent, which would fail every test in setup.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // What the host does for the manifest's providers, which Robolectric does not create.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // With FileProvider in place, content URIs under BuildConfig.APPLICATION_ID resolve, which
        // the share test opens as a stream.
        Robolectric.setupContentProvider(FileProvider.class);
        // The field is static, so without this reset a sheet from an earlier test would remain in
        // it.
        BottomSheetFragment.instance = null;
    }

    @After
    public void noFill() {
        // After each test, both switches go back to a load that never fills and a show that
        // displays.
        MaxInterstitialAd.setFill(false);
        MaxInterstitialAd.setDisplayFails(false);
    }

    private static FullImageActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImageActivity.class)
                .putExtra("recentWallpaper", position);
        // setup() runs the activity through resume. Idling then delivers posted work such as the
        // interstitial load result, so with fill on the ad is ready before the test acts.
        FullImageActivity viewer = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return viewer;
    }

    /** Fails unless the middle of the picture has the colour of wallpaper {@code index}. */
    private static void assertWallpaper(int index, Bitmap picture) {
        // Compares the resource's top-left pixel with the picture's centre, so the check rests on
        // each wallpaper being one flat colour. The tolerance of 4 per channel allows for JPEG and
        // scaling drift. For example, expected ff336699 and actual ff35659a pass, with differences
        // 2, 1 and 1; alpha is not compared.
        int expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                WallpaperListActivity.gettingWallpaperList().get(index)).getPixel(0, 0);
        int actual = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertTrue("wallpaper " + index + ": expected " + Integer.toHexString(expected) + ", got "
                        + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 4
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 4
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 4);
    }

    private static File[] saved(FullImageActivity viewer) {
        // listFiles returns null, not an empty array, if the directory does not exist.
        return viewer.getExternalFilesDir(null).listFiles();
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text, and only the first
        // match in traversal order is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static ShadowWallpaperManager wallpapers() {
        // The shadow keeps the bitmap set for each flag; getBitmap returns null for a screen never
        // set, which the lock-only and home-only checks rely on.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Presses Set, checks the sheet, and taps the item with that title. */
    private static void setAs(FullImageActivity viewer, String title) {
        // Idling lets the fragment transaction commit; without it requireDialog would throw,
        // because the sheet is not yet showing.
        viewer.mWallpaper.performClick();
        shadowOf(getMainLooper()).idle();
        View sheet = viewer.mBottomSheetDialog.requireDialog().getWindow().getDecorView();
        assertNotNull(withText(sheet, "Set As Wallpaper"));
        withText(sheet, title).performClick();
    }

    private static Intent chooserOf(FullImageActivity viewer, String title) {
        // getNextStartedActivity removes and returns the oldest recorded start, or null if there
        // is none.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsTheWallpaperThenDownloadsTheOneSwipedTo() throws InterruptedException {
        FullImageActivity viewer = open(3);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(3, pager.getCurrentItem());
        ImageView shown = null;
        // Picasso decodes off the main thread, so each round sleeps real time as well as advancing
        // the looper, for up to 300 rounds. The page on screen is the child whose left edge equals
        // the pager's scrollX, since neighbouring pages are also laid out.
        for (int i = 0; i < 300 && (shown == null || shown.getDrawable() == null); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    shown = (ImageView) pager.getChildAt(c);
                }
            }
        }
        assertWallpaper(3, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        // Moving to page 4 checks that download takes the current page, not the position the
        // viewer was opened at.
        pager.setCurrentItem(4);
        viewer.mDownload.performClick();

        // With no ad loaded, the download writes during the click itself, so the file is there
        // without idling.
        File[] files = saved(viewer);
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("Wallpaper") && files[0].getName().endsWith(".jpg"));
        assertWallpaper(4, BitmapFactory.decodeFile(files[0].getPath()));
        assertEquals("Wallpaper Save Successfully!", ShadowToast.getTextOfLatestToast());
        // A second download adds a file instead of overwriting, so each saved name must differ.
        viewer.mDownload.performClick();
        assertEquals(2, saved(viewer).length);
    }

    @Test
    public void downloadWaitsForAReadyInterstitial() {
        MaxInterstitialAd.setFill(true);
        FullImageActivity viewer = open(2);

        viewer.mDownload.performClick();
        // A ready ad is shown first, so nothing is saved until the posted displayed and hidden
        // callbacks run on idle.
        assertEquals(0, saved(viewer).length);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, saved(viewer).length);
        assertWallpaper(2, BitmapFactory.decodeFile(saved(viewer)[0].getPath()));
    }

    @Test
    public void downloadAndSetGoAheadWhenAReadyInterstitialFailsToShow() {
        MaxInterstitialAd.setFill(true);
        MaxInterstitialAd.setDisplayFails(true);
        FullImageActivity viewer = open(2);

        viewer.mDownload.performClick();
        // A display failure still lets the pending download go ahead once the posted callback
        // runs.
        shadowOf(getMainLooper()).idle();
        assertWallpaper(2, BitmapFactory.decodeFile(saved(viewer)[0].getPath()));
        // The set action must also proceed despite the failed display.
        setAs(viewer, "Home Screen");
        shadowOf(getMainLooper()).idle();
        assertWallpaper(2, wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void backControlAndSystemBackFinishTheViewer() {
        FullImageActivity viewer = open(0);
        // The Back control is found by its visible text.
        withText(viewer.getWindow().getDecorView(), "Back").performClick();
        assertTrue(viewer.isFinishing());

        viewer = open(0);
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void setSheetPutsTheWallpaperOnTheLockScreenOnly() {
        FullImageActivity viewer = open(5);

        setAs(viewer, "Lock Screen");
        // The toast carries the sheet's tag, passed through onItemSelected from the fragment.
        assertEquals("Tag: WithHeader, clicked on: Lock Screen", ShadowToast.getTextOfLatestToast());
        assertWallpaper(5, wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
        shadowOf(getMainLooper()).idle();
        // getDialog becomes null only after the dismissal transaction runs, which is why the check
        // comes after idling.
        assertNull("the sheet is dismissed", viewer.mBottomSheetDialog.getDialog());
    }

    @Test
    public void setSheetPutsTheWallpaperOnTheHomeScreenOrBoth() {
        FullImageActivity viewer = open(6);

        setAs(viewer, "Home Screen");
        assertWallpaper(6, wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));
        shadowOf(getMainLooper()).idle();

        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(7);
        setAs(viewer, "Both");
        assertWallpaper(7, wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertWallpaper(7, wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void setWaitsForAReadyInterstitial() {
        MaxInterstitialAd.setFill(true);
        FullImageActivity viewer = open(8);

        setAs(viewer, "Home Screen");
        // The ready interstitial shows first, so right after the tap nothing is set yet.
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
        shadowOf(getMainLooper()).idle();
        assertWallpaper(8, wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper Set Successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheWallpaperThroughTheFileProvider() throws Exception {
        FullImageActivity viewer = open(9);

        viewer.mShare.performClick();
        Intent send = chooserOf(viewer, "Share via...");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Without this flag the receiving app could not read the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.APPLICATION_ID, stream.getAuthority());
        // Reading through the content resolver proves the URI resolves to a real file that holds
        // wallpaper 9.
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertWallpaper(9, BitmapFactory.decodeStream(in));
        }
        assertEquals("Wallpaper Share Successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void useAsPictureAttachesTheWallpaper() {
        FullImageActivity viewer = open(0);

        // Called directly with a drawable id, with no UI involved.
        FullImageActivity.shareAndSetWallpaper(viewer, FullImageActivity.TypeOfSharing.ACTION_ATTACH_DATA,
                BuildConfig.APPLICATION_ID, R.drawable.r11);
        Intent attach = chooserOf(viewer, "Use picture as...");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals("image/*", attach.getStringExtra("mimeType"));
        assertEquals(BuildConfig.APPLICATION_ID, attach.getData().getAuthority());
    }

    @Test
    public void shareImageAddressSendsTheAddress() {
        FullImageActivity viewer = open(0);

        // A plain address goes out as a parsed Uri in EXTRA_STREAM with type image/jpeg, not
        // through FileProvider.
        FullImageActivity.mShare("https://example.com/wallpaper.jpg", viewer);
        Intent send = chooserOf(viewer, "Share Image");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("https://example.com/wallpaper.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
