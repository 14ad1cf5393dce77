/*
 * Shows the wallpapers from WallpaperListActivity's list in a swipeable pager and lets the user
 * save, share, or set the shown one as the home, lock or both wallpapers. The selected page index
 * in dataFromPreviousActivity is the state every action reads; it starts from the intent extra and
 * changes on each page swipe. Save and set actions first try to show one of four interstitial ads,
 * and the real work runs in that ad's hidden or display-failed callback, or at once if the ad is
 * not ready. onCreate must run GetData and then btnFunction before any click, because the click
 * and menu handlers use the ad objects created there.
 */
package com.DortaVex.Wallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.DortaVex.Wallpaper.bottomsheet.BottomSheetFragment;
import com.DortaVex.Wallpaper.bottomsheet.BottomSheetItem;
import com.DortaVex.Wallpaper.bottomsheet.MenuResource;

public class FullImageActivity extends AppCompatActivity implements BottomSheetFragment.OnItemSelectedListener, View.OnClickListener {

    /**
     * Holds the shared BottomSheetFragment.instance once the set-wallpaper menu has been shown;
     * onItemSelected dismisses it through this field.
     */
    public BottomSheetFragment mBottomSheetDialog;

    /**
     * The four ads are static, so a new activity instance replaces them when btnFunction runs
     * again; each one has its own retry counter and display counter.
     */
    private static MaxInterstitialAd interstitial2;
    /**
     * Number of failed loads in a row for interstitial2; onAdLoaded resets it to 0, and it sets
     * the retry delay in onAdLoadFailed.
     */
    private int retryAttempt2;

    private static MaxInterstitialAd interstitial3;
    private int retryAttempt3;

    private static MaxInterstitialAd interstitial4;
    private int retryAttempt4;

    private static MaxInterstitialAd interstitial5;
    private int retryAttempt5;

    /**
     * Index into WallpaperListActivity.gettingWallpaperList() of the wallpaper on screen; save,
     * set and share all decode the resource at this index.
     */
    public int dataFromPreviousActivity = 0;
    /**
     * Returns the current wall-clock time in milliseconds as a decimal string, also printed to
     * standard output; shareAndSetWallpaper uses it as a file name, so two calls in the same
     * millisecond give the same name and the second file overwrites the first.
     */
    public static String getCurrentTimeInMills() {
        String timeInMillis = String.valueOf(Calendar.getInstance().getTimeInMillis());
        System.out.println("CurrentTimeInMills: " + timeInMillis);

        return timeInMillis;
    }

    /**
     * Passed to FileProvider.getUriForFile as the authority when sharing, so it must match a
     * provider authority declared for this app.
     */
    public String applicationId = BuildConfig.APPLICATION_ID;
    public ImageView mWallpaper,mDownload, mShare;
    /**
     * Refers only to the ImageView the pager adapter created most recently, not to the page on
     * screen.
     */
    public ImageView localImageView;

    // For Interstitial Ads
    public int interstitialAdCounter2 = 0;
    /**
     * Each counter goes up on both display and click of its ad, so one shown-and-clicked ad counts
     * 2.
     */
    public int interstitialAdCounter3 = 0;
    public int interstitialAdCounter4 = 0;
    public int interstitialAdCounter5 = 0;

