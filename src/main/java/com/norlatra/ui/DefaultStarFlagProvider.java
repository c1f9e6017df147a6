/*
 * Provides the four-colour star choice list and maps a picked index to its flag colour.
 */
package com.norlatra.ui;

import com.norlatra.Model.data.MessageManager.FlagColor;
import com.telmex.R;

public class DefaultStarFlagProvider implements StarFlagProvider {
    @Override
    public FlagColor getFlagColor(int index) {
        FlagColor flagColor = FlagColor.NotFlagged;
        // Indexes 0 to 3 give Red, Yellow, Green and Blue; any other index, negative included,
        // leaves NotFlagged.
        switch (index) {
            case 0:
                flagColor = FlagColor.Red;
                break;
            case 1:
                flagColor = FlagColor.Yellow;
                break;
            case 2:
                flagColor = FlagColor.Green;
                break;
            case 3:
                flagColor = FlagColor.Blue;
                break;
        }
        return flagColor;
    }

    @Override
    public int getArrayResId() {
        return R.array.add_star_items;
    }
}
