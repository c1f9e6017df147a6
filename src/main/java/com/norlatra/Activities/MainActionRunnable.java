/*
 * Holds a fixed set of arguments and passes them to MainActivity.onMoveUndoRequested each time run
 * is called. The messages list is held by reference, so changes the caller makes to it before run
 * executes are seen by the undo.
 */
package com.norlatra.Activities;

import com.norlatra.Model.data.FolderManager;

import java.util.ArrayList;

/**
 * Fixes the arguments of onMoveUndoRequested at construction so the call can be posted and run later
 * with them unchanged.
 */
public final class MainActionRunnable implements Runnable {
   public final ArrayList messages;
   public final String message;
   public final long undoToken;
   public final MainActivity activity;
   public final FolderManager foldersManager;
   public final int operationType;
   public final String currentFolderId;

   public MainActionRunnable(MainActivity activity, String message, int operationType, long undoToken, FolderManager foldersManager, String currentFolderId, ArrayList messages) {
      this.activity = activity;
      this.message = message;
      this.operationType = operationType;
      this.undoToken = undoToken;
      this.foldersManager = foldersManager;
      this.currentFolderId = currentFolderId;
      this.messages = messages;
   }

   /**
    * Can run more than once; each call repeats the same request with the same field values.
    */
   public final void run() {
      this.activity.onMoveUndoRequested(this.message, this.operationType, this.undoToken, this.foldersManager, this.currentFolderId, this.messages);
   }
}
