package com.norlatra.task;

import android.text.Editable;

import app.html.HtmlConverter;

/**
 * Converts styled editable text to an HTML string in the background. setText must be called before
 * execution.
 */
public class EditableTextTask extends ObservableTask<String> {
    private Editable text;


    @Override
    public String doInBackground() {
        return HtmlConverter.toHtml(text);
    }

    public void setText(Editable text) {
        this.text = text;
    }
}
