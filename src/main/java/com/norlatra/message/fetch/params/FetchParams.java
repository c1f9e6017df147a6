/*
 * Mutable holder of what a fetch should load: filter, account emails, folder name, page limit and
 * query string. Defaults are an all-messages filter, an empty email list, a zero limit, and null
 * folder and query.
 */
package com.norlatra.message.fetch.params;

import com.norlatra.ToolsAndConstants.QuickViewFilter;
import com.norlatra.ui.menu.MenuItem.MenuItemType;

import java.util.ArrayList;
import java.util.List;

public class FetchParams {

    private QuickViewFilter filter = new QuickViewFilter(MenuItemType.FILTER_ALL);
    private List<String> emails = new ArrayList<>();
    private String folderName;
    private int limit;
    private String query;

    public QuickViewFilter getFilter() {
        return filter;
    }

    public List<String> getEmails() {
        return emails;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getLimit() {
        return limit;
    }

    public String getQuery() {
        return query;
    }

    public void setFilter(QuickViewFilter filter) {
        this.filter = filter;
    }

    /**
     * Clears and refills the current list in place, so a list handed in earlier through setEmails
     * is changed too.
     */
    public void setEmail(String email) {
        emails.clear();
        emails.add(email);
    }

    public void setEmails(List<String> list) {
        // Keeps the caller's list itself, not a copy; with null, the local fetcher returns an
        // empty list and the search fetcher submits no task.
        emails = list;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
