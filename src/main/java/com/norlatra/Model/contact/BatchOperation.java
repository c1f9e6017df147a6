/*
 * Collects ContentProviderOperations for one provider authority and sends them in a single
 * applyBatch call, returning the result URIs in the order the operations were added.
 */
package com.norlatra.Model.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class BatchOperation {
	private final ContentResolver resolver;
	
	private final ArrayList<ContentProviderOperation> operations;
	private final String authority;
	
	public BatchOperation(ContentResolver resolver, String authority) {
		this.resolver = resolver;
		operations = new ArrayList<ContentProviderOperation>();
		this.authority = authority;
	}
	
	public void add(ContentProviderOperation cpo) {
		operations.add(cpo);
	}
	
	public List<Uri> apply() {
		List<Uri> resultingUris = new ArrayList<Uri>();
		// An empty queue returns an empty list without calling the resolver.
		if (operations.size() == 0) {
			return resultingUris;
		}
		try {
			ContentProviderResult[] results = resolver.applyBatch(authority, operations);
			if (results != null && results.length > 0) {
				for (int i = 0; i < results.length; i++) {
					// Update and delete results carry a count rather than a URI, so their entries
					// in the list are null.
					resultingUris.add(results[i].uri);
				}
			}
		} catch (OperationApplicationException e) {
			Logger.logErrorWithCause("BatchOperation", "storing data failed", e);
		} catch (RemoteException e) {
			Logger.logErrorWithCause("BatchOperation", "storing data failed", e);
		}
		// This runs after success and after a logged failure alike, so the object can be reused
		// and failed operations are dropped, not retried; after a failure the returned list is
		// empty.
		operations.clear();
		return resultingUris;
	}
	
	public int size() {
		return operations.size();
	}
}
