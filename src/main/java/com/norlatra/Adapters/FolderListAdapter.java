/*
 * Binds one side-menu folder row from a TypedBundleItem's extras: an icon from FolderManager
 * chosen from this folder, the selected folder and dark mode, the display name, and a left padding
 * that grows with the folder's nesting level. The counter and empty button are hidden in this
 * list.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.items.TypedBundleItem;
import com.telmex.R;

public class FolderListAdapter extends FolderListBaseAdapter {

    private Context context = null;

    public FolderListAdapter(Context context, boolean darkMode) {
        super(context, darkMode);
        this.context = context;
    }

    @Override
    protected void bindFolderItem(FolderViewHolder viewholder, int position) {
        TypedBundleItem tbi = getItems().get(position);

        Bundle bundle = tbi.getExtras();
        // Without extras nothing is set, so a recycled row keeps its previous content.
        if (bundle != null) {
            String strFolderDisplayName = "";
            int nFolderHierarchyLevel = 0;
            String strFolderId = bundle.getString("EXTRA_KEY_FOLDER_ID", "");
            strFolderDisplayName = bundle.getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            nFolderHierarchyLevel = bundle.getInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);

            // A FolderManager is created on each bind and both folders are looked up by id, so the
            // icon can reflect whether this row is the selected folder.
            FolderManager fm = new FolderManager(context);
            MessageRecord folder = fm.getFolderById(strFolderId);
            MessageRecord selected_folder = fm.getFolderById(getSelectedFolderId());
            viewholder.iconView.setImageResource(FolderManager.getFolderIconRes(folder, selected_folder, darkMode));
            viewholder.folderNameView.setText(strFolderDisplayName);
            viewholder.folderNameView.setTypeface(mediumTypeface);
            viewholder.counterView.setVisibility(View.GONE);
            viewholder.emptyButton.setVisibility(View.GONE);

            int nCommonPadding = context.getResources().getDimensionPixelSize(R.dimen.side_menu_common_padding);
            int nAdditionalHierarchyLevelPadding = context.getResources().getDimensionPixelSize(R.dimen.side_menu_hierarchy_level_padding);

            // Indent is capped at 4 levels: common padding plus level times the hierarchy step;
            // e.g. level 6 with 16px and 12px gives 16 + 4 × 12 = 64px.
            if (nFolderHierarchyLevel > 0) {
                if (nFolderHierarchyLevel >= 4) {
                    nFolderHierarchyLevel = 4;
                }

                viewholder.itemView.setPadding(nCommonPadding + (nAdditionalHierarchyLevelPadding * nFolderHierarchyLevel), viewholder.itemView.getPaddingTop(), viewholder.itemView.getPaddingRight(), viewholder.itemView.getPaddingBottom());
            } else {
                // Set explicitly because a recycled row may still carry a deeper indent; only the
                // left padding changes.
                viewholder.itemView.setPadding(nCommonPadding, viewholder.itemView.getPaddingTop(), viewholder.itemView.getPaddingRight(), viewholder.itemView.getPaddingBottom());
            }
        }
    }
}
