/*
 * Array adapter that filters its rows by a text constraint, using the subclass's matches test. The
 * caller's list is kept as items, while the adapter displays a copy. notifyDataSetChanged and
 * notifyDataSetInvalidated re-copy items into the filter's snapshot, so filtering works on current
 * data. The filter's results replace the displayed rows.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableArrayAdapter<T> extends ArrayAdapter<T> {
    private Filter filter;
    private List<T> items;

    public FilterableArrayAdapter(Context context, int resource, List<T> objects) {
        this(context, resource, 0, objects);

    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Changes the caller-owned list in place. Passing null leaves it empty. The displayed rows do
     * not change until a notify call and a new filter run.
     */
    public void replaceItems(List<T> items) {
        this.items.clear();

        if (items != null)
            this.items.addAll(items);
        else
            this.items.addAll(new ArrayList<T>());
    }

    @Override
    public Filter getFilter() {
        // Created lazily from items; one filter instance is reused for the adapter's lifetime.
        if (filter == null)
            filter = new ListFilter(items);
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {

        ((ListFilter) getFilter()).updateSnapshot(items);

        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {

        ((ListFilter) getFilter()).updateSnapshot(items);

        super.notifyDataSetInvalidated();
    }

    public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        // The base adapter gets a copy, so clearing or filtering the displayed rows does not
        // change the caller's list held in items.
        super(context, resource, textViewResourceId, new ArrayList<T>(objects));

        this.items = objects;
    }

    protected abstract boolean matches(T value, String constraint);

    //filter each data
    public class ListFilter extends Filter {
        private ArrayList<T> displayed;
        public ArrayList<T> snapshot;

        public ListFilter(List<T> list) {
            updateSnapshot(list);
            displayed = new ArrayList<T>();
        }

        /**
         * Synchronized because performFiltering runs on a worker thread while notify calls refresh
         * the snapshot on the UI thread.
         */
        public void updateSnapshot(List<T> newList) {
            synchronized (this) {
                snapshot = new ArrayList<T>(newList);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // A null or empty constraint returns the whole snapshot; otherwise only the values
            // that matches accepts are kept, in their snapshot order.
            if (constraint != null && constraint.length() > 0) {
                String filterString = constraint.toString();
                ArrayList<T> nList = new ArrayList<T>();
                for (T val : snapshot) {
                    if (matches(val, filterString))
                        nList.add(val);
                }
                filterResults.values = nList;
                filterResults.count = nList.size();
            } else {
                filterResults.values = snapshot;
                filterResults.count = snapshot.size();
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The displayed rows are cleared before the results are added back.
            clear();
            if (displayed != null)
                displayed.clear();

            displayed = (ArrayList<T>) results.values;

            // An empty result set calls notifyDataSetInvalidated instead of notifyDataSetChanged.
            if (results.count > 0) {
                addAll(displayed);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
