/*
 * Support menu contract: items to show, handling a chosen id, and whether selection is allowed.
 */
package com.norlatra.presentation.support;

import com.norlatra.Model.items.settings.ItemOptions;

import java.util.ArrayList;

public interface SupportContract {

    void onItemSelected(int stateId);

    ArrayList<ItemOptions> getItems();

    boolean isEnabled();
}
