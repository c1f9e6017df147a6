package com.norlatra.listeners.pager;

public interface PagerListener {

    void onPagePrevious();

    void onPageNext();
}
