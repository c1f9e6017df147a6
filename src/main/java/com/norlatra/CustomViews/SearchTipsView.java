/*
 * Inflates the search tips layout into this FrameLayout and keeps the avatar style it was created
 * with.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.telmex.R;

public class SearchTipsView extends FrameLayout {
    private AppPreferences2.AvatarSize style = AppPreferences2.AvatarSize.NORMAL;

    public SearchTipsView(Context context, AppPreferences2.AvatarSize style) {
        super(context);
        this.style = style;
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated layout this view's content.
        inflater.inflate(R.layout.item_search_tips, this, true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }

    /**
     * Replaces the stored style only when the new one differs; no view is changed here.
     */
    public void setupIfNeeded(AppPreferences2.AvatarSize style) {
        if (this.style != style) {
            this.style = style;
        }
    }


}
