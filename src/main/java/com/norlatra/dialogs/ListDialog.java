/*
 * Shows a list of typed items in a RecyclerView inside a dialog, with an optional title.
 * ListDialogBuilder collects the items, a ListAdapter subclass, an item click listener and flags,
 * and the private constructor copies them. In onCreate the adapter receives the items and the
 * dialog itself as its click listener. Item clicks therefore reach onViewStateChanged, which
 * forwards them to the caller's listener and then dismisses the dialog if dismissOnItemClick is
 * set.
 */
package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.animation.ViewStateListener;
import com.norlatra.Model.items.TypedBundle;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ListDialog<T extends TypedBundle, A extends ListDialog.ListAdapter> extends Dialog implements ViewStateListener {

    private String title;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<T> items;
    private ViewStateListener itemClickListener = null;
    private ListAdapter adapter = null;
    private boolean dismissOnItemClick;
    private boolean cancelable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);

        setContentView(R.layout.dialog_common_list);

        // The adapter must have been set on the builder, or this line throws. Null items are
        // accepted, and the adapter then reports zero rows.
        adapter.setItems(items);
        adapter.setItemClickListener(this);

        layoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView = findViewById(R.id.RecyclerViewListDialog);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        TextView tvTitle = findViewById(R.id.tvTitleDialog);
        // A null title hides the title view instead of showing empty text.
        if(title != null){
            tvTitle.setText(title);
            tvTitle.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        }else{
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter calls this for item clicks. The caller's listener runs before the dialog is
     * dismissed.
     */
    @Override
    public void onViewStateChanged(View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onViewStateChanged(view, position);
        }

        if (dismissOnItemClick) {
            dismiss();
        }
    }

    public static class ListDialogBuilder<T extends TypedBundle, A extends ListAdapter> {

        private String title = null;
        private ArrayList<T> items;
        private A adapter = null;
        private ViewStateListener itemClickListener = null;
        private boolean dismissOnItemClick = false;
        private boolean cancelable = false;

        public ListDialogBuilder() {
        }

        /**
         * The setters return the raw builder type, so chained calls lose the type arguments.
         */
        public ListDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ListDialogBuilder setItems(ArrayList<T> items) {
            this.items = items;
            return this;
        }

        public ListDialogBuilder setItemClickListener(ViewStateListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public ListDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ListDialogBuilder setDismissOnItemClick(boolean dismissOnItemClick) {
            this.dismissOnItemClick = dismissOnItemClick;
            return this;
        }

        public ListDialogBuilder setAdapter(A adapter) {
            this.adapter = adapter;
            return this;
        }

        public ListDialog build(Context context) {
            return new ListDialog<T, A>(context, this);
        }
    }

    private ListDialog(@NonNull Context context, ListDialogBuilder builder) {
        // Uses a fixed dialog style from the app's resources.
        super(context, R.style.AppTheme_AlertDialogStyle2);

        title = builder.title;
        items = builder.items;
        adapter = builder.adapter;
        itemClickListener = builder.itemClickListener;
        dismissOnItemClick = builder.dismissOnItemClick;
        cancelable = builder.cancelable;
    }

    /**
     * Base class for the adapter given to the builder. It stores the items and click listener that
     * ListDialog.onCreate sets, and subclasses create and bind the view holders.
     */
    public static abstract class ListAdapter<T extends TypedBundle> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<T> items = null;
        private ViewStateListener itemClickListener = null;
        private long lastClickTime = 0;

        /**
         * Throws if items is null or the position is out of range.
         */
        public T getItem(int position) {
            return items.get(position);
        }

        public ViewStateListener getItemClickListener() {
            return itemClickListener;
        }

        // Ignores clicks that come within 500 ms of the previous accepted one
        public boolean isClickAllowed() {
            // Nothing in this class calls it, so subclasses decide when to check. It uses
            // wall-clock time from Calendar.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > 500) {
                lastClickTime = currentTime;
                return true;
            } else {
                return false;
            }
        }

        public void setItems(ArrayList<T> items) {
            this.items = items;
        }

        public void setItemClickListener(ViewStateListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            // Null items count as an empty list.
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Each item's getType becomes the view type that is passed to the subclass's
            // onCreateViewHolder.
            return items.get(position).getType();
        }
    }

}
