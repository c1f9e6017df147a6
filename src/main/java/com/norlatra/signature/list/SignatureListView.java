/*
 * Display side of the signature list: auto-insert refresh, account items and editor launch.
 */
package com.norlatra.signature.list;

import android.content.Intent;

import com.norlatra.Model.state.QueueItem;

import java.util.List;

public interface SignatureListView {

    void refreshAutoInsert();

    void showAccountItems(List<QueueItem> accounts);

    void launchEditor(Intent startActivityIntent);
}
