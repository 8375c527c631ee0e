package com.elsalio.as;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class VariyaApplication extends Application {

    // Shared display options for every Universal Image Loader call in the adapters
    public static DisplayImageOptions Imageoptions;

    @Override
    public void onCreate() {
        super.onCreate();

        // The home banner loads before any adapter initialises the loader, so it is done here
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        Imageoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user123)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
