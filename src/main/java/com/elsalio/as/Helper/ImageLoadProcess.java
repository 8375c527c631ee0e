/*
 * Ties a progress spinner to one image load: it is shown when loading starts and hidden when the
 * bitmap arrives or the load fails.
 */
package com.elsalio.as.Helper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadProcess extends SimpleImageLoadingListener implements ImageLoadingListener {

	ProgressBar spinner;

	public ImageLoadProcess(ProgressBar spinner) {
		this.spinner = spinner;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		spinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		switch (failReason.getType()) {
		}
		// Hidden on failure too, so a broken load does not leave the spinner running.
		spinner.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		spinner.setVisibility(View.GONE);
	}
}
