/*
 * Callbacks a list screen gives its presenter: its activity for resources and dialogs, duplicate
 * and invalid messages, and changes to the displayed item list.
 */
package com.norlatra.base.notifications;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatra.Model.state.TypedItem;

import java.util.List;

public interface EntryListView {
    AppCompatActivity getActivity();
    void showDuplicateMessage();
    void showInvalidMessage();
    void addItem(TypedItem item);
    void insertItem(TypedItem item, int position);
    void notifyItemRemoved(int position);
    void showItems(List<TypedItem> items);
}
