/*
 * Reports whether the device is low on storage; the external, internal and general checks all
 * return the same device-wide answer.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Intent;
import android.content.IntentFilter;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.util.Logger;

public class StorageChecker {
	private static final String TAG = StorageChecker.class.getName();
	
	public static boolean isExternalStorageLow() {
		// The log line and the return each query the storage state separately.
		Logger.logVerbose(TAG, " isExternalStorageSpaceRunningOut = " + isDeviceStorageLow());
		return isDeviceStorageLow();
	}
	
	public static boolean isInternalStorageLow() {
		Logger.logVerbose(TAG, " isInternalStorageSpaceRunningOut = " + isDeviceStorageLow());
		return isDeviceStorageLow();
	}
	
	public static boolean isDeviceStorageLow() {

	  IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
	  // Registering a null receiver only returns the current sticky ACTION_DEVICE_STORAGE_LOW
	  // intent, which is present while the system flags storage as low, and null otherwise.
	  Intent lowstorageStatus = Mail2WorldApplication.getAppContext().registerReceiver(null, lowstorageFilter);
	  if(lowstorageStatus != null) {
	      return true;
	  }
	  return false;
	}

	/**
	 * The device-wide low storage state, as isDeviceStorageLow.
	 */
	public static boolean isStorageLow() {
		return isDeviceStorageLow();
	}
}
