/*
 * Shows a swipeable series of images, one page per URL, each with a progress bar. The image is
 * loaded with the application-wide VariyaApplication.Imageoptions, and an ImageLoadProcess built
 * around that page's ProgressBar receives the load callbacks. This adapter never initialises
 * ImageLoader, so the singleton must already be initialised before the first page is built. The
 * page view doubles as the pager key, and no state is saved or restored.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elsalio.as.Helper.ImageLoadProcess;
import com.elsalio.as.R;
import com.elsalio.as.VariyaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SlidingImage_Adapter_Homepage extends android.support.v4.view.PagerAdapter {
    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;

    public SlidingImage_Adapter_Homepage(Activity activity, ArrayList<String> IMAGES) {
        this.IMAGES = IMAGES;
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
        // Inflated against the container without attaching, so the layout params fit and the
        // addView below does the attaching.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout_hmpage, view, false);

        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);
        ProgressBar progressBar = (ProgressBar) imageLayout
                .findViewById(R.id.loading);

        // The listener argument gets the loading events for this one page, each page having its
        // own ProgressBar.
        ImageLoader.getInstance().displayImage(IMAGES.get(position), imageView, VariyaApplication.Imageoptions, new ImageLoadProcess(progressBar));

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, so equality is the match rule.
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
