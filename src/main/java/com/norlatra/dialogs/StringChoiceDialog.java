/*
 * A radio-button list dialog for choosing one string, built through ChoiceDialogBuilder. The
 * builder collects the title, the items, the preselected index, the listeners and the flags;
 * create passes it to the private constructor, which copies each value, and onCreate wires the
 * views from those copies. The current selection lives only in RadioItemAdapter, and every button
 * callback receives adapter.getSelected(). Row and button clicks share one 500 ms throttle, and
 * SizedLayoutManager sizes the list once to fit its rows, capped by the screen.
 */
package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Calendar;

public class StringChoiceDialog extends Dialog implements View.OnClickListener
{
    private String title;
    private ArrayList<String> items;
    /**
     * Per-row enabled flags; null means every row is enabled.
     */
    private ArrayList<Boolean> checked;

    private TextView cancelButton;
    private TextView customButton;
    private TextView okButton;

    private RecyclerView recyclerView;
    private RadioItemAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Timestamp of the last accepted click, shared by the buttons and the rows; starting at 0 lets
     * the first click through.
     */
    private long lastClickTime = 0;
    /**
     * Initial selection copied into the adapter; after onCreate, the adapter's own value is the
     * one that changes.
     */
    private int selectedIndex = 0;

    private OnSelectionListener selectionListener = null;
    private boolean dismissOnSelect = false;

    private OnSelectionListener cancelListener = null;
    private OnSelectionListener customListener = null;
    private boolean showCustom = false;
    private boolean dismissOnCustom = false;

    private OnSelectionListener okListener = null;
    private String customText;
    private boolean showOk = false;

    /**
     * Accepts a click only if more than 500 ms have passed since the last accepted one, and
     * records it: with clicks at 1000, 1300 and 1501 ms, the first and third pass, and the second
     * is dropped without moving the mark.
     */
    private boolean isClickAllowed()
    {
        long currentTs = Calendar.getInstance().getTimeInMillis();

        if (currentTs - lastClickTime > 500)
        {
            lastClickTime = currentTs;
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v)
    {
        // Because the throttle is shared, tapping a row and then OK within 500 ms drops the OK
        // tap.
        if (isClickAllowed())
        {
            switch (v.getId())
            {
                case R.id.btnCustom:
                {
                    if (customListener != null)
                    {
                        // Call callback
                        customListener.onOptionSelected(adapter.getSelected());
                    }

                    // The custom button closes the dialog only when dismissOnCustom is set; OK and
                    // Cancel below always close after their callback.
                    if (dismissOnCustom)
                    {
                        dismiss();
                    }
                    break;
                }
                case R.id.btnOk:
                {
                    if (okListener != null)
                    {
                        // Call callback
                        okListener.onOptionSelected(adapter.getSelected());
                    }

                    dismiss();
                    break;
                }
                case R.id.btnCancel:
                {
                    if (cancelListener != null)
                    {
                        // Call callback
                        cancelListener.onOptionSelected(adapter.getSelected());
                    }

                    dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back closes the dialog without calling cancelListener, which only the Cancel button
        // invokes.
        setCancelable(true);

        setContentView(R.layout.dialog_list_strings_settings);

        // Set the title of the dialog.
        TextView titleTextView = findViewById(R.id.tvTitleDialog);
        titleTextView.setText(this.title);
        titleTextView.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));

        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        cancelButton.setOnClickListener(this);

        customButton = findViewById(R.id.btnCustom);
        customButton.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        customButton.setOnClickListener(this);

        // customText comes from the builder's tag field; the custom button stays hidden unless
        // showCustom is set.
        if (showCustom)
        {
            customButton.setText(customText);
            customButton.setVisibility(View.VISIBLE);
        }
        else
        {
            customButton.setVisibility(View.GONE);
        }

        okButton = findViewById(R.id.btnOk);
        okButton.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        okButton.setOnClickListener(this);

        if (showOk)
        {
            okButton.setVisibility(View.VISIBLE);
        }
        else
        {
            okButton.setVisibility(View.GONE);
        }

        // Runs after onCreate has built the adapter, so a preselected row further down is scrolled
        // into view when the dialog appears.
        setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                StringChoiceDialog.this.recyclerView.scrollToPosition(StringChoiceDialog.this.adapter.getSelected());
            }
        });

        // selectionListener fires on each accepted row tap; the adapter's holder reads
        // dismissOnSelect from this dialog.
        adapter = new RadioItemAdapter(this.items, this.checked, this.selectionListener, this.selectedIndex);

        recyclerView = findViewById(R.id.recyclerViewStrings);

