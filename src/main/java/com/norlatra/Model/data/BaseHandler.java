package com.norlatra.Model.data;

import android.content.Context;

import com.norlatra.ToolsAndConstants.StringHolder;

/**
 * A parent Model Class meant to construct simpler Handlers.
 */
public class BaseHandler {

    /**
     * Each handler gets its own holder, and getSettingsName reads its current value.
     */
    private StringHolder settings = new StringHolder();
    protected Context context = null;


    public BaseHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public StringHolder getSettings() {
        return settings;
    }

    public String getSettingsName() {
        return settings.getValue();
    }


}
