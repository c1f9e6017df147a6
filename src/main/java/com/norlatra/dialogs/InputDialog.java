package com.norlatra.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.telmex.R;

/**
 * Dialog with a title, one text field and OK / Cancel. Every change of the text goes to the
 * listener, and OK hands the text over. With numbersOnly, only whole numbers above zero enable OK.
 */
public class InputDialog extends DialogFragment {

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_TEXT = "ARG_TEXT";
    private static final String ARG_NUMBERS_ONLY = "ARG_NUMBERS_ONLY";

    /**
     * Receives the text as it changes and when OK is pressed.
     */
    public interface Listener {
        void onTextChanged(CharSequence token);

        void onSubmit(String input);
    }

    Listener listener;
    TextView okButton;
    private EditText inputView;
    private boolean positiveButtonEnabled = true;

    public static InputDialog newInstance(String title, String text, boolean numbersOnly) {
        InputDialog dialog = new InputDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TEXT, text);
        args.putBoolean(ARG_NUMBERS_ONLY, numbersOnly);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * May be called before the dialog is shown; the button takes the state when it is created.
     */
    public void setPositiveButtonEnabled(boolean enabled) {
        positiveButtonEnabled = enabled;
        if (okButton != null) {
            okButton.setEnabled(enabled);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView titleView = view.findViewById(R.id.TextViewTitleInputDialog);
        TextInputLayout inputLayout = view.findViewById(R.id.TextInputLayoutInputDialog);
        inputView = view.findViewById(R.id.EditTextInputDialog);
        okButton = view.findViewById(R.id.ButtonOkInputDialog);
        View cancelButton = view.findViewById(R.id.ButtonCancelInputDialog);

        titleView.setText(args.getString(ARG_TITLE, ""));
        inputView.setText(args.getString(ARG_TEXT, ""));
        okButton.setEnabled(positiveButtonEnabled);
        if (args.getBoolean(ARG_NUMBERS_ONLY, false)) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputView.addTextChangedListener(new NumberInputWatcher(this, inputLayout));
        }
        inputView.addTextChangedListener(new ForwardingWatcher(this));
        okButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmit(inputView.getText().toString());
            } else {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(v -> dismiss());
        return view;
    }
}
