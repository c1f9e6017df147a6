/*
 * Callbacks marking the start and the completion of creating a folder.
 */
package com.norlatra.listeners.pager;

public interface PagerListener {

    void onFolderCreateStarted();

    void onFolderCreated();
}
