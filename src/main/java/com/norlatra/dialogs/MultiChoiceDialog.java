/*
 * Asks which of a result's attachments to use and whether to send them as links or as attachments.
 * show lists each attachment by its toString in a themed AlertDialog with multi-choice rows, all
 * starting unchecked. The positive button builds a block of links from the checked entries. The
 * negative button hands the raw checked positions and the model to the callback. Both buttons call
 * back before dismissing.
 */
package com.norlatra.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import com.norlatra.Model.SyncResult2;
import com.norlatra.Model.items.FileEntry;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiChoiceDialog
{
    public interface MultiChoiceCallback
    {
        void onAttachmentsSelected(SparseBooleanArray selectedItems, SyncResult2 model);
        void onLinksReady(String links);
    }

    private int themeResId;
    private MultiChoiceCallback callback;
    private SyncResult2 model;

    public MultiChoiceDialog(SyncResult2 model, MultiChoiceCallback callback, int themeResId)
    {
        this.model = model;
        this.callback = callback;
        this.themeResId = themeResId;
    }

    /**
     * files must hold FileEntry objects, and the checked positions index into it in the same order
     * as the rows shown.
     */
    private void onPositiveClicked(ArrayList files, DialogInterface dialog, int which)
    {
        StringBuilder builder = new StringBuilder();
        // Get checked items
        SparseBooleanArray checked = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
        for (int i = 0;i < checked.size(); i++)
        {
            int position = checked.keyAt(i);
            // The sparse array keeps keys for rows that were checked and then unchecked, with
            // value false, so those are skipped: checking rows 0 and 2 and then unchecking 2
            // yields only row 0's link, followed by a blank line.
            if (checked.get(position))
            {
                builder.append(((FileEntry)files.get(position)).getCabinetLink());
                builder.append("\n");
                builder.append("\n"); // 2 times for some space
            }
        }

        callback.onLinksReady(builder.toString());

        dialog.dismiss();
    }

    private void onNegativeClicked(DialogInterface dialog, int which)
    {
        // Get checked items
        SparseBooleanArray checked = ((AlertDialog) dialog).getListView().getCheckedItemPositions();

        // Unlike the link path, the array is passed unfiltered, so the receiver must check each
        // value as well as each key.
        callback.onAttachmentsSelected(checked, model);

        dialog.dismiss();
    }

    public void show(Context context)
    {
        Context ctw = new ContextThemeWrapper(context, themeResId);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        // Get FileEntries
        ArrayList attachments = model.getAttachments();

        boolean[] checked = new boolean[attachments.size()];
        Arrays.fill(checked, false);

        String[] items = new String[attachments.size()];
        int i = 0;
        for (Object o : attachments)
        {
            items[i] = o.toString();
            i++;
        }

        // A null listener leaves the check state to the ListView, which the button handlers read
        // back.
        builder.setMultiChoiceItems(items, checked, null);
        builder.setTitle(R.string.activity_composer_attach_m2w_title);

        builder.setPositiveButton(R.string.activity_composer_attach_m2w_button_as_link, (dialog, which) -> onPositiveClicked(attachments, dialog, which));
        builder.setNegativeButton(R.string.activity_composer_attach_m2w_button_as_attachments, (dialog, which) -> onNegativeClicked(dialog, which));
        builder.setNeutralButton(R.string.cancel_lowercase, (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();

        ListView listView = dialog.getListView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);

        dialog.show();
    }
}
