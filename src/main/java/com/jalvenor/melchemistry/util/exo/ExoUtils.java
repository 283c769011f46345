/*
 * Builds and prepares ExoPlayer instances for progressive media. preparePlayer picks an HTTP stack
 * from the Cache mode and wraps it in DefaultDataSourceFactory. For Memory it also wraps the
 * result in ExoMemoryDataSourceFactory, then builds a ProgressiveMediaSource and prepares the
 * player. Disk and Memory share one static OkHttpClient with an on-disk HTTP cache, sized from the
 * storage under the app cache directory.
 */
package com.jalvenor.melchemistry.util.exo;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.jalvenor.melchemistry.util.functions.Action0;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ExoUtils {

    /**
     * None uses the default HTTP stack with no cache. Disk and Memory both use the cached OkHttp
     * client, and Memory also keeps the whole stream in RAM.
     */
    public enum Cache {
        None,
        Disk,
        Memory
    }

    private static final String VIDEO_CACHE = "video-cache";
    /**
     * Clamp bounds for calculateDiskCacheSize.
     */
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; //50Mb
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; //5Mb

    public static void preparePlayer(Context context, final SimpleExoPlayer player, String path, Cache cacheType, final Action0 onRenderedFirstFrameAction) {
        DataSource.Factory httpDataSourceFactory = createHttpDataSourceFactory(context, cacheType);
        // DefaultDataSourceFactory reads local URIs such as file, asset and content itself, and
        // sends only http and https to the given HTTP factory.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, new DefaultBandwidthMeter(), httpDataSourceFactory);
        if (cacheType == Cache.Memory) {
            dataSourceFactory = new ExoMemoryDataSourceFactory(dataSourceFactory);
        }

        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(path)));

        if (onRenderedFirstFrameAction != null) {
            // The listener removes itself on the first rendered frame, so the action runs once per
            // prepare.
            VideoListener listener = new VideoListener() {
                @Override
                public void onRenderedFirstFrame() {
                    player.removeVideoListener(this);
                    onRenderedFirstFrameAction.call();
                }

                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                }
            };
            player.addVideoListener(listener);
        }

        player.prepare(videoSource);
    }

    public static void preparePlayer(Context context, final SimpleExoPlayer player, String path) {
        preparePlayer(context, player, path, Cache.None, null);
    }

    public static SimpleExoPlayer createPlayer(Context context) {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
        return new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }

    /**
     * Created on first use and then reused. The cache directory and size are fixed at that first
     * creation.
     */
    private static OkHttpClient sOkHttp;

    private static OkHttpClient prepareOkHttp(Context context) {
        if (sOkHttp == null) {
            File cacheDir = createDefaultCacheDir(context);
            long diskCacheSize = calculateDiskCacheSize(cacheDir);
            sOkHttp = new OkHttpClient.Builder()
                    .cache(new okhttp3.Cache(cacheDir, diskCacheSize))
                    .connectTimeout(8000, TimeUnit.MILLISECONDS)
                    .readTimeout(8000, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sOkHttp;
    }

    private static DataSource.Factory createHttpDataSourceFactory(Context context, Cache cacheType) {
        switch (cacheType) {
            case Disk:
            case Memory:
                // Disk and Memory share the OkHttp client, so both go through its disk cache.
                return createOkHttpDataSourceFactory(context);

            default:
                return createDefaultHttpDataSourceFactory(context);
        }
    }

    private static DataSource.Factory createOkHttpDataSourceFactory(Context context) {
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        OkHttpClient okHttp = prepareOkHttp(context);
        return new OkHttpDataSourceFactory(okHttp, userAgent, new DefaultBandwidthMeter());
    }

    private static DataSource.Factory createDefaultHttpDataSourceFactory(Context context) {
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        // Connect and read timeouts of 8000 ms. The final true allows redirects between http and
        // https.
        return new DefaultHttpDataSourceFactory(userAgent, new DefaultBandwidthMeter(), 8000, 8000, true);
    }

    private static File createDefaultCacheDir(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), VIDEO_CACHE);
        if (!cacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Uses 1/50 of the total size of the filesystem, clamped to 5–50 MB. Example: 16 GiB total
     * gives about 328 MiB, clamped to 50 MB. 200 MB total gives 4 MB, raised to 5 MB.
     */
    private static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Block count times block size is total capacity, not free space. The long cast keeps
            // the product from overflowing int.
            long available = (long) statFs.getBlockCount() * statFs.getBlockSize();
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }

        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
