package com.norlatra.listeners;

import android.view.View;

public interface ViewClickListener {

    void onChildClick(View view, int position, View clickedView);

}
