package com.norlatra.listeners;

public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisible);
}
