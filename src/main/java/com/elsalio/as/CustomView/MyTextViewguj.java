/*
 * A TextView subclass whose three constructors only pass their arguments to TextView, so it acts
 * exactly like a plain TextView wherever a layout uses it.
 */
package com.elsalio.as.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewguj extends TextView {

    public MyTextViewguj(Context context) {
        super(context);
    }

    public MyTextViewguj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextViewguj(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
