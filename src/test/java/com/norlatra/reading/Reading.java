package com.norlatra.reading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Fragments.MessageFragment;
import com.norlatra.testutil.Ui;
import com.telmex.R;

/** What the reading tests share: opening a list row in the message pager. */
final class Reading {
    private Reading() {
    }

    /** Taps a row of the list and starts the screen the app asks for, as the system would. */
    static HeaderMessageDetailPagerActivity openRow(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        list.getChildAt(row).findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        Intent open = Ui.nextStarted(main);
        assertEquals(HeaderMessageDetailPagerActivity.class.getName(), open.getComponent().getClassName());
        // The user has granted what the pager asks for on start.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Ui.start(HeaderMessageDetailPagerActivity.class, open);
    }

    /** The page on screen, or null before the pager made it. */
    static MessageFragment page(HeaderMessageDetailPagerActivity pager) {
        return pager.getCurrentFragment();
    }
}
