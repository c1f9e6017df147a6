package com.norlatra.Model.data;

import android.content.Context;

import com.norlatra.ToolsAndConstants.StringHolder;

/**
 * A parent Model Class meant to construct simpler Handlers.
 */
public class BaseHandler {

    /**
     * Each handler gets its own holder, and getErrorMessage reads its current value.
     */
    private StringHolder errorMessage = new StringHolder();
    protected Context context = null;


    public BaseHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public StringHolder getErrorMessageHolder() {
        return errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage.getValue();
    }


}
