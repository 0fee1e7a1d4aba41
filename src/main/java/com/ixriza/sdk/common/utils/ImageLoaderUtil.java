package com.ixriza.sdk.common.utils;

import android.app.Activity;

import com.ixriza.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader and holds the display options of the SDK's images. Every option
 * caches on disk, because the adapters look images up in the disk cache before loading them.
 */
public class ImageLoaderUtil {

    private static final DisplayImageOptions DEFAULT_OPTIONS = cached().build();

    private static final DisplayImageOptions POST_OPTIONS = cached()
            .showImageOnLoading(R.drawable.ixriza_image_loading_withbg)
            .showImageOnFail(R.drawable.ixriza_image_loading_withbg)
            .build();

    private static DisplayImageOptions.Builder cached() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    /**
     * A second call keeps the first configuration.
     */
    public void initImageConfiguration(Activity activity) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getApplicationContext())
                .defaultDisplayImageOptions(DEFAULT_OPTIONS)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions getDefaultAvatarOptions() {
        return DEFAULT_OPTIONS;
    }

    public static DisplayImageOptions getDefaultImageOptions() {
        return DEFAULT_OPTIONS;
    }

    public static DisplayImageOptions getDefaultRewardsOptions() {
        return DEFAULT_OPTIONS;
    }

    public static DisplayImageOptions getPostDisplayImageOptions() {
        return POST_OPTIONS;
    }

    public static DisplayImageOptions getPostDisplayVideoOptions() {
        return POST_OPTIONS;
    }
}
