package com.norlatra.search;

import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.entries.BaseEntry;

import java.util.List;

/**
 * Contains methods that are only related to searching results
 */

public interface ResultsView {
	void showResults(List<BaseEntry> results);
	/**
	 * Called right after the bulk task for the same messages and color has been started.
	 */
	void executeBulkAction(Message[] messages, MessageManager.FlagColor color);
}
