package com.norlatra.listeners;

public interface ListInteractions {
    void onStart();

    void setSwipeEnabled(boolean b);

    void setSelectedPosition(int index);

    void onStop();

    void setBusy(boolean enabled);
}
