/*
 * Operations the signature editor screen calls on its presenter, SignatureEditFragment: argument
 * reading, editor binding, HTML export, dialogs and teardown.
 */
package com.norlatra.signature.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norlatra.emoji.richtext.RichTextEditor;

public interface SignatureEditView {

    void readArguments(Bundle arguments);

    void setWebEditor(RichTextEditor webEditor);

    void loadHtmlBody();

    void unsubscribe();

    void showSaveDialog(Context context, DialogInterface.OnClickListener dialogClickListener);

    void showDeleteDialog();
}
