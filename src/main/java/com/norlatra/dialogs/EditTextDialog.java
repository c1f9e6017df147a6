/*
 * Pops up a full-width dialog with a title, a text field pre-filled with the given content, and
 * Cancel and Save buttons. Save hands the field's current text to the SaveListener and closes the
 * dialog. onCreate inflates the layout and wires both buttons to onClick, which first passes each
 * tap through canClick so that a quick second tap is dropped.
 */
package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.telmex.R;

import java.util.Calendar;

public class EditTextDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton, saveButton;

    private SaveListener listener;
    private String title;
    private String content;
    private EditText editText;

    /**
     * Starts at 0, so the first tap always passes canClick.
     */
    private long lastClickTime = 0;

    public interface SaveListener {
        void onSave(String content);
    }
    public EditTextDialog(Context context, String title, String content, SaveListener lis) {
        super(context);
        this.title = title;
        this.content = content;
        this.listener = lis;
    }

    /** Ignores clicks that come within 500 ms of the previous accepted one.
     *
     * @return true if the click may be handled
     */
    private boolean canClick() {
        Calendar calendar = Calendar.getInstance();
        final long nowTime = calendar.getTimeInMillis();

        // Example: taps at 1000 ms and 1400 ms differ by 400, so the second tap is dropped and
        // lastClickTime stays 1000; a tap at 1501 ms is then accepted.
        if ((nowTime - lastClickTime) > 500) {
            lastClickTime = nowTime;
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {

        if (!canClick()) return;

        switch (view.getId()) {

            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnSave:
                // The listener is optional; with none, Save just closes the dialog and the text is
                // discarded.
                if (listener != null) {
                    listener.onSave(editText.getText().toString());
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window rejects feature requests once its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        setContentView(R.layout.dialog_edit_text_settings);

        // Copies the current window attributes so that only the width changes, stretching the
        // dialog to the screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        TextView tvTitle = findViewById(R.id.tvTitleDialog);
        tvTitle.setText(title);
        tvTitle.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));

        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        cancelButton.setOnClickListener(this);

        saveButton = findViewById(R.id.btnSave);
        saveButton.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        saveButton.setOnClickListener(this);

        editText = findViewById(R.id.edtContent);
        editText.setText(content);
        // mutate() gives this field its own background drawable, so the color filter does not tint
        // other views that share the same drawable state.
        editText.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryDef), PorterDuff.Mode.SRC_ATOP);


    }

}
