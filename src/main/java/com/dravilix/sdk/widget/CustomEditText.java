/*
 * An EditText subclass that adds no behaviour; the three constructors only pass their arguments
 * through, and the two-argument one is the one layout inflation calls.
 */
package com.dravilix.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input box used in the SDK layouts; a plain EditText under the SDK's own tag.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
