/*
 * Adapts a list of TypedBundleItem rows into a side menu whose row kind (header, folder, folder
 * title, all accounts, account, action) is the item's integer type, with each row filled from its
 * Bundle extras. The visible list is items. Callers supply it together with topItems and
 * bottomItems. Switching display mode rebuilds items from the header at position 0 plus topItems
 * in mode 0, or plus bottomItems and two built action rows in mode 1. The non-static view holders
 * share the adapter's typefaces, colors, darkMode, listeners and folder selection fields. Clicks
 * flow from a holder to the matching listener set on the adapter, and folder clicks also move the
 * selection and redraw the affected rows.
 */
package com.norlatra.Adapters;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.items.TypedBundle;
import com.norlatra.Model.items.TypedBundleItem;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.animation.ViewStateListener;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder classes are inner, not static, so each holder reads the adapter's listeners,
 * typefaces, darkMode and selection fields at click or bind time instead of holding its own
 * copies.
 */
public class FolderListBaseAdapter extends RecyclerView.Adapter {

    /**
     * Resolved once in the constructor from the darkMode variant of the color resource.
     * bindFolderItem applies it to every folder counter before it may switch the selected row to
     * selectedCounterTextColor, so a recycled holder never keeps the selected color.
     */
    protected final int counterTextColor;

    private final int selectedCounterTextColor;

    /**
     * In the shown code only the constructor sets this flag. It picks the dark variant of the
     * layouts, colors and drawables used by the constructor, the row creators and the binders.
     */
    protected boolean darkMode = false;

    /**
     * Loaded once from the asset fonts through TypefaceHelper, so binding a row only assigns an
     * already built Typeface.
     */
    protected final Typeface mediumTypeface;
    protected final Typeface boldTypeface;
    protected final Typeface regularTypeface;

    // 0 = folder list, 1 = account chooser expanded
    private int displayMode = 0;

    /**
     * Invoked from two places: a header row click passes the clicked layout, and selectDisplayMode
     * passes null, so implementations must accept a null view.
     */
    private OnClickListener headerClickListener = null;
    /**
     * Attached to the empty button of Junk Mail and Deleted Items rows that have messages. A click
     * on an empty button sets this field back to null, so later binds and clicks reach no listener
     * until setEmptyButtonListener is called again.
     */
    private OnClickListener emptyButtonListener = null;
    /**
     * Receives the clicked action row view. Its plain tag holds the item path, for example
     * "add_account" or "manage_accounts" for the rows built by expandAccountChooser.
     */
    private OnClickListener actionClickListener = null;

    /**
     * folderClickListener is called after a folder row becomes the selection. itemClickListener is
     * shared by account rows and the all accounts row, and both pass the clicked view and its
     * adapter position.
     */
    private ViewStateListener folderClickListener = null;
    private ViewStateListener itemClickListener = null;

    // id of the currently selected folder
    private String selectedFolderId = "";

    //save position of the selected folder
    private int selectedFolderPosition = -1;

    /**
     * items is the only list that getItemCount, getItemViewType and the binders read. topItems and
     * bottomItems are sources that collapseAccountChooser and expandAccountChooser copy into items
     * after the header.
     */
    private ArrayList<TypedBundleItem> items = null;
    private ArrayList<TypedBundleItem> topItems = null;
    private ArrayList<TypedBundleItem> bottomItems = null;

    /**
     * Used for resources, colors, Picasso requests and the FolderManager built while binding
     * folder rows.
     */
    private Context context = null;


    /**
     * items starts as an empty list, so the adapter reports zero rows until setItems or
     * setHeaderItem fills it.
     */
    public FolderListBaseAdapter(Context context, boolean darkMode) {

        this.context = context;
        this.darkMode = darkMode;

        this.mediumTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf");
        this.boldTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf");
        this.regularTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");

        this.counterTextColor = ContextCompat.getColor(context, darkMode ? R.color.side_menu_item_counter_text_color_dark : R.color.side_menu_item_counter_text_color);

        this.selectedCounterTextColor = ContextCompat.getColor(context,  darkMode ? R.color.side_menu_item_counter_selected_text_color_dark : R.color.side_menu_item_counter_selected_text_color);

        items = new ArrayList<>();

    }

    /**
     * The item's own type code is the view type, so it must be one of 0 to 5, the values that
     * onCreateViewHolder and onBindViewHolder handle.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Returns 0 when items is null, which setItems(null) can cause, and otherwise the size of the
     * current list.
     */
    @Override
    public int getItemCount() {

        if (items != null) {
            return items.size();
        }

        return 0;

    }