    @Override
    public void onClick(View v) {
        // Only mDownload, mWallpaper and mShare are given this listener in btnFunction, so the
        // default branch is reached by mShare.
        switch (v.getId()) {
            case R.id.mDownload:

                // When the ad is shown, the save happens later in interstitial5's onAdHidden, not
                // here.
                if (interstitial5.isReady()) {
                    // Showing Interstitial Ad
                    interstitial5.showAd();
                } else {
                    // Ad not ready yet, save the wallpaper to the gallery directly

                    Bitmap b = BitmapFactory.decodeResource(getResources(), WallpaperListActivity.gettingWallpaperList().get(dataFromPreviousActivity));

                    try {
                        // The name is the app_name string followed by a random UUID, so repeated
                        // saves of the same wallpaper never collide.
                        saveWallpaperToGallery(getResources().getString(R.string.app_name) + UUID.randomUUID().toString(), b);
                        Toast.makeText(FullImageActivity.this, "Wallpaper Save Successfully!", Toast.LENGTH_SHORT).show();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }

                break;
            case R.id.mWallpaper:

                // For Creating Pops Up to Show Different Options for Setting Wallpaper
                ArrayList<MenuResource> mList = new ArrayList<>();
                // The menu resource holds the set-wallpaper options; their ids are matched in
                // onItemSelected.
                mList.add(new MenuResource(R.menu.bottom_sheet_menu));

                // Show Bottom Sheet
                if (BottomSheetFragment.instance == null)
                    BottomSheetFragment.instance = new BottomSheetFragment();
                // The one shared fragment instance is reused, so its arguments are replaced on
                // every show; "WithHeader" is the tag that onItemSelected later checks before
                // dismissing.
                Bundle b = new Bundle();
                b.putString("header", "Set As Wallpaper");
                b.putInt("header_layout", R.layout.bottom_sheet_fragment_header);
                b.putParcelableArrayList("items", mList);
                b.putInt("item_layout", R.layout.bottom_sheet_fragment_item);
                b.putInt("columns", 1);
                BottomSheetFragment.instance.setArguments(b);
                mBottomSheetDialog = BottomSheetFragment.instance;
                mBottomSheetDialog.show(getSupportFragmentManager(), "WithHeader");

                break;
            default:

                // Writes a copy of the current wallpaper to internal storage and opens a send
                // chooser; the toast appears only when the file was written, not when the user
                // actually shares.
                if (shareAndSetWallpaper(FullImageActivity.this, TypeOfSharing.ACTION_SEND, applicationId, WallpaperListActivity.gettingWallpaperList().get(dataFromPreviousActivity))) {
                    Toast.makeText(FullImageActivity.this, "Wallpaper Share Successfully!", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onItemSelected(String tag, BottomSheetItem item) {
        // Shows the tag and the chosen item's title before acting on the choice.
        Toast.makeText(getApplicationContext(), "Tag: " + tag + ", clicked on: " + item.title, Toast.LENGTH_SHORT).show();

        // An Interstitial Ad is shown first; the wallpaper is set once it is dismissed

        switch (item.id) {
            // A default label matches only ids no case names, wherever it sits in the switch, so
            // any item other than homeWallpaper and lockWallpaper sets both screens.
            default:

                // If the ad shows, both wallpapers are set in interstitial4's onAdHidden or
                // onAdDisplayFailed.
                if (interstitial4.isReady()) {
                    // Showing Interstitial Ad
                    interstitial4.showAd();
                } else {
                    // Ad not ready yet, set both wallpapers directly
                    homeScreenWallpaper();
                    lockScreenWallpaper();
                }

                break;
            case R.id.homeWallpaper:

                if (interstitial2.isReady()) {
                    // Showing Interstitial Ad
                    interstitial2.showAd();
                } else {
                    // Ad not ready yet, set the home screen wallpaper directly
                    homeScreenWallpaper();
                }

                break;
            case R.id.lockWallpaper:

                if (interstitial3.isReady()) {
                    // Showing Interstitial Ad
                    interstitial3.showAd();
                } else {
                    // Ad not ready yet, set the lock screen wallpaper directly
                    lockScreenWallpaper();
                }

                break;
        }

        // The sheet is only dismissed for the two known tags; the tag this activity uses is
        // "WithHeader".
        if (tag.equalsIgnoreCase("WithHeader") || tag.equalsIgnoreCase("WithoutHeader")) {
            mBottomSheetDialog.dismiss();
        }
    }

    public void saveWallpaperToGallery(String filename, Bitmap bitmap) throws IOException {

        // Only asks for the permission and returns without waiting for the user's answer, so the
        // write below goes ahead either way.
        permissionGranted();

        // The file goes to the app's own external files directory, and insertImage below copies it
        // into the shared gallery.
        File storageLoc = new File(getApplicationContext().getExternalFilesDir(null).toString());
        File file = new File(storageLoc, filename + ".jpg");
        FileOutputStream fos = null;
        storageLoc.mkdirs();
        // This is opened outside the try, so an open failure reaches the caller as the
        // constructor's own IOException. Failures inside the try close the stream and are
        // rethrown as a new bare IOException.
        fos = new FileOutputStream(file);
        try {
            // JPEG at quality 100, the highest the format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // Add the image to the device gallery

            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());

            // The scan result is only logged; the callback path and uri are not used for anything
            // else.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

        } catch (Exception e) {
            fos.close();
            throw new IOException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.purple_700));
        }

        // GetData sets the starting index and the pager first; btnFunction then wires the buttons
        // and starts loading all four ads.
        GetData();
        btnFunction();
    }

    private void GetData(){

        // A missing "recentWallpaper" extra falls back to 0, the first wallpaper.
        dataFromPreviousActivity = getIntent().getIntExtra("recentWallpaper", 0);
        Log.d("basit", String.valueOf(dataFromPreviousActivity));

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImageAdapter());
        // Jumps to the tapped wallpaper; onPageSelected then keeps dataFromPreviousActivity in
        // step with every later swipe.
        viewPager.setCurrentItem(dataFromPreviousActivity);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) { dataFromPreviousActivity = position; }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Pages the same resource-id list the actions read, so page position and list index are the
     * same number.
     */
    public class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return WallpaperListActivity.gettingWallpaperList().size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Creates a fresh ImageView per page and lets Picasso decode the drawable resource
            // into it without the fade-in animation.
            localImageView = new ImageView(getApplicationContext());

            int resourceId = WallpaperListActivity.gettingWallpaperList().get(position);
            Picasso.get().load(resourceId).noFade().into(localImageView);

            // Added at child index 0; ViewPager lays pages out by position, not by child order.
            container.addView(localImageView, 0);
            return localImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem returned as the page key.
            container.removeView((View) object);
        }
    }

    private void btnFunction() {
        // These three ids must exist in activity_full_image, or the setOnClickListener calls below
        // throw.
        mDownload = findViewById(R.id.mDownload);
        mWallpaper = findViewById(R.id.mWallpaper);
        mShare = findViewById(R.id.mShare);

        mDownload.setOnClickListener(this);
        mWallpaper.setOnClickListener(this);
        mShare.setOnClickListener(this);

        // For Showing Home Screen Interstitial Ad
        interstitial2();
        // For Showing Lock Screen Interstitial Ad
        interstitial3();
        // For Showing Both Home & Lock Screen Interstitial Ad
        interstitial4();
        // For Showing Download Wallpaper Interstitial Ad
        interstitial5();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE only on API 24 and above and asks for it with request code 1;
     * on lower versions it only logs that permission is granted.
     */
    public void permissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            Log.v("TAG", "Permission is granted");
        }
    }

    /**
     * Creates the home-screen ad, starts its first load, and sets a listener that retries failed
     * loads and sets the home wallpaper when the ad closes or fails to show.
     */
    private void interstitial2() {
        // Interstitial Ad Implementation
        // Creating Interstitial Ad instance
        interstitial2 = new MaxInterstitialAd(getString(R.string.inter2), this);
        interstitial2.loadAd();

        interstitial2.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryAttempt2 = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, MaxError error) {
                retryAttempt2++;
                // Exponential backoff with the exponent capped at 6: attempt 1 waits 2 s, attempt
                // 3 waits 8 s, and attempt 6 or later waits 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt2)));

                // The handler uses the current thread's looper, so the retry runs on the thread
                // that delivered the failure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitial2.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                interstitialAdCounter2++;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                interstitial2.loadAd();
                // No ad showed, so the home screen wallpaper is set at once, as when none is ready.
                homeScreenWallpaper();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                interstitialAdCounter2++;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Interstitial Ad is hidden. Pre-load the next ad only if none was shown yet.
                if (interstitialAdCounter2 < 1) {
                    interstitial2.loadAd();
                }

                // Sets the home wallpaper after the ad closes, and the toast appears only if
                // setBitmap did not throw.
                if (homeScreenWallpaper()) {
                    Toast.makeText(FullImageActivity.this, "Wallpaper Set Successfully!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as interstitial2, with its own counters, for the lock-screen wallpaper.
     */
    private void interstitial3() {
        // Interstitial Ad Implementation
        // Creating Interstitial Ad instance
        interstitial3 = new MaxInterstitialAd(getString(R.string.inter3), this);
        interstitial3.loadAd();

        interstitial3.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryAttempt3 = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, MaxError error) {
                retryAttempt3++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt3)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitial3.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                interstitialAdCounter3++;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                interstitial3.loadAd();
                // No ad showed, so the lock screen wallpaper is set at once, as when none is ready.
                lockScreenWallpaper();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                interstitialAdCounter3++;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Interstitial Ad is hidden. Pre-load the next ad only if none was shown yet.
                if (interstitialAdCounter3 < 1) {
                    interstitial3.loadAd();
                }

                if (lockScreenWallpaper()) {
                    Toast.makeText(FullImageActivity.this, "Wallpaper Set Successfully!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as interstitial2, with its own counters, but it sets both home and lock
     * wallpapers.
     */
    private void interstitial4() {
        // Interstitial Ad Implementation
        // Creating Interstitial Ad instance
        interstitial4 = new MaxInterstitialAd(getString(R.string.inter4), this);
        interstitial4.loadAd();

        interstitial4.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryAttempt4 = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, MaxError error) {
                retryAttempt4++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt4)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitial4.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                interstitialAdCounter4++;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                interstitial4.loadAd();
                // No ad showed, so both wallpapers are set at once, as when none is ready.
                homeScreenWallpaper();
                lockScreenWallpaper();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                interstitialAdCounter4++;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Interstitial Ad is hidden. Pre-load the next ad only if none was shown yet.
                if (interstitialAdCounter4 < 1) {
                    interstitial4.loadAd();
                }

                // The single & runs both, so the lock screen is set even when the home screen fails.
                if (homeScreenWallpaper() & lockScreenWallpaper()) {
                    Toast.makeText(FullImageActivity.this, "Wallpaper Set Successfully!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same load and retry flow as the others, but the closing or failed ad leads to saving the
     * current wallpaper to the gallery.
     */
    private void interstitial5() {
        // Interstitial Ad Implementation
        // Creating Interstitial Ad instance
        interstitial5 = new MaxInterstitialAd(getString(R.string.inter5), this);
        interstitial5.loadAd();

        interstitial5.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryAttempt5 = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, MaxError error) {
                retryAttempt5++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt5)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitial5.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                interstitialAdCounter5++;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                interstitial5.loadAd();
                // No ad showed, so the wallpaper is saved at once, as when none is ready.
                Bitmap b = BitmapFactory.decodeResource(getResources(), WallpaperListActivity.gettingWallpaperList().get(dataFromPreviousActivity));

                try {
                    saveWallpaperToGallery(getResources().getString(R.string.app_name) + UUID.randomUUID().toString(), b);
                    Toast.makeText(FullImageActivity.this, "Wallpaper Save Successfully!", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                interstitialAdCounter5++;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Interstitial Ad is hidden. Pre-load the next ad only if none was shown yet.
                if (interstitialAdCounter5 < 1) {
                    interstitial5.loadAd();
                }

                // Uses whatever page is current when the ad closes, which is the page the user had
                // when tapping download, as the ad covers the screen.
                Bitmap b = BitmapFactory.decodeResource(getResources(), WallpaperListActivity.gettingWallpaperList().get(dataFromPreviousActivity));

                try {
                    saveWallpaperToGallery(getResources().getString(R.string.app_name) + UUID.randomUUID().toString(), b);
                    Toast.makeText(FullImageActivity.this, "Wallpaper Save Successfully!", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decodes the current wallpaper and sets it only as the home (system) wallpaper; the null crop
     * hint uses the whole image and true allows it in backups.
     */
    @SuppressLint({"NewApi", "MissingPermission"})
    public boolean homeScreenWallpaper() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), WallpaperListActivity.gettingWallpaperList().get(dataFromPreviousActivity));

        WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
        try {
            // For Setting it Home Wallpaper
            wm.setBitmap(b, null, true, WallpaperManager.FLAG_SYSTEM);
            // True means setBitmap returned without an IOException; callers use it to decide
            // whether to show the success toast.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as homeScreenWallpaper but with FLAG_LOCK, so only the lock-screen wallpaper changes.
     */
    @SuppressLint({"NewApi", "MissingPermission"})
    public boolean lockScreenWallpaper() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), WallpaperListActivity.gettingWallpaperList().get(dataFromPreviousActivity));

        WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
        try {
            // For Setting it Lock Screen Wallpaper
            wm.setBitmap(b, null, true, WallpaperManager.FLAG_LOCK);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the slide animation to the transition back to the previous screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Takes a View so a layout can use it as a click handler; it closes the screen with the same
     * slide animation as back.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends the given URI string as a JPEG stream through a system chooser; the receiving app must
     * be able to read that URI.
     */
    public static void mShare(String imageURL, Context context) {
        Uri myUri = Uri.parse(imageURL);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, myUri);
        safedk_Context_startActivity(context, Intent.createChooser(share, "Share Image"));
    }

    /**
     * Logs the call through the SafeDK logger, then starts the activity; a null intent is ignored
     * with no error.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Writes the wallpaper to internal storage and opens a chooser to share it or use it as a picture.
     *
     * @param context  Context
     * @param typeInfo TypeOfSharing.ACTION_ATTACH_DATA or TypeOfSharing.ACTION_SEND
     * @return false, with nothing shared, when the file could not be written
     */
    public static boolean shareAndSetWallpaper(Context context, String typeInfo, String dataProviderPackageName, int imageId) {

        // Decodes the bitmap from the resource id with the given context, not from the page's
        // ImageView.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);

        // Written to the app's internal files directory, so FileProvider must be set up to serve
        // that directory under the given authority.
        File imagePath = new File(context.getFilesDir(), getCurrentTimeInMills() + ".jpg");
        // The try-with-resources closes the stream even when compress or flush throws; any failure
        // is logged and reported as false.
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            Log.e(context.getClass().getSimpleName(), "Error writing bitmap", e);
            return false;
        }
        Uri mUri = FileProvider.getUriForFile(context, dataProviderPackageName, imagePath);
        Intent shareIntent = new Intent();
        String title = "";

        // The type string is compared ignoring case; a value matching neither constant leaves the
        // intent with no action and the chooser with an empty title.
        if (typeInfo.equalsIgnoreCase(TypeOfSharing.ACTION_ATTACH_DATA)) {
            shareIntent.setAction(Intent.ACTION_ATTACH_DATA);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shareIntent.setDataAndType(mUri, "image/*");
            shareIntent.putExtra("mimeType", "image/*");
            title = "Use picture as...";
        } else {
            if (typeInfo.equalsIgnoreCase(TypeOfSharing.ACTION_SEND)) {
                shareIntent.setType("image/*");
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                title = "Share via...";
            }
        }

        // Gives the chosen app read access to the content URI; without it the receiver cannot open
        // the file.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(shareIntent, title);

        // Needed because the context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        safedk_Context_startActivity(context, chooser);
        // True only means the chooser was started; it says nothing about whether the user picked
        // an app.
        return true;
    }

    /**
     * Holds the two sharing action types accepted by shareAndSetWallpaper.
     */
    public static class TypeOfSharing {

        /**
         * Only these two values are recognised by shareAndSetWallpaper; it compares them
         * case-insensitively.
         */
        public static final String ACTION_ATTACH_DATA = "ACTION_ATTACH_DATA";
        public static final String ACTION_SEND = "ACTION_SEND";
    }
}
