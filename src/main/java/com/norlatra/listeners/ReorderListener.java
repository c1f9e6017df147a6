package com.norlatra.listeners;

public interface ReorderListener {
    void onItemMoved(int position, int dropPosition, int toPosition);
}
