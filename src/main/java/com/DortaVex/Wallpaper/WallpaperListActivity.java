/*
 * Shows a three-column grid of 60 bundled wallpaper drawables, with a full-width native ad cell
 * after every nine images, and opens a tapped wallpaper in FullImageActivity. onCreate asks for
 * storage permissions, starts loading an interstitial, then builds the grid, in that order. A tap
 * stores the wallpaper's list index in clickedPos and either shows the ready interstitial or opens
 * the wallpaper at once. The interstitial's hidden and display-failed callbacks later read
 * clickedPos to open it. The adapter keeps every ad cell it creates, so onDestroy can free their
 * loaders and ads.
 */
package com.DortaVex.Wallpaper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class WallpaperListActivity extends AppCompatActivity {



    /**
     * Created in InitializationItems; onDestroy walks its adViewHolders, so it must exist before
     * the activity is destroyed.
     */
    private MainAdapter mainAdapter;
    /**
     * Replaced with a fresh list on every gettingWallpaperList call.
     */
    private static ArrayList<Integer> wallpaperList;
    public RecyclerView mainRecyclerView;
    /**
     * List index of the last tapped wallpaper, with ad cells left out; -1 until the first tap. The
     * interstitial callbacks read it after the tap handler has returned.
     */
    public int clickedPos=-1;
    private MaxInterstitialAd interstitial1;
    /**
     * Raised on each interstitial display and click; onAdHidden reloads the ad only while this is
     * below 1.
     */
    public int interstitialAdCounter1=0;


    /**
     * Number of load failures in a row; it sets the retry delay and drops back to 0 on a
     * successful load.
     */
    private int retryAttempt1;


    /**
     * Builds the grid: the adapter inserts an ad cell every 10 positions, and the span lookup lets
     * that cell fill a whole row.
     */
    private void InitializationItems() {

        mainRecyclerView = findViewById(R.id.mainRecyclerView);

        mainAdapter = new MainAdapter(gettingWallpaperList(),WallpaperListActivity.this,10);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(WallpaperListActivity.this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 spans, positions 0 to 8 fill three rows of one span each, and position 9,
                // an ad, takes all 3 spans and sits alone on the fourth row. The pattern then
                // repeats.
                if (mainAdapter.getItemViewType(position) == MainAdapter.AD_TYPE) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });

        mainRecyclerView.setLayoutManager(gridLayoutManager);

        final DefaultItemAnimator animator = new DefaultItemAnimator();
        mainRecyclerView.setItemAnimator(animator);

        mainRecyclerView.setAdapter(mainAdapter);

    }

    /**
     * If either storage permission is missing, asks for both with request code 0. Below Android M
     * no runtime request is made. Nothing waits for the answer, and the grid is built either way.
     */
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE
                }, 0); }
        }
    }

    /**
     * Closes the list with a slide animation instead of the default back transition.
     */
    @Override
    public void onBackPressed() {
        WallpaperListActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onDestroy() {
        // Frees each ad cell's loader and the ad that it shows.
        for (MainAdapter.ADViewHolder adViewHolder : mainAdapter.adViewHolders) {
            // Frees the ad shown in this cell first, then the loader itself. A cell whose ad never
            // loaded only frees its loader.
            if (adViewHolder.maxAd != null) {
                adViewHolder.nativeAdLoader.destroy(adViewHolder.maxAd);
            }
            adViewHolder.nativeAdLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_list);

        // setStatusBarColor is only available from Lollipop, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.purple_700));
        }




        getPermission();
        // The tap handler calls interstitial1.isReady(), so the interstitial must be created
        // before the grid can take taps.
        interstitial1();


        InitializationItems();



    }


    /**
     * Creates the interstitial, starts its first load and attaches callbacks for reloading and for
     * opening the tapped wallpaper after the ad.
     */
    private void interstitial1() {
        interstitial1 = new MaxInterstitialAd(getString(R.string.inter1),this);
        interstitial1.loadAd();
        interstitial1.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryAttempt1 = 0;
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // Retry with exponential backoff, capped at 64 seconds
                retryAttempt1++;
                // Delays by failure count: the first failure waits 2 s, the second 4 s, the fifth
                // 32 s, and the sixth and later 64 s.
                long delayMillis =
                        TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt1)));

                // A Handler built without arguments posts to the looper of the thread running this
                // callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitial1.loadAd();
                    }
                }, delayMillis);

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                interstitialAdCounter1++;
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                interstitialAdCounter1++;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // The wallpaper waits until the user closes the ad. It opens at the index the tap
                // handler saved in clickedPos.
                goToNext(WallpaperListActivity.this,clickedPos);


                // onAdDisplayed raises the counter before the ad can be hidden, so after a shown
                // ad this check decides whether another load starts.
                if(interstitialAdCounter1<1){

                    interstitial1.loadAd();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                interstitial1.loadAd();
                // No ad showed, so the tapped wallpaper opens at once, as when none is ready.
                goToNext(WallpaperListActivity.this,clickedPos);
            }




        });
    }


    /**
     * Returns the 60 drawable ids in order r1 to r60, so index 0 is r1 and index 59 is r60. It
     * builds a new list and overwrites the static field on each call, including each bind and each
     * getItemCount.
     */
    public static ArrayList<Integer> gettingWallpaperList() {
        wallpaperList = new ArrayList<Integer>();

        wallpaperList.add(R.drawable.r1);
        wallpaperList.add(R.drawable.r2);
        wallpaperList.add(R.drawable.r3);
        wallpaperList.add(R.drawable.r4);
        wallpaperList.add(R.drawable.r5);
        wallpaperList.add(R.drawable.r6);
        wallpaperList.add(R.drawable.r7);
        wallpaperList.add(R.drawable.r8);
        wallpaperList.add(R.drawable.r9);
        wallpaperList.add(R.drawable.r10);
        wallpaperList.add(R.drawable.r11);
        wallpaperList.add(R.drawable.r12);
        wallpaperList.add(R.drawable.r13);
        wallpaperList.add(R.drawable.r14);
        wallpaperList.add(R.drawable.r15);
        wallpaperList.add(R.drawable.r16);
        wallpaperList.add(R.drawable.r17);
        wallpaperList.add(R.drawable.r18);
        wallpaperList.add(R.drawable.r19);
        wallpaperList.add(R.drawable.r20);
        wallpaperList.add(R.drawable.r21);
        wallpaperList.add(R.drawable.r22);
        wallpaperList.add(R.drawable.r23);
        wallpaperList.add(R.drawable.r24);
        wallpaperList.add(R.drawable.r25);
        wallpaperList.add(R.drawable.r26);
        wallpaperList.add(R.drawable.r27);
        wallpaperList.add(R.drawable.r28);
        wallpaperList.add(R.drawable.r29);
        wallpaperList.add(R.drawable.r30);
        wallpaperList.add(R.drawable.r31);
        wallpaperList.add(R.drawable.r32);
        wallpaperList.add(R.drawable.r33);
        wallpaperList.add(R.drawable.r34);
        wallpaperList.add(R.drawable.r35);
        wallpaperList.add(R.drawable.r36);
        wallpaperList.add(R.drawable.r37);
        wallpaperList.add(R.drawable.r38);
        wallpaperList.add(R.drawable.r39);
        wallpaperList.add(R.drawable.r40);
        wallpaperList.add(R.drawable.r41);
        wallpaperList.add(R.drawable.r42);
        wallpaperList.add(R.drawable.r43);
        wallpaperList.add(R.drawable.r44);
        wallpaperList.add(R.drawable.r45);
        wallpaperList.add(R.drawable.r46);
        wallpaperList.add(R.drawable.r47);
        wallpaperList.add(R.drawable.r48);
        wallpaperList.add(R.drawable.r49);
        wallpaperList.add(R.drawable.r50);
        wallpaperList.add(R.drawable.r51);
        wallpaperList.add(R.drawable.r52);
        wallpaperList.add(R.drawable.r53);
        wallpaperList.add(R.drawable.r54);
        wallpaperList.add(R.drawable.r55);
        wallpaperList.add(R.drawable.r56);
        wallpaperList.add(R.drawable.r57);
        wallpaperList.add(R.drawable.r58);
        wallpaperList.add(R.drawable.r59);
        wallpaperList.add(R.drawable.r60);

        return  wallpaperList;
    }


    /**
     * Interleaves image cells and native ad cells over the wallpaper list. Position-to-index
     * mapping depends on nativeAdPos in both getItemViewType and the bind and click paths.
     */
    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int AD_TYPE = 2;
        public static final int CONTENT_TYPE = 1;
        public ArrayList<Integer> categoryList;
        public Context context;
        /**
         * Period of the ad cells. It is 10 here, so one cell in ten is an ad.
         */
        public int nativeAdPos;
        // Every ad cell made, so that onDestroy can free their loaders and ads.
        private final ArrayList<ADViewHolder> adViewHolders = new ArrayList<>();



        public MainAdapter(ArrayList<Integer> categoryList, Context context,int nativeAdPos) {
            this.categoryList = categoryList;
            this.context = context;
            this.nativeAdPos=nativeAdPos;
        }

        // Every nativeAdPos-th cell shows a native ad
        @Override
        public int getItemViewType(int position) {
            // With nativeAdPos 10, positions 9, 19, 29 and so on are ads, so 60 items give six ad
            // cells. They sit between the entries: a content cell shows the list entry at its
            // position less the ad cells before it. nativeAdPos must be greater than one.
            return (position + 1) % nativeAdPos == 0 ? AD_TYPE : CONTENT_TYPE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Ad cells get the native ad container layout; all other cells get the wallpaper
            // thumbnail layout.
            if (viewType == AD_TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_native_ad, parent, false);
                return new ADViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_list_item, parent, false);
                return new ImageHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == CONTENT_TYPE) {

                RelativeLayout.LayoutParams layoutParams;


                // Sizes are scaled from a 1080×1920 reference, multiplying before dividing so
                // integer math keeps precision. A 720×1280 screen gives 720*327/1080 = 218 px wide
                // and 1280*455/1920 = 303 px tall.
                layoutParams = new RelativeLayout.LayoutParams(
                        context.getResources().getDisplayMetrics().widthPixels*327/1080,
                        context.getResources().getDisplayMetrics().heightPixels*455/1920
                );

                holder.itemView.setLayoutParams(layoutParams);


                // Subtracts the ad cells before this position. Position 8 maps to 8 - 0 = 8 (r9),
                // position 10 to 10 - 1 = 9 (r10), and the last position, 65, to 65 - 6 = 59
                // (r60).
                Glide.with(context).load(WallpaperListActivity.gettingWallpaperList().get(position - position / nativeAdPos))
                        .into(((ImageHolder) holder).imageView);

                ((ImageHolder) holder).imageView.setOnClickListener(view -> {



                    // Reads the holder's position at tap time, not the one captured at bind time,
                    // since a recycled holder may have been rebound to another position.
                    int adapterPosition = holder.getAdapterPosition();
                    clickedPos = adapterPosition - adapterPosition / nativeAdPos;


                    // When the ad shows, opening is left to onAdHidden or onAdDisplayFailed, which
                    // read clickedPos.
                    if (interstitial1.isReady()) {

                        interstitial1.showAd();

                    }

                    else {
                        // No interstitial is ready, so the wallpaper opens without an ad.
                        goToNext(WallpaperListActivity.this,clickedPos);

                    };


                });

            }
            else
            {
                // Each ad cell has its own loader and ad, so a load in one cell never destroys the
                // ad shown in another. A rebind of a recycled holder reuses its loader.
                ADViewHolder adViewHolder = (ADViewHolder) holder;
                // Replaces the listener on each bind, so only the latest bind's callback updates
                // this cell.
                adViewHolder.nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad)
                    {

                        // Save ad to be able to destroy it later
                        if ( adViewHolder.maxAd != null )
                        {
                            // Frees the ad this cell showed before, since the new one replaces it.
                            adViewHolder.nativeAdLoader.destroy( adViewHolder.maxAd );
                        }

                        adViewHolder.maxAd = ad;

                        // Add ad view to view.
                        adViewHolder.rl_native_ad.setVisibility(View.VISIBLE);
                        // Clears the old ad view so a recycled cell shows only the newest ad.
                        adViewHolder.rl_native_ad.removeAllViews();
                        adViewHolder.rl_native_ad.addView( nativeAdView );
                    }

                    // On failure nothing changes, and the cell keeps whatever it showed before.
                    @Override
                    public void onNativeAdLoadFailed(final String adUnitId, final MaxError error)
                    {

                    }

                    @Override
                    public void onNativeAdClicked(final MaxAd ad)
                    {
                        // Optional click callback
                    }
                });
                // Each bind starts a new load, so scrolling an ad cell back into view fetches a
                // fresh ad.
                adViewHolder.nativeAdLoader.loadAd();
            }
        }

        @Override
        public int getItemCount() {
            // The list is rebuilt on each call and always holds 60 entries. An ad cell follows
            // every nativeAdPos - 1 of them, so 60 entries give 66 cells.
            int size = WallpaperListActivity.gettingWallpaperList().size();
            // With nativeAdPos 10 this adds 60 / 9 = 6 ad cells by integer division.
            return size + size / (nativeAdPos - 1);
        }




        /**
         * Holds the thumbnail view of one wallpaper cell; its click handler is set in
         * onBindViewHolder.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ImageHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.grid_item);



            }
        }
        /**
         * Owns one native ad loader for the secondNative unit, created with the holder and kept
         * for its whole life. maxAd is the ad it currently shows, and it is null until the first
         * load succeeds. The constructor registers the holder in adViewHolders for onDestroy.
         */
        public class ADViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout rl_native_ad;
            private final MaxNativeAdLoader nativeAdLoader;
            private MaxAd maxAd;

            private ADViewHolder(View itemView) {
               super(itemView);
               rl_native_ad = itemView.findViewById(R.id.rl_native_ad);
               nativeAdLoader = new MaxNativeAdLoader(context.getResources().getString(R.string.secondNative),context);
               adViewHolders.add(this);
           }
        }
    }

    /**
     * Starts FullImageActivity with the wallpaper index under the "recentWallpaper" extra. The
     * slide animation applies to this activity whatever context is passed.
     */
    private void goToNext(Context context, int position) {

        Intent intent = new Intent(context, FullImageActivity.class);
        // position is the index into gettingWallpaperList(), with the ad cells left out.
        intent.putExtra("recentWallpaper",position);

        safedk_Context_startActivity(context, intent);


        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

    }

    /**
     * Logs the call, then starts the activity. A null intent is ignored without starting anything.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }




}
