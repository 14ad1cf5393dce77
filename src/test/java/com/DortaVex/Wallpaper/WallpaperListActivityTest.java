/*
 * Drives WallpaperListActivity's grid under Robolectric: a three-column RecyclerView of 60
 * wallpapers with a full-width native ad row after every nine cells, taps that open
 * FullImageActivity, and interstitials shown before opening. Adapter positions count ad rows, so a
 * cell's wallpaper index is its position minus the ad rows before it: position 10 is wallpaper 9.
 * The static fill switches of MaxInterstitialAd and MaxNativeAdLoader decide each outcome, and
 * results posted to the main looper arrive only when it idles. noFill resets the switches after
 * every test because they outlive it.
 */
package com.DortaVex.Wallpaper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListActivityTest {

    @After
    public void noFill() {
        MaxInterstitialAd.setFill(false);
        MaxInterstitialAd.setDisplayFails(false);
        // The native ad loader's fill switch is static too, so it is reset here as well.
        MaxNativeAdLoader.setFill(false);
    }

    private static WallpaperListActivity launch() {
        // Idling after setup delivers the first posted ad loads. Clearing recorded starts makes
        // tap() see only the activity its own click starts.
        WallpaperListActivity grid = Robolectric.buildActivity(WallpaperListActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        shadowOf(grid).clearNextStartedActivities();
        return grid;
    }

    private static WallpaperListActivity.MainAdapter.ImageHolder cell(WallpaperListActivity grid, int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, and the cast
        // fails on ad rows; the tests pick on-screen wallpaper cells.
        return (WallpaperListActivity.MainAdapter.ImageHolder)
                grid.mainRecyclerView.findViewHolderForAdapterPosition(position);
    }

    private static Intent tap(WallpaperListActivity grid, int position) {
        cell(grid, position).imageView.performClick();
        // Returns null when the click started nothing, for example while an interstitial shows
        // first.
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void gridShowsWallpapersInThreeColumnsWithEmptyAdRows() throws InterruptedException {
        WallpaperListActivity grid = launch();

        assertEquals(grid.getColor(R.color.purple_700), grid.getWindow().getStatusBarColor());
        // The request must list write before read, in that order.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                shadowOf(grid).getLastRequestedPermission().requestedPermissions);
        GridLayoutManager layout = (GridLayoutManager) grid.mainRecyclerView.getLayoutManager();
        assertEquals(3, layout.getSpanCount());
        // 66 = 60 wallpapers plus one ad row after each nine: ad rows at positions 9, 19, 29, 39,
        // 49 and 59.
        assertEquals("60 wallpapers and 6 ad rows", 66, grid.mainRecyclerView.getAdapter().getItemCount());
        ImageView first = cell(grid, 0).imageView;
        // Glide loads off the main thread, so each of up to 200 rounds sleeps real time before
        // idling.
        for (int i = 0; i < 200 && first.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull("Glide loads the cell's wallpaper", first.getDrawable());
        WallpaperListActivity.MainAdapter.ADViewHolder ad = (WallpaperListActivity.MainAdapter.ADViewHolder)
                grid.mainRecyclerView.findViewHolderForAdapterPosition(9);
        // Position 9 is the first ad row; with no fill, nothing is added to its container.
        assertEquals("no fill leaves the ad row empty", 0, ad.rl_native_ad.getChildCount());
    }

    @Test
    public void adCellsSpanTheRowAndHoldAFilledAd() {
        MaxNativeAdLoader.setFill(true);
        WallpaperListActivity grid = launch();

        GridLayoutManager.SpanSizeLookup spans =
                ((GridLayoutManager) grid.mainRecyclerView.getLayoutManager()).getSpanSizeLookup();
        // Ad rows take all 3 spans, so they fill a row, while wallpaper cells take 1.
        assertEquals(3, spans.getSpanSize(9));
        assertEquals(3, spans.getSpanSize(19));
        assertEquals(1, spans.getSpanSize(8));
        assertEquals(1, spans.getSpanSize(10));
        WallpaperListActivity.MainAdapter.ADViewHolder ad = (WallpaperListActivity.MainAdapter.ADViewHolder)
                grid.mainRecyclerView.findViewHolderForAdapterPosition(9);
        // A filled load puts the MaxNativeAdView as the container's first child.
        assertTrue(ad.rl_native_ad.getChildAt(0) instanceof MaxNativeAdView);
    }

    @Test
    public void eachAdCellKeepsItsAdUntilTheGridCloses() {
        MaxNativeAdLoader.setFill(true);
        // The controller is kept so the test can destroy the activity later.
        ActivityController<WallpaperListActivity> controller = Robolectric.buildActivity(WallpaperListActivity.class).setup();
        RecyclerView list = controller.get().mainRecyclerView;
        // Creating and binding holders directly, outside layout, gives two ad cells bound to
        // positions 9 and 19, each with a load of its own.
        WallpaperListActivity.MainAdapter.ADViewHolder first = (WallpaperListActivity.MainAdapter.ADViewHolder)
                list.getAdapter().createViewHolder(list, WallpaperListActivity.MainAdapter.AD_TYPE);
        WallpaperListActivity.MainAdapter.ADViewHolder second = (WallpaperListActivity.MainAdapter.ADViewHolder)
                list.getAdapter().createViewHolder(list, WallpaperListActivity.MainAdapter.AD_TYPE);
        list.getAdapter().bindViewHolder(first, 9);
        list.getAdapter().bindViewHolder(second, 19);
        shadowOf(getMainLooper()).idle();
        // After both loads are delivered, the second load must not remove the first cell's ad.
        assertEquals("the second load leaves the first cell's ad", 1, first.rl_native_ad.getChildCount());
        assertEquals(1, second.rl_native_ad.getChildCount());

        // Rebinding the first cell to 29 posts a new load that has not run when the activity is
        // destroyed. The first cell ending empty shows that this load was never delivered.
        list.getAdapter().bindViewHolder(first, 29);
        controller.destroy();
        shadowOf(getMainLooper()).idle();
        assertEquals("closing frees the shown ad", 0, second.rl_native_ad.getChildCount());
        assertEquals("and the loader, whose load was on its way", 0, first.rl_native_ad.getChildCount());
    }

    @Test
    public void tapOpensThatWallpaperFullScreen() {
        WallpaperListActivity grid = launch();
        Intent started = tap(grid, 4);

        assertEquals(FullImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("recentWallpaper", -1));
        // Position 10 comes right after the ad row at 9, so it opens wallpaper 9.
        assertEquals("the cell after the first ad row", 9, tap(grid, 10).getIntExtra("recentWallpaper", -1));
    }

    @Test
    public void tapShowsAReadyInterstitialFirstThenOpensTheWallpaper() {
        MaxInterstitialAd.setFill(true);
        WallpaperListActivity grid = launch();

        // The interstitial loaded during launch, so the tap shows it and starts nothing. The open
        // happens once the posted hidden callback runs.
        assertNull("nothing opens while the ad shows", tap(grid, 7));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("recentWallpaper", -1));
    }

    @Test
    public void tapOpensTheWallpaperWhenAReadyInterstitialFailsToShow() {
        MaxInterstitialAd.setFill(true);
        MaxInterstitialAd.setDisplayFails(true);
        WallpaperListActivity grid = launch();

        // When the display fails, the wallpaper still opens after the posted failure callback.
        assertNull(tap(grid, 7));
        shadowOf(getMainLooper()).idle();
        assertEquals(7, shadowOf(grid).getNextStartedActivity().getIntExtra("recentWallpaper", -1));
    }

    @Test
    public void failedInterstitialLoadsRetryAfterTwoFourAndEightSeconds() {
        WallpaperListActivity grid = launch();
        // Loads failed at 0 s, 2 s and 6 s; the next try is 8 s later.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Fill turns on only after the third failure, so only the fourth try can load.
        MaxInterstitialAd.setFill(true);

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7900));
        // At 13.9 s the retry due at 14 s has not run, so no ad is ready and the tap opens at
        // once.
        assertNotNull("no ad yet: the tap opens at once", tap(grid, 1));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The last 100 ms reaches 14 s, and idleFor also runs the load result that the retry posts
        // then, so the next tap shows the ad and starts nothing.
        assertNull("the retry at 14 s loaded the ad, which shows first", tap(grid, 1));
    }

    @Test
    public void backFinishesTheGrid() {
        WallpaperListActivity grid = launch();
        // Back is pressed through the activity's onBackPressed.
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }
}
