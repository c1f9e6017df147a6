/*
 * Builds a message dialog with a title, a text and a row of buttons. Each button is made from a
 * label, an id and an optional listener given to CommonDialogBuilder. The builder's settings pass
 * to the private constructor, and onCreate inflates one button per label into the row. Every
 * button click goes through onClick, which drops clicks closer than 500 ms apart, runs the
 * listeners whose label matches the button's tag, and then dismisses the dialog if dismissOnClick
 * is set.
 */
package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private String title = null;
    private String message = null;
    /**
     * Parallel lists in which entry i of each list describes one button. They are the builder's
     * own lists, not copies.
     */
    private ArrayList<Integer> buttonIds;
    private ArrayList<String> buttonLabels;
    private ArrayList<View.OnClickListener> buttonListeners;
    private boolean dismissOnClick = false;
    private boolean cancelable = false;
    /**
     * Wall-clock time of the last accepted click in milliseconds; the starting value of 0 lets the
     * first click through.
     */
    private long lastClickTime = 0;

    // Ignores clicks that come within 500 ms of the previous accepted one
    private boolean isClickAllowed() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by label, which onCreate stores as the tag. If two buttons share a
        // label, a click on either runs the listeners of both.
        if (isClickAllowed()) {
            String btnLabel = (String) view.getTag();
            Logger.logWarning("LogDialog", "Tap on button " + btnLabel);
            if (buttonLabels != null) {
                for (int i = 0; i < buttonLabels.size(); i++) {
                    if (buttonLabels.get(i).equals(btnLabel)) {
                        if (buttonListeners.get(i) != null) {
                            buttonListeners.get(i).onClick(view);
                        }
                    }
                }
            }

            // The dialog is dismissed whether or not a listener matched, and even when the
            // matching listener is null.
            if (dismissOnClick) {
                dismiss();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Takes the cancelable value from the builder; with the default false, back presses do not
        // close the dialog.
        setCancelable(cancelable);

        setContentView(R.layout.dialog_common);

        TextView tvTitle = findViewById(R.id.tvTitleDialog);
        tvTitle.setText(title);
        tvTitle.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));

        TextView tvMessage = findViewById(R.id.tvDialogInfo);
        tvMessage.setText(message);
        tvMessage.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-regular.ttf"));

        LinearLayout llButtons = findViewById(R.id.llButtons);
        // Dialogs made by the builder always have non-null lists, so an empty list just leaves the
        // button row empty.
        if (buttonLabels != null && buttonListeners != null) {
            for (int i = 0; i < buttonLabels.size(); i++) {
                TextView btnTemp = (TextView) getLayoutInflater().inflate(R.layout.btn_common_dialog, null);
                btnTemp.setText(buttonLabels.get(i));
                // The label also serves as the tag that onClick uses to find the listener.
                btnTemp.setTag(buttonLabels.get(i));
                btnTemp.setId(buttonIds.get(i));
                btnTemp.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));

                btnTemp.setOnClickListener(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Each button wraps its text width, fills the row height and gets a left margin to
                // space it from its neighbour.
                params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_btn_margin);
                llButtons.addView(btnTemp, params);
            }
        }
    }

    public static class CommonDialogBuilder {

        private String title = null;
        private String message = null;
        private ArrayList<Integer> buttonIds = new ArrayList<>();
        private ArrayList<String> buttonLabels = new ArrayList<>();
        private ArrayList<View.OnClickListener> buttonListeners = new ArrayList<>();
        private boolean dismissOnClick = false;
        private boolean cancelable = false;

        public CommonDialogBuilder() {
        }

        public CommonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setDismissOnClick(boolean dismissOnClick){
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        /**
         * Adds to all three lists together so that index i always refers to the same button. A
         * null listener is allowed and means the click does nothing apart from the optional
         * dismiss.
         */
        public CommonDialogBuilder addButton(String buttonLabel, int buttonId, View.OnClickListener onClickListener) {
            buttonLabels.add(buttonLabel);
            buttonIds.add(buttonId);
            buttonListeners.add(onClickListener);
            return this;
        }

        public CommonDialog build(Context context) {
            return new CommonDialog(context, this);
        }
    }

    /**
     * Keeps references to the builder's lists, so later addButton calls on the same builder also
     * change this dialog's lists.
     */
    private CommonDialog(@NonNull Context context, CommonDialogBuilder builder) {
        super(context);

        title = builder.title;
        message = builder.message;
        buttonLabels = builder.buttonLabels;
        buttonIds = builder.buttonIds;
        buttonListeners = builder.buttonListeners;
        dismissOnClick = builder.dismissOnClick;
        cancelable = builder.cancelable;
    }
}
