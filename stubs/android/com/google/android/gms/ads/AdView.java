// Stand-in for the Google Mobile Ads AdView: no ad network here, so nothing is ever loaded.
// Layouts hold it as a plain View; loadAd only accepts the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