    /**
     * Each type code from 0 to 5 maps to its own creator. This mapping must stay in step with the
     * casts in onBindViewHolder, because RecyclerView keeps the view type a holder was created
     * with.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {

            case 5: // action item
                holder = createActionViewHolder(parent);
                break;
            case 0: // account chooser header

                holder = createHeaderViewHolder(parent);

                break;
            case 4: // account
                holder = createAccountViewHolder(parent);
                break;
            case 1: // folder
                holder = createFolderViewHolder(parent);
                break;
            case 2: // folder title
                holder = createFolderTitleViewHolder(parent);
                break;
            case 3: // all accounts
                holder = createAllAccountsViewHolder(parent);
                break;

        }

        return holder;

    }

    /**
     * Switches on the holder's recorded view type rather than re-reading the item, so each cast
     * matches the holder class that onCreateViewHolder built for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        switch (holder.getItemViewType()) {

            case 5:
                bindActionItem((ActionViewHolder)holder, position);
                break;
            case 0:
                bindHeaderItem((HeaderViewHolder)holder, position);
                break;
            case 4:
                bindAccountItem((AccountViewHolder)holder, position);
                break;
            case 1:
                bindFolderItem((FolderViewHolder)holder, position);
                break;
            case 2:
                bindFolderTitleItem((FolderTitleViewHolder)holder, position);
                break;
            case 3:
                bindAllAccountsItem((AllAccountsViewHolder)holder, position);
                break;
        }

    }

    /**
     * Sets the mode and then toggles it, so the mode ends up the opposite of the argument: passing
     * 0 expands (ends in mode 1) and passing 1 collapses (ends in mode 0). The header listener is
     * then called with a null view.
     */
    public void selectDisplayMode(int displayMode) {

       setDisplayMode(displayMode);

        toggleAccountChooser();

        if (headerClickListener != null) {
           headerClickListener.onClick(null);
        }

    }