        layoutManager = new SizedLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Private, so instances come only from ChoiceDialogBuilder.create, which passes itself here.
     */
    private StringChoiceDialog(Context context, ChoiceDialogBuilder choiceDialogBuilder)
    {
        super(context);

        this.title = choiceDialogBuilder.title;
        this.items = choiceDialogBuilder.items;
        this.checked = choiceDialogBuilder.checked;
        this.selectedIndex = choiceDialogBuilder.selectedIndex;
        this.selectionListener = choiceDialogBuilder.selectionListener;
        this.dismissOnSelect = choiceDialogBuilder.dismissOnSelect;
        this.cancelListener = choiceDialogBuilder.cancelListener;
        this.customListener = choiceDialogBuilder.customListener;
        this.showCustom = choiceDialogBuilder.showCustom;
        this.dismissOnCustom = choiceDialogBuilder.dismissOnCustom;
        this.customText = choiceDialogBuilder.tag;
        this.okListener = choiceDialogBuilder.okListener;
        this.showOk = choiceDialogBuilder.showOk;
    }

    public interface OnSelectionListener
    {
        /**
         * index is a position in the items list: the tapped row for selection listeners, the
         * current selection for button listeners.
         */
        void onOptionSelected(int index);
    }

    public static class ChoiceDialogBuilder
    {
        private String title;
        private ArrayList<String> items;
        private ArrayList<Boolean> checked;
        private int selectedIndex = 0;

        private String tag;
        private OnSelectionListener selectionListener = null;
        private boolean dismissOnSelect = false;

        private OnSelectionListener cancelListener = null;
        private OnSelectionListener customListener = null;
        private boolean showCustom = false;
        private boolean dismissOnCustom = false;

        private OnSelectionListener okListener = null;
        private boolean showOk = false;

        public ChoiceDialogBuilder(String title, ArrayList<String> items)
        {
            this.title = title;
            this.items = items;
            // The builder starts with no enabled flags, so every row is selectable.
            this.checked = null;
        }

        public ChoiceDialogBuilder setOnSelectionListener(OnSelectionListener selectionListener)
        {
            this.selectionListener = selectionListener;

            return this;
        }

        public ChoiceDialogBuilder setOkListener(OnSelectionListener okListener)
        {
            this.okListener = okListener;

            // Setting an OK listener also shows the OK button.
            this.showOk = true;

            return this;
        }

        public StringChoiceDialog create(Context context)
        {
            return new StringChoiceDialog(context, this);
        }

        /**
         * Only the upper bound is checked: index 5 with 5 items throws IllegalArgumentException,
         * so the items must already be set.
         */
        public ChoiceDialogBuilder setSelected(int index)
        {
            if(index >= this.items.size())
                throw new IllegalArgumentException("Chosen position is #" + index + " but size of Dataset is " + this.items.size());

            this.selectedIndex = index;

            return this;
        }

        public ChoiceDialogBuilder setDismissOnSelect(boolean dismiss)
        {
            this.dismissOnSelect = dismiss;

            return this;
        }

        public ChoiceDialogBuilder setShowOk(boolean show) {
            this.showOk = show;

            return this;
        }


    }

    private class RadioItemAdapter extends RecyclerView.Adapter<RadioItemAdapter.RadioItemViewHolder>
    {
        private ArrayList<String> items;
        private ArrayList<Boolean> enabledFlags;
        private int selected;
        private OnSelectionListener listener;

        /**
         * Set once a dismissing selection is made, so taps during the 500 ms before dismissal
         * cannot change the choice.
         */
        private boolean selectionLocked = false;

        public RadioItemAdapter(ArrayList<String> items, ArrayList<Boolean> enabledFlags, OnSelectionListener listener, int selected)
        {
            this.items = items;
            this.enabledFlags = enabledFlags;
            this.selected = selected;
            this.listener = listener;
        }

        /**
         * Button callbacks read this, so they get the last accepted row tap, or the builder's
         * index if no row was tapped.
         */
        public int getSelected()
        {
            return selected;
        }

        @Override
        public void onBindViewHolder(RadioItemViewHolder holder, int position)
        {
            // Disabled rows still show their text and check state; the holder rejects their taps.
            if (this.enabledFlags != null)
            {
                holder.radioButton.setEnabled(this.enabledFlags.get(position));
            }

            holder.radioButton.setText(this.items.get(position));
            // Both branches set the check state because a recycled holder keeps whatever a
            // previous row left.
            if (this.selected == position)
            {
                holder.radioButton.setChecked(true);
            }
            else
            {
                holder.radioButton.setChecked(false);
            }
        }

        @Override
        public RadioItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            View v = li.inflate(R.layout.item_list_strings_dialog_recycler_settings, parent, false);

            RadioItemViewHolder vh = new RadioItemViewHolder(v);

