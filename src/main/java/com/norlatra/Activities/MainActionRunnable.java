package com.norlatra.Activities;

import com.norlatra.Model.data.FolderManager;

import java.util.ArrayList;

/**
 * Fixes the arguments of onMoveUndoRequested at construction so the call can be posted and run later
 * with them unchanged.
 */
public final class MainActionRunnable implements Runnable {
   public final ArrayList items;
   public final String tag;
   public final long timestamp;
   public final MainActivity activity;
   public final FolderManager mode;
   public final int requestCode;
   public final String title;

   public MainActionRunnable(MainActivity activity, String tag, int requestCode, long timestamp, FolderManager mode, String title, ArrayList items) {
      this.activity = activity;
      this.tag = tag;
      this.requestCode = requestCode;
      this.timestamp = timestamp;
      this.mode = mode;
      this.title = title;
      this.items = items;
   }

   public final void run() {
      this.activity.onMoveUndoRequested(this.tag, this.requestCode, this.timestamp, this.mode, this.title, this.items);
   }
}