    /**
     * Only an item of type 0 is accepted, and any other type is ignored without a notification. A
     * non-empty list has position 0 overwritten whatever it held, while an empty one gets the
     * header inserted. Either way only position 0 is notified.
     */
    public void setHeaderItem(TypedBundleItem headerItem) {

        if (headerItem.getType()==0) {

            if (items==null) {
                items = new ArrayList<>();
            }

            if (items.size()>=1) {
                items.set(0,headerItem);
            } else {
                items.add(0,headerItem);
            }

            notifyItemChanged(0);

        }

    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Returns null only when items is null. An index outside the list throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public TypedBundleItem getItem(int position) {

        if (items != null) {
            return items.get(position);
        }

        return null;

    }

    /**
     * These getters return the internal lists themselves, so a caller that changes them changes
     * what the next collapse, expand or bind sees.
     */
    public ArrayList<TypedBundleItem> getTopItems() {
        return topItems;
    }

    public ArrayList<TypedBundleItem> getItems() {
        return items;
    }

    public ArrayList<TypedBundleItem> getBottomItems() {
        return bottomItems;
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    /**
     * Each creator inflates with attachToRoot false, because RecyclerView attaches the returned
     * row itself. The header creator is the only one that picks a dark layout variant.
     */
    protected AccountViewHolder createAccountViewHolder(ViewGroup parent) {

        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        final View view = layoutInflater.inflate(R.layout.item_account_sidemenu, parent, false);

        return new AccountViewHolder(view);

    }

    protected AllAccountsViewHolder createAllAccountsViewHolder(ViewGroup parent) {

        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        final View view = layoutInflater.inflate(R.layout.item_all_accounts_sidemenu, parent, false);

        return new AllAccountsViewHolder(view);

    }

    protected FolderViewHolder createFolderViewHolder(ViewGroup parent) {

        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        final View view = layoutInflater.inflate(R.layout.item_folder_sidemenu, parent, false);

        return new FolderViewHolder(view);

    }

    protected FolderTitleViewHolder createFolderTitleViewHolder(ViewGroup parent) {

        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        final View view = layoutInflater.inflate(R.layout.item_folder_title_sidemenu, parent, false);

        return new FolderTitleViewHolder(view);

    }

    protected HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {

        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        final View view = layoutInflater.inflate(darkMode ? R.layout.item_header_sidemenu_dark : R.layout.item_header_sidemenu, parent, false);

        return new HeaderViewHolder(view);

    }

    protected ActionViewHolder createActionViewHolder(ViewGroup parent) {

        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        final View view = layoutInflater.inflate(R.layout.item_action_sidemenu, parent, false);

        return new ActionViewHolder(view);

    }

    /**
     * The cast needs the argument to be an ArrayList at runtime, otherwise it throws
     * ClassCastException. The reference is stored as it is and nothing is notified, so the rows
     * change only after a collapse or expand, or after the caller notifies.
     */
    public void setTopItems(List<? extends TypedBundleItem> topItems) {
        this.topItems = (ArrayList<TypedBundleItem>) topItems;
    }

    /**
     * Stores the caller's list reference after the same ArrayList cast. Later collapse, expand and
     * setHeaderItem calls therefore change the caller's list in place. No notification is sent
     * here.
     */
    public void setItems(List<? extends TypedBundleItem> items) {
        this.items = (ArrayList<TypedBundleItem>)items;
    }

    public void setBottomItems(List<? extends TypedBundleItem> bottomItems) {
        this.bottomItems = (ArrayList<TypedBundleItem>)bottomItems;
    }

    /**
     * Only records the mode and echoes it back. The list is rebuilt and redrawn by
     * toggleAccountChooser, collapseAccountChooser or expandAccountChooser, not here.
     */
    public int setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        return this.displayMode;
    }

    public void setItemClickListener (ViewStateListener listener) {
        itemClickListener = listener;
    }

    public void setActionClickListener (OnClickListener listener) {
        actionClickListener = listener;
    }

    public void setFolderClickListener (ViewStateListener listener) {
        folderClickListener = listener;
    }

    public void setEmptyButtonListener(OnClickListener listener) {
        emptyButtonListener = listener;
    }

    public void setHeaderClickListener (OnClickListener listener) {
        headerClickListener = listener;
    }

    public void setSelectedFolderId(String folderId) {
        selectedFolderId = folderId;
    }

    /**
     * Mode 0 expands and mode 1 collapses. Any other stored mode leaves the list and mode
     * untouched.
     */
    public void toggleAccountChooser() {

        switch (getDisplayMode()) {

            case 0:

                expandAccountChooser();

                break;

            case 1:

                collapseAccountChooser();

                break;
        }

    }

    /**
     * Keeps the row at position 0 as the header, clears the rest, and appends topItems after it.
     * For example, 6 expanded rows (header, 3 accounts, 2 actions) with 4 top items become 5 rows.
     * An empty list stays empty, but the mode still changes and the view is still redrawn.
     */
    public void collapseAccountChooser() {

        setDisplayMode(0);

        if (items == null) {
            items = new ArrayList<>();
        }

        if (items.size() > 0) {

            final TypedBundleItem headerItem = items.get(0);

            items.clear();

            items.add(headerItem);

            if (getTopItems() != null) {
                items.addAll(1,getTopItems());
            }

        }

        notifyDataSetChanged();

    }

    /**
     * Rebuilds the list as the header, then bottomItems, then two action rows of type 5 built
     * here. With 2 accounts in bottomItems the list becomes 1 + 2 + 2 = 5 rows. An empty list gets
     * none of these, because no header is available to keep.
     */
    public void expandAccountChooser() {

        setDisplayMode(1);

        if (items == null) {
            items = new ArrayList<>();
        }

        if (items.size() > 0) {

            final TypedBundleItem headerItem = items.get(0);

            items.clear();

            items.add(headerItem);

            final ArrayList<TypedBundleItem> bottomItems = getBottomItems();

            if (bottomItems != null) {
                items.addAll(1,bottomItems);
            }

            // Uses the same keys that bindActionItem reads: the icon resource id, which depends on
            // darkMode, and the localized title.
            Bundle myBundle = new Bundle();

            myBundle.putInt("EXTRA_KEY_ICON_RES_ID", darkMode ? R.drawable.side_menu_add_account_icon_dark : R.drawable.side_menu_add_account_icon);
            myBundle.putString("EXTRA_KEY_TITLE", context.getString(R.string.side_menu_item_add_account));

            final TypedBundleItem addAccountItem = new TypedBundleItem(5,myBundle);

            // The path becomes the row's plain view tag in bindActionItem, which is how
            // actionClickListener tells the two actions apart.
            addAccountItem.setPath("add_account");

            items.add(addAccountItem);

            myBundle = new Bundle();

            myBundle.putInt("EXTRA_KEY_ICON_RES_ID",darkMode ? R.drawable.side_menu_settings_icon_dark : R.drawable.side_menu_settings_icon);
            myBundle.putString("EXTRA_KEY_TITLE", context.getString(R.string.side_menu_item_manage_account));

            final TypedBundleItem manageAccountsItem = new TypedBundleItem(5,myBundle);

            manageAccountsItem.setPath("manage_accounts");

            items.add(manageAccountsItem);

        }

        // A full refresh is used because every position after the header may now hold a different
        // item or type.
        notifyDataSetChanged();

    }

    /**
     * Every field is rewritten on each bind, because a recycled holder still shows the previous
     * account. Typefaces are applied even when the extras are missing.
     */
    protected void bindAccountItem(AccountViewHolder holder, int position) {

        // Retrieve the data for that position
        final TypedBundleItem item = items.get(position);

        final Bundle myBundle = item.getExtras();

        if (myBundle != null) {

            holder.itemView.setSelected(myBundle.getBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE",false));

            holder.nameView.setText(myBundle.getString("EXTRA_KEY_ACCOUNT_NAME", ""));
            holder.emailView.setText(myBundle.getString("EXTRA_KEY_ACCOUNT_EMAIL", ""));

            // A count of 0 or less blanks the counter instead of showing "0", so the old text of a
            // recycled row is cleared too.
            long newMessageCount = myBundle.getLong("EXTRA_KEY_NEW_MSG_COUNTER", 0L);

            if (newMessageCount > 0) {

                holder.counterView.setText(String.valueOf(newMessageCount));

            } else {

                holder.counterView.setText("");

            }

            // The progress bar shows only when the account reports a positive quota. The progress
            // value itself is read from a separate int key, defaulting to 0.
            if (myBundle.getLong("EXTRA_KEY_ACCOUNT_QUOTA", 0L) > 0L) {

                holder.storageProgress.setVisibility(View.VISIBLE);

                holder.storageProgress.setProgress(myBundle.getInt("EXTRA_KEY_ACCOUNT_QUOTA_PROGRESS", 0));

            } else {

                holder.storageProgress.setVisibility(View.GONE);

            }

            holder.storageInfoView.setText(myBundle.getString("EXTRA_KEY_ACCOUNT_FORMATTED_QUOTA_INFO",""));

            // Any load still pending for this ImageView is cancelled and the drawable is cleared
            // before rebinding, so an earlier account's avatar cannot land on this row after
            // reuse.
            Picasso.with(context).cancelRequest(holder.avatarView);
            holder.avatarView.setImageDrawable(null);
            holder.avatarView.setColor(myBundle.getInt("EXTRA_KEY_AVATAR_BACKGROUND_COLOR", Color.GRAY));
            holder.shortcutLettersView.setText(myBundle.getString("EXTRA_KEY_SHORTCUT_LETTERS", ""));

            // Without a URI the row shows shortcut letters over a circle in the background color
            // (gray by default). With a URI the letters are blanked and Picasso loads the image
            // without a fade.
            String avatarUri = myBundle.getString("EXTRA_KEY_AVATAR_URI", null);

            if (!TextUtils.isEmpty(avatarUri) && !TextUtils.isEmpty(avatarUri)) {

                holder.shortcutLettersView.setText("");

                RequestCreator builder = Picasso.with(context).load(avatarUri);

                builder.noFade();

                builder.into(holder.avatarView);

            }


        }

        holder.nameView.setTypeface(boldTypeface);
        holder.emailView.setTypeface(mediumTypeface);
        holder.counterView.setTypeface(boldTypeface);
        holder.storageInfoView.setTypeface(mediumTypeface);
        holder.shortcutLettersView.setTypeface(boldTypeface);

    }

    /**
     * The title goes into the text view and into a keyed tag. The item path goes into the plain
     * tag, so a click listener can read both from the same view.
     */
    protected void bindActionItem(ActionViewHolder holder, int position) {

        // Retrieve the data for that position
        final TypedBundleItem item = items.get(position);

        if (item.getExtras() != null) {

            final Bundle myBundle = item.getExtras();

            holder.titleView.setText(myBundle.getString("EXTRA_KEY_TITLE", ""));

            // getInt returns 0 for a missing key, so the icon is set only when the bundle carries
            // a real resource id.
            if (myBundle.getInt("EXTRA_KEY_ICON_RES_ID") != 0) {

                holder.iconView.setImageResource(myBundle.getInt("EXTRA_KEY_ICON_RES_ID"));

            }

            holder.itemView.setTag(R.id.TextViewTitle,myBundle.getString("EXTRA_KEY_TITLE", ""));

        }

        holder.titleView.setTypeface(mediumTypeface);

        holder.itemView.setTag(item.getPath());


    }

    /**
     * Unlike account rows, this counter always shows the number, including "0" when the key is
     * absent.
     */
    protected void bindAllAccountsItem(AllAccountsViewHolder holder, int position) {

        // Retrieve the data for that position
        final TypedBundleItem item = items.get(position);

        final Bundle myBundle = item.getExtras();

        if (myBundle != null) {

            holder.itemView.setSelected(myBundle.getBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE",false));
            holder.counterView.setText(String.valueOf(myBundle.getLong("EXTRA_KEY_NEW_MSG_COUNTER", 0L)));

        }

        holder.counterView.setTypeface(mediumTypeface);
        holder.titleView.setTypeface(mediumTypeface);

    }

    /**
     * Shows only the title text, with "" when the key is missing, and applies no typeface here.
     */
    protected void bindFolderTitleItem(FolderTitleViewHolder holder, int position) {

        // Retrieve the data for that position
        final TypedBundleItem item = items.get(position);

        final Bundle myBundle = item.getExtras();

        if (myBundle != null) {

            holder.folderNameView.setText(myBundle.getString("EXTRA_KEY_TITLE", ""));

        }

    }

    /**
     * The raw folder name decides counter and empty-button behaviour, while the display name is
     * only shown as text. Typefaces and counter color are reset first because only the selected
     * row changes them later in this method.
     */
    protected void bindFolderItem(FolderViewHolder holder, int position) {

        // Retrieve the data for that position
        final TypedBundle item = items.get(position);

        holder.folderNameView.setTypeface(mediumTypeface);
        holder.counterView.setTypeface(mediumTypeface);

        holder.counterView.setTextColor(counterTextColor);

        if ((item).getExtras() != null) {

            final Bundle myBundle = item.getExtras();

            final String folderId = myBundle.getString("EXTRA_KEY_FOLDER_ID", "");
            final String folderName = myBundle.getString("EXTRA_KEY_FOLDER_NAME", "");
            String folderDisplayName = myBundle.getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            final int folderHierarchyLevel = myBundle.getInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL",0);
            long newMsgCount = myBundle.getLong("EXTRA_KEY_NEW_MSG_COUNTER", 0L);
            long folderCount = myBundle.getLong("EXTRA_KEY_COUNTER", 0L);
            // A member id of 0 marks the aggregated all accounts folders. A missing key yields -1,
            // which is treated as an ordinary account folder.
            final long memberId = myBundle.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1L);


            if (memberId == 0L) {

                // substitute new localized values for "All accounts" folders

                final Context context = holder.folderNameView.getContext();

                // The display name is compared with each localized system folder name in turn. The
                // first match is replaced by the matching all accounts string, and a name that
                // matches none is shown unchanged.
                if (folderDisplayName.equals(FolderManager.getLocalizedFolderName("Deleted Items", context))) {

                    folderDisplayName = holder.folderNameView.getContext().getString(R.string.nav_menu_all_account_item_deleted);


                } else if (folderDisplayName.equals(FolderManager.getLocalizedFolderName("Junk Mail", context))) {

                    folderDisplayName = holder.folderNameView.getContext().getString(R.string.nav_menu_all_account_item_spam);


                } else if (folderDisplayName.equals(FolderManager.getLocalizedFolderName("Drafts", context))) {

                    folderDisplayName = holder.folderNameView.getContext().getString(R.string.nav_menu_all_account_item_drafts);


                } else if (folderDisplayName.equals(FolderManager.getLocalizedFolderName("Inbox", context))) {

                    folderDisplayName = holder.folderNameView.getContext().getString(R.string.nav_menu_all_account_item_inbox);


                } else if (folderDisplayName.equals(FolderManager.getLocalizedFolderName("Sent Items", context))) {

                    folderDisplayName = holder.folderNameView.getContext().getString(R.string.nav_menu_all_account_item_sent);


                } else if (folderDisplayName.equals(FolderManager.getLocalizedFolderName("Outbox", context))) {

                    folderDisplayName = holder.folderNameView.getContext().getString(R.string.nav_menu_all_account_item_outbox);


                } else if (folderDisplayName.equals(FolderManager.getLocalizedFolderName("Snooze", context))) {

                    folderDisplayName = holder.folderNameView.getContext().getString(R.string.nav_menu_all_account_item_snooze);

                }

            }

            holder.folderNameView.setText(folderDisplayName);

            Logger.logVerbose("FOLDER", "Folder = "+folderDisplayName+" count = "+ newMsgCount);

            // The counter is hidden up front, and only the later branches reveal it, so a recycled
            // row never keeps a previous folder's counter visible.
            holder.counterView.setVisibility(View.GONE);

            // The folder id is stored under a keyed tag on the empty button, so the empty button
            // listener can read which folder was tapped from the view it receives.
            holder.emptyButton.setTag(R.id.TextViewEmpty,folderId);

            // Resets the enabled color on every bind, since an earlier bind or click may have left
            // the disabled color on this recycled button.
            holder.emptyButton.setTextColor(ContextCompat.getColor(context, darkMode ? R.color.side_menu_item_empty_counter_text_color_dark : R.color.side_menu_item_empty_counter_text_color));


            // Junk Mail and Deleted Items (ignoring case) show the empty button instead of a
            // counter. With no messages, the button turns grey and loses every click listener,
            // including the holder's own. With messages, emptyButtonListener replaces the holder
            // as the button's listener, so FolderViewHolder.onClick no longer runs for it. If
            // emptyButtonListener is null, the holder's listener stays.
            if (folderName.equalsIgnoreCase("Junk Mail") || folderName.equalsIgnoreCase("Deleted Items")) {

                holder.emptyButton.setVisibility(View.VISIBLE);

                if (folderCount==0) {

                    holder.emptyButton.setTextColor(ContextCompat.getColor(context,  darkMode ? R.color.side_menu_disabled_empty_button_color_dark : R.color.side_menu_disabled_empty_button_color));

                    holder.emptyButton.setOnClickListener(null);

                } else {

                    if (emptyButtonListener!=null) {
                        holder.emptyButton.setOnClickListener(emptyButtonListener);
                    }

                }

            } else {

                // Outbox shows its total count and every other folder shows its new-message count.
                // setFolderCounter also hides the empty button.
                if (folderName.equalsIgnoreCase("Outbox")) {

                    setFolderCounter(holder, folderCount);

                } else {

                    setFolderCounter(holder, newMsgCount);

                }

            }

            // Resolve the folder icon
            FolderManager folderManager = new FolderManager(context);

            // Both records are looked up by id through a FolderManager built for this bind. They
            // decide the icon, which can differ for the selected folder.
            MessageRecord currentFolder = folderManager.getFolderById(folderId);
            MessageRecord selectedFolder = folderManager.getFolderById(getSelectedFolderId());

            // These rows use built records rather than stored ones: the folder name is the id and
            // systemFolder is true. The selected record carries only the selected id.
            if (memberId == 0L) {

                // set special vars for "All accounts" folder
                currentFolder = new MessageRecord();
                currentFolder.setItemId(folderName);
                currentFolder.setFolderName(folderName);
                currentFolder.setSystemFolder(true);

                selectedFolder = new MessageRecord();
                selectedFolder.setItemId(getSelectedFolderId());

            }

            // The icon resource is chosen from the current record, the selected record and
            // darkMode.
            holder.iconView.setImageResource(FolderManager.getFolderIconRes(currentFolder, selectedFolder, darkMode));

            // The default background is restored on every bind, and the selected row replaces it
            // further down.
            holder.itemView.setBackgroundResource(R.drawable.folder_background_colors);

            // Start padding is commonPadding plus one hierarchyLevelPadding per level, capped at 4
            // levels. With 16 px and 12 px, level 2 gives 16 + 24 = 40 px, and level 6 gives 16 +
            // 48 = 64 px.
            final int commonPadding = context.getResources().getDimensionPixelSize(R.dimen.side_menu_common_padding);
            final int hierarchyLevelPadding = context.getResources().getDimensionPixelSize(R.dimen.side_menu_hierarchy_level_padding);

            if (folderHierarchyLevel>0) {

                final int padding = commonPadding+(folderHierarchyLevel >= 4 ? hierarchyLevelPadding*4 : hierarchyLevelPadding*folderHierarchyLevel);

                // Only the start padding changes. Top, end and bottom keep the row's current
                // values.
                holder.itemView.setPaddingRelative(padding, holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder. itemView.getPaddingBottom());

            } else {

                holder.itemView.setPaddingRelative(commonPadding, holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder. itemView.getPaddingBottom());

            }

            //Sent Items should not have counter
            if (folderName.equalsIgnoreCase("Sent Items")) {

                // Runs after the counter branches above, so it overrides any count they showed for
                // Sent Items.
                holder.counterView.setVisibility(View.GONE);

            }

            //Drafts should have counter if it's greater than zero
            if (folderName.equalsIgnoreCase("Drafts") && folderCount>0) {

                // Drafts and Snooze override the earlier new-message counter with the total count,
                // but only when that count is positive. Otherwise the earlier state stays.
                holder.counterView.setVisibility(View.VISIBLE);
                holder.counterView.setText(String.valueOf(folderCount));

            }

            // set counter for Snooze
            if (folderName.equalsIgnoreCase("Snooze") && folderCount>0) {

                holder.counterView.setVisibility(View.VISIBLE);
                holder.counterView.setText(String.valueOf(folderCount));

            }

            // The match ignores case. The selected row gets the divider color as background, bold
            // text and the selected counter color, and every other row keeps the defaults set at
            // the start of this bind.
            if (getSelectedFolderId()!=null && folderId.equalsIgnoreCase(getSelectedFolderId())) {

                if (darkMode) {

                    holder.itemView.setBackgroundResource(R.color.side_menu_divider_color_dark);

                } else {

                    holder.itemView.setBackgroundResource(R.color.side_menu_divider_color);

                }

                holder.folderNameView.setTypeface(boldTypeface);

                holder.counterView.setTypeface(boldTypeface);

                holder.counterView.setTextColor(selectedCounterTextColor);

            }

        }

        holder.emptyButton.setTypeface(mediumTypeface);

    }

    /**
     * The empty button is always hidden here. The counter is revealed only for a positive count,
     * so a zero count leaves it hidden from the earlier reset.
     */
    private void setFolderCounter(FolderViewHolder holder, long newMsgCount) {

        holder.emptyButton.setVisibility(View.GONE);

        if (newMsgCount>0) {

            holder.counterView.setVisibility(View.VISIBLE);

            holder.counterView.setText(String.valueOf(newMsgCount));

        }

    }

    /**
     * The email text size is applied in pixels straight from the bundle, so a missing key passes
     * 0f.
     */
    protected void bindHeaderItem(HeaderViewHolder holder, int position) {

        // Retrieve the data for that position
        final TypedBundle item = items.get(position);

        if (item.getExtras()!=null) {

            final Bundle myBundle = item.getExtras();

            holder.emailView.setText(myBundle.getString("EXTRA_KEY_ACCOUNT_EMAIL", ""));

            holder.emailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myBundle.getFloat("EXTRA_KEY_ACCOUNT_EMAIL_TEXT_SIZE", 0f));

            holder.nameView.setText(myBundle.getString("EXTRA_KEY_ACCOUNT_NAME", ""));

            // Member id 0 hides both avatar views with INVISIBLE rather than GONE, so the header
            // layout keeps their space.
            if (myBundle.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1L)==0L) {

                holder.avatarLettersView.setVisibility(View.INVISIBLE);
                holder.avatarView.setVisibility(View.INVISIBLE);

            } else {

                holder.avatarLettersView.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.VISIBLE);

                // The previous drawable is cleared, because the holder may be reused for another
                // account, and so is a load still pending for that account.
                Picasso.with(context).cancelRequest(holder.avatarView);
                holder.avatarView.setImageDrawable(null);
                holder.avatarLettersView.setText(myBundle.getString("EXTRA_KEY_SHORTCUT_LETTERS", ""));

                holder.avatarView.setColor(myBundle.getInt("EXTRA_KEY_AVATAR_BACKGROUND_COLOR", Color.GRAY));

                String avatarUri = myBundle.getString("EXTRA_KEY_AVATAR_URI", null);

                // With an image URI the letters are removed with GONE and the avatar is loaded
                // without a fade. Otherwise the letters stay visible over the colored circle.
                if (avatarUri != null && !TextUtils.isEmpty(avatarUri)) {

                    holder.avatarLettersView.setVisibility(View.GONE);

                    RequestCreator builder = Picasso.with(context).load(avatarUri);

                    builder.noFade();

                    builder.into(holder.avatarView);

                }

            }

            // The arrow points down while the chooser is collapsed (mode 0) and up while it is
            // expanded (mode 1).
            switch (getDisplayMode()) {

                case 0:

                    holder.switchView.setImageResource(R.drawable.ic_drawer_arrow_down);

                    break;

                case 1:

                    holder.switchView.setImageResource(R.drawable.ic_drawer_arrow_up);

                    break;
            }

        }

    }

    /**
     * The row and its empty button share one onClick, which tells them apart by view id.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public FolderViewHolder(View itemView) {

            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            emptyButton = (TextView)itemView.findViewById(R.id.TextViewEmpty);
            emptyButton.setOnClickListener(this);

            counterView = (TextView)itemView.findViewById(R.id.TextViewCounter);
            folderNameView = (TextView)itemView.findViewById(R.id.TextViewFolderName);


            iconView = (ImageView)itemView.findViewById(R.id.ImageViewFolderIcon);

            itemView.setOnClickListener(this);

        }

        /**
         * Clicks while the row has no adapter position, such as during removal or a pending
         * layout, are ignored.
         */
        @Override
        public void onClick(View v) {

            if (getAdapterPosition()!=RecyclerView.NO_POSITION) {

                // The adapter's listener is called first. The tapped button then turns grey, and
                // the adapter-wide emptyButtonListener is cleared, which affects every folder row,
                // not only this one.
                if (v.getId()==R.id.TextViewEmpty) {

                    if (emptyButtonListener!=null) {

                        emptyButtonListener.onClick(v);

                    }

                    ((TextView)v).setTextColor(ContextCompat.getColor(context,  darkMode ? R.color.side_menu_disabled_empty_button_color_dark : R.color.side_menu_disabled_empty_button_color));

                    emptyButtonListener = null;

                } else {

                    // The selected id comes from the clicked item's extras. If the clicked item
                    // has no extras, nothing changes.
                    final TypedBundle item = getItems().get(getAdapterPosition());

                    if ((item).getExtras()!=null) {

                        final Bundle myBundle = item.getExtras();

                        setSelectedFolderId(myBundle.getString("EXTRA_KEY_FOLDER_ID", ""));

                        // change selected position if it is necessary
                        if (selectedFolderPosition>=0 && selectedFolderPosition!=getAdapterPosition()) {

                            // Redraws the previously selected row so its highlight is removed. For
                            // example, with row 3 selected, a click on row 5 refreshes rows 3 and
                            // 5, while a repeat click on 3 refreshes only row 3.
                            notifyItemChanged(selectedFolderPosition);

                        }

                        selectedFolderPosition = getAdapterPosition();

                        notifyItemChanged(selectedFolderPosition);

                        // The listener is told after the selection fields are updated, so it can
                        // read the new id through getSelectedFolderId.
                        if (folderClickListener != null) {

                            folderClickListener.onViewStateChanged(v, getAdapterPosition());

                        }

                    }

                }

            }

        }

        public TextView emptyButton = null;
        public TextView counterView = null;
        public TextView folderNameView = null;
        public ImageView iconView = null;
    }

    /**
     * Has no bind logic of its own. A click just forwards the clicked view and its adapter
     * position to itemClickListener when both exist.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public AccountViewHolder(View itemView) {

            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            avatarView = (CircleCustomImageView)itemView.findViewById(R.id.CustomRoundedCornersImageViewCurrentAccountDetailsAvatarFragmentNavDrawer);
            shortcutLettersView = (TextView)itemView.findViewById(R.id.TextViewAccountDetailsAvatarLettersFragmentNavDrawer);
            nameView = (TextView)itemView.findViewById(R.id.TextViewAccountDetailsAliasSideMenuItem);
            emailView = (TextView)itemView.findViewById(R.id.TextViewAccountDetailsEmailSideMenuItem);
            counterView = (TextView)itemView.findViewById(R.id.TextViewAccountDetailsCounterSideMenuItem);
            storageProgress = (ProgressBar)itemView.findViewById(R.id.ProgressBarAccountDetailsStorageInfoSideMenuItem);
            storageInfoView = (TextView)itemView.findViewById(R.id.TextViewAccountDetailsStorageInfoSideMenuItem);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            final int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && itemClickListener!=null) {

                itemClickListener.onViewStateChanged(v, position);

            }

        }

        public CircleCustomImageView avatarView = null;
        public TextView shortcutLettersView = null;
        public TextView nameView = null;
        public TextView emailView = null;
        public TextView counterView = null;
        public TextView storageInfoView = null;
        public ProgressBar storageProgress = null;

    }

    /**
     * The icon is set once at creation because it depends only on darkMode, and the binder never
     * touches it.
     */
    class AllAccountsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public AllAccountsViewHolder(View itemView) {

            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            counterView = (TextView)itemView.findViewById(R.id.TextViewAllAccountsCounterSideMenuItem);
            titleView = (TextView)itemView.findViewById(R.id.TextViewAllAccountsFragmentNavDrawer);

            final ImageView imageView = (ImageView)itemView.findViewById(R.id.ImageViewAllAccountsIconFragmentNavDrawer);

            imageView.setImageResource(darkMode ? R.drawable.side_menu_all_accounts_icon_dark : R.drawable.side_menu_all_accounts_icon);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            final int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && itemClickListener!=null) {

                itemClickListener.onViewStateChanged(v, position);

            }

        }

        public TextView counterView = null;
        public TextView titleView = null;

    }

    /**
     * A non-clickable label row. Its only view is filled by bindFolderTitleItem.
     */
    protected class FolderTitleViewHolder extends RecyclerView.ViewHolder {

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public FolderTitleViewHolder(View itemView) {

            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            folderNameView = (TextView)itemView.findViewById(R.id.TextViewFolderName);

        }

        public TextView folderNameView = null;

    }

    /**
     * Only the chooser layout is clickable in this row. Avatar and name typefaces are set once
     * here, unlike the other holders, which set them while binding.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public HeaderViewHolder(View itemView) {

            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            avatarView = (CircleCustomImageView)itemView.findViewById(R.id.CustomRoundedCornersImageViewCurrentAccountAvatarFragmentNavDrawer);
            avatarLettersView = (TextView)itemView.findViewById(R.id.TextViewCurrentAccountAvatarLettersFragmentNavDrawer);
            avatarLettersView.setTypeface(boldTypeface);

            nameView = (TextView)itemView.findViewById(R.id.TextViewAccountChooserNameFragmentNavDrawer);
            emailView =(TextView)itemView.findViewById(R.id.TextViewAccountChooserEmailFragmentNavDrawer);

            nameView.setTypeface(regularTypeface);
            emailView.setTypeface(regularTypeface);

            switchView = (ImageView)itemView.findViewById(R.id.ImageButtonAccountChooserSwitchFragmentNavDrawer);

            chooserLayout = (LinearLayout)itemView.findViewById(R.id.LinearLayoutAccountChooserFragmentNavDrawer);

            chooserLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if (getAdapterPosition()!=RecyclerView.NO_POSITION) {

                switch (v.getId()) {

                    case R.id.LinearLayoutAccountChooserFragmentNavDrawer:

                        // The listener runs before the arrow is updated, so the arrow reflects
                        // whatever mode the listener leaves, for example after it calls
                        // toggleAccountChooser.
                        if (headerClickListener!=null) {

                            headerClickListener.onClick(v);

                        }

                        switch (getDisplayMode()) {

                            case 0:

                                switchView.setImageResource(R.drawable.ic_drawer_arrow_down);

                                break;

                            case 1:

                                switchView.setImageResource(R.drawable.ic_drawer_arrow_up);

                                break;
                        }


                        break;

                }

            }

        }

        public CircleCustomImageView avatarView = null;
        public TextView avatarLettersView = null;
        public TextView nameView = null;
        public TextView emailView = null;
        public ImageView switchView = null;
        public LinearLayout chooserLayout = null;

    }

    /**
     * Each action click is followed by a 500 ms window in which further clicks on the same row are
     * not delivered.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ActionViewHolder(View itemView) {

            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            titleView = (TextView)itemView.findViewById(R.id.TextViewTitle);

            iconView = (ImageView)itemView.findViewById(R.id.ImageViewItemIcon);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Removing the listener first means a second tap in quick succession never reaches
            // actionClickListener.
            v.setOnClickListener(null);

            final int position = getAdapterPosition();

            if (position!= RecyclerView.NO_POSITION && actionClickListener!=null) {

                actionClickListener.onClick(v);

            }

            // new Handler() uses the current thread's Looper, and click callbacks run on the main
            // thread, so the listener is restored there after 500 ms.
            new Handler().postDelayed(() -> restoreClickListener(v),500);

        }

        /**
         * Reinstalls this holder as the click listener of the view that was clicked, which is the
         * item view registered in the constructor.
         */
        private void restoreClickListener(View view) {

            view.setOnClickListener(ActionViewHolder.this);

        }

        public TextView titleView = null;
        public ImageView iconView = null;

    }

}
