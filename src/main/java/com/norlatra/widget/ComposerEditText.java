package com.norlatra.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field of the composer (body, subject, quick reply). It reports every selection change to
 * its listener, which RichTextEditorImpl uses to keep the formatting toolbar in step with the
 * cursor.
 */
public class ComposerEditText extends AppCompatEditText {

    public interface SelectionChangeListener {
        void onSelectionChanged(int selectionStart, int selectionEnd);
    }

    private SelectionChangeListener selectionChangeListener;

    public ComposerEditText(Context context) {
        super(context);
    }

    public ComposerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setSelectionChangeListener(SelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // TextView reports a selection while its constructor runs, before the field is set.
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionChanged(selStart, selEnd);
        }
    }
}
