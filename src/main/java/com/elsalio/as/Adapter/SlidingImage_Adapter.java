/*
 * Shows a swipeable series of images, one page per URL in the list, each loaded by Universal Image
 * Loader with rounded corners and a placeholder. instantiateItem inflates a page, adds it to the
 * container and returns the page view as its key. isViewFromObject matches that key by equality,
 * and destroyItem removes the same view. saveState returns null and restoreState does nothing, so
 * no adapter state is kept across recreation.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elsalio.as.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SlidingImage_Adapter extends android.support.v4.view.PagerAdapter {
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;

    public SlidingImage_Adapter(Activity act, Context context, ArrayList<String> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        activity = act;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Initialises the process-wide loader from the activity before any page asks it for an
        // image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // Pages use corner radius 10, the user123 placeholder, memory caching, EXIF orientation
        // and RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder()

                .displayer(new RoundedBitmapDisplayer(10))
                .showImageOnLoading(R.drawable.user123).cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Passing the container with attachToRoot false gives the page proper layout params
        // without attaching it. The explicit addView below does the attaching.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        imageLoader.displayImage(IMAGES.get(position), imageView, options);

        // Index 0 puts the page first among the container's children. The pager finds pages
        // through the returned key, not child order.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a view belongs to a key
        // exactly when the two are equal.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
