/*
 * Notified with a row's view and its position when that row's state changes.
 */
package com.norlatra.animation;

import android.view.View;

public interface ViewStateListener {

    void onViewStateChanged(View item, int position);
}
