/*
 * A LinearLayout that adds nothing to its parent beyond the attribute-inflation constructor.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomRecipientView extends LinearLayout{

    public CustomRecipientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



}
