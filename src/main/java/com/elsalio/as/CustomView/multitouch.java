/*
 * An ImageView subclass whose three constructors only pass their arguments to ImageView, so it
 * acts exactly like a plain ImageView wherever a layout uses it.
 */
package com.elsalio.as.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class multitouch extends ImageView {

    public multitouch(Context context) {
        super(context);
    }

    public multitouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public multitouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
