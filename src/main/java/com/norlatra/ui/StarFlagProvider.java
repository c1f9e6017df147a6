/*
 * Lets callers swap the star choice list and its index-to-colour mapping.
 */
package com.norlatra.ui;

import com.norlatra.Model.data.MessageManager.FlagColor;

public interface StarFlagProvider {
    FlagColor getFlagColor(int index);

    int getArrayResId();
}
