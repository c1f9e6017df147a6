package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.EditText;

import com.norlatra.util.Logger;

/**
 * A custom EditText element with a wrap drag and drop method in order to fix some
 * IndexOutOfBoundsExceptions
 */
public class CustomEditTextWithWrapDragNDropMethod extends EditText {
    /* The TAG for the class */
    public static final String TAG = CustomEditTextWithWrapDragNDropMethod.class.getName();

    public CustomEditTextWithWrapDragNDropMethod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wrap call with a try-catch for IndexOutOfBoundsException to be safe of it
     *
     * @param event DragEvent fired
     * @return result of the event
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        // An IndexOutOfBoundsException thrown by the EditText drag handling is logged as a
        // warning. The event is then reported as consumed (true) rather than crashing.
        try {
            return super.onDragEvent(event);
        } catch (IndexOutOfBoundsException e) {
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
            return true;
        }
    }

}
