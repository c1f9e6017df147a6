/*
 * Judges on each global layout whether the soft keyboard is open, from how much of the root view
 * lies below the window's visible frame. The callback fires on every layout pass, not only when
 * the answer changes.
 */
package com.norlatra.animation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View view;
    private KeyboardVisibilityCallback callback;

    public KeyboardVisibilityListener(View view, KeyboardVisibilityCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        //visibleFrame will be populated with the coordinates of your view that are still visible.
        view.getWindowVisibleDisplayFrame(visibleFrame);

        int heightDiff = view.getRootView().getHeight() - visibleFrame.bottom;
        int totalHeight = view.getRootView().getHeight();

        double ratio = 0.15;
        // Open means more than 15% of the root height is hidden: with a root of 2000 px and a
        // frame bottom of 1200, 800 > 300 gives true.
        callback.onKeyboardVisibilityChanged(heightDiff > (totalHeight * ratio));
    }

    public interface KeyboardVisibilityCallback {
        void onKeyboardVisibilityChanged(boolean visible);
    }
}
