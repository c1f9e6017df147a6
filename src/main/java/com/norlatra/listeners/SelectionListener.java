package com.norlatra.listeners;

public interface SelectionListener {
    void onItemChanged(int checked);

    void onSelectionCleared();

    void onItemRemoved(int checked);
}
