/*
 * Presenter contract for the help menu: its items, click handling and enabled state.
 */
package com.norlatra.help;

import com.norlatra.Model.items.settings.ItemOptions;

import java.util.ArrayList;

public interface HelpMenuContract {
    ArrayList<ItemOptions> getMenuItems();

    void onItemClick(int itemKind);

    boolean isEnabled();
}