            // The typeface is set once per created holder rather than on every bind.
            vh.radioButton.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-regular.ttf"));

            return vh;
        }

        @Override
        public int getItemCount()
        {
            return this.items.size();
        }

        public class RadioItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public RadioButton radioButton;
            public LinearLayout content;

            public RadioItemViewHolder(View itemView)
            {
                super(itemView);

                this.radioButton = itemView.findViewById(R.id.radioButtonItem);

                this.content = itemView.findViewById(R.id.llContent);
                // The whole row container takes the click, not just the radio button.
                this.content.setOnClickListener(this);
            }

            @Override
            public void onClick(View v)
            {
                if (StringChoiceDialog.this.isClickAllowed())
                {
                    if (!selectionLocked)
                    {
                        if (enabledFlags != null)
                        {
                            // A tap on a disabled row returns before the selection changes or any
                            // callback runs.
                            if (!RadioItemAdapter.this.enabledFlags.get(this.getAdapterPosition()))
                                return;
                        }

                        int oldSelection = RadioItemAdapter.this.selected;
                        RadioItemAdapter.this.selected = this.getAdapterPosition();
                        // Rebinding the old and new positions moves the check mark without
                        // redrawing the whole list.
                        RadioItemAdapter.this.notifyItemChanged(oldSelection);
                        RadioItemAdapter.this.notifyItemChanged(RadioItemAdapter.this.selected);

                        if (listener != null)
                        {
                            // Call callback
                            listener.onOptionSelected(this.getAdapterPosition());
                        }

                        if (dismissOnSelect)
                        {
                            // Locks further taps and waits 500 ms so the user sees the new check
                            // mark before the dialog closes.
                            selectionLocked = true;

                            // Postpone dismissal to have time to show the selection.
                            v.postDelayed(StringChoiceDialog.this::dismiss, 500);
                        }
                    }
                }
            }
        }
    }

    /**
     * Custom implementation of {@code LinearLayoutManager} to limit
     * the measured size of the {@link RecyclerView} to the size of the
     * model. If the size of the model is greater than the height of the
     * device, the height of the {@link RecyclerView} is limited to that
     * of the device.
     */
    private class SizedLayoutManager extends LinearLayoutManager
    {
        /**
         * Limits the sizing below to the first layout pass that has items; later passes keep the
         * size set then.
         */
        boolean laidOut = false;

        public SizedLayoutManager(Context context)
        {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
        {
            super.onLayoutChildren(recycler, state);

            if (!this.laidOut && getItemCount() > 0)
            {
                // Every row is taken to be as tall as row 0, whose measured height is multiplied
                // by the item count.
                View child = recycler.getViewForPosition(0);
                if (child != null)
                {
                    measureChildWithMargins(child, 0, 0);

                    if (getItemCount() > 0)
                    {
                        int height = getItemCount() * child.getMeasuredHeight();

                        // The default display's size in pixels bounds both the height and the
                        // width.
                        WindowManager wm = (WindowManager) StringChoiceDialog.this.getContext().getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Point size  = new Point();
                        display.getSize(size);
                        int screenWidth = size.x;
                        int screenHeight = size.y;

                        int maxListHeight;
                        LinearLayout buttonsLayout = findViewById(R.id.llButtons);
                        TextView tvTitle = findViewById(R.id.tvTitleDialog);

                        // measure(0, 0) uses an unspecified spec, which gives the natural heights
                        // of the title and the buttons.
                        tvTitle.measure(0, 0);
                        buttonsLayout.measure(0, 0);

                        // Example: 20 rows of 120 px give 2400. On a 1920 px screen with a 150 px
                        // title, 160 px of buttons and 40 px margins, the cap is 1920 - 150 - 160
                        // - 80 = 1530, so the list is 1530 px tall, while 10 rows would keep 1200.
                        maxListHeight = screenHeight - tvTitle.getMeasuredHeight() - buttonsLayout.getMeasuredHeight();
                        maxListHeight -= (2 * getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_list_margin_top_bottom));


                        if (height > maxListHeight)
                        {
                            height = maxListHeight;
                        }

                        int marginSize = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_list_margin_left_right);
                        int width = screenWidth;
                        // In portrait the width loses the left and right margins; in landscape the
                        // list takes the full screen width.
                        if (StringChoiceDialog.this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            width = screenWidth - (2 * marginSize);
                        }

                        // The cast requires the RecyclerView's parent in the layout to be a
                        // LinearLayout.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) StringChoiceDialog.this.recyclerView.getLayoutParams();
                        params.height = height;
                        params.width = width;
                        StringChoiceDialog.this.recyclerView.setLayoutParams(params);

                        this.laidOut = true;
                    }
                }
            }
        }
    }
}
