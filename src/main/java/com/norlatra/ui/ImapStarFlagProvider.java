/*
 * Provides the IMAP star choice list, in which only yellow can be set.
 */
package com.norlatra.ui;

import com.norlatra.Model.data.MessageManager.FlagColor;
import com.telmex.R;

public class ImapStarFlagProvider implements StarFlagProvider {
    @Override
    public FlagColor getFlagColor(int index) {
        FlagColor flagColor = FlagColor.NotFlagged;
        // Index 0 gives Yellow; every other index gives NotFlagged.
        if (index == 0) {
            flagColor = FlagColor.Yellow;
        }
        return flagColor;
    }

    @Override
    public int getArrayResId() {
        return R.array.add_star_items_imap;
    }
}
