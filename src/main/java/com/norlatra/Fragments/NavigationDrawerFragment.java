package com.norlatra.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.BaseActivity2;
import com.norlatra.Activities.NavigationDrawerActivity;
import com.norlatra.Activities.Settings.AccountsSettingsActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Adapters.FolderListBaseAdapter;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.items.TypedBundleItem;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu of the message list. Index 0 of the list is the account header; below it either the
 * folders of the current account (display mode 0) or the account chooser (display mode 1). A tap
 * becomes a {@link NavigationDrawerActivity.DrawerEvent} handed to the hosting activity, which must
 * be a NavigationDrawerActivity.
 */
public class NavigationDrawerFragment extends Fragment {

    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private FolderListBaseAdapter adapter = null;
    private Member currentAccount = null;
    private boolean darkMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity2) {
            darkMode = ((BaseActivity2) activity).darkMode;
        }
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewNavigationDrawer);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FolderListBaseAdapter(activity, darkMode);
        adapter.setHeaderClickListener(v -> adapter.toggleAccountChooser());
        adapter.setFolderClickListener((itemView, position) -> onFolderClick(position));
        adapter.setItemClickListener((itemView, position) -> onAccountClick(position));
        adapter.setEmptyButtonListener(v -> onEmptyClick(v));
        adapter.setActionClickListener(v -> onActionClick(v));
        recyclerView.setAdapter(adapter);

        setAccount(new AccountRepository().getActive());
        return view;
    }

    /**
     * Makes the given account the one the header and folder list show. A null account leaves the
     * menu as it is.
     */
    public void setAccount(Member account) {
        if (account == null) {
            return;
        }
        currentAccount = account;
        updateAccountHeader(account);
        refreshFolderList(account);
        refreshAccountList(account);
    }

    public void setCurrentAccount(Member account) {
        setAccount(account);
    }

    public void updateAccountHeader(Member account) {
        if (adapter == null || account == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", account.getMemberId());
        if (account.getMemberId() == 0L) {
            bundle.putString("EXTRA_KEY_ACCOUNT_NAME", getString(R.string.side_menu_all_accounts));
            bundle.putString("EXTRA_KEY_ACCOUNT_EMAIL", "");
        } else {
            bundle.putString("EXTRA_KEY_ACCOUNT_NAME", getAccountName(account));
            bundle.putString("EXTRA_KEY_ACCOUNT_EMAIL", account.getAccountEmail());
            bundle.putString("EXTRA_KEY_SHORTCUT_LETTERS", getShortcutLetters(account));
            bundle.putString("EXTRA_KEY_AVATAR_URI", account.getAvatarUrl());
        }
        bundle.putFloat("EXTRA_KEY_ACCOUNT_EMAIL_TEXT_SIZE",
                getResources().getDimension(R.dimen.side_menu_account_email_text_size));
        adapter.setHeaderItem(new TypedBundleItem(0, bundle));
    }

    /**
     * Reloads the folders of the account (the united system folders for all accounts) followed by
     * the manage-folders, settings and about rows.
     */
    public void refreshFolderList(Member account) {
        if (adapter == null || account == null) {
            return;
        }
        Context context = getActivity();
        FolderManager folderManager = new FolderManager(context);
        ArrayList<TypedBundleItem> folders = new ArrayList<>();
        if (account.getMemberId() == 0L) {
            folders.addAll(folderManager.getUnitedSystemFolderItems(context));
        } else {
            folders.addAll(folderManager.getFolderListItems(context, account));
            folders.add(createActionItem("manage_folders",
                    darkMode ? R.drawable.side_menu_manage_folders_icon_dark : R.drawable.side_menu_manage_folders_icon,
                    getString(R.string.side_menu_item_manage_folders)));
        }
        folders.add(createActionItem("settings",
                darkMode ? R.drawable.side_menu_settings_icon_dark : R.drawable.side_menu_settings_icon,
                getString(R.string.side_menu_item_settings)));
        folders.add(createActionItem("about",
                darkMode ? R.drawable.side_menu_about_icon_dark : R.drawable.side_menu_about_icon,
                getString(R.string.side_menu_item_about)));
        adapter.setTopItems(folders);
        if (adapter.getDisplayMode() == 0) {
            adapter.collapseAccountChooser();
        }
    }

    /**
     * Reloads the account chooser: the all-accounts row when more than one account is enabled,
     * then one row per enabled account, the given one marked active.
     */
    public void refreshAccountList(Member account) {
        if (adapter == null) {
            return;
        }
        Context context = getActivity();
        AccountRepository accountRepository = new AccountRepository();
        FolderManager folderManager = new FolderManager(context);
        long activeMemberId = account != null ? account.getMemberId() : -1L;
        ArrayList<TypedBundleItem> accounts = new ArrayList<>();
        List<Member> enabledAccounts = accountRepository.getEnabledAccounts();
        if (enabledAccounts != null) {
            if (enabledAccounts.size() > 1) {
                Bundle allBundle = new Bundle();
                allBundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", 0L);
                allBundle.putBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE", activeMemberId == 0L);
                long allCount = 0L;
                for (Member member : enabledAccounts) {
                    allCount += folderManager.getNewMessageCount(context, member);
                }
                allBundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", allCount);
                accounts.add(new TypedBundleItem(3, allBundle));
            }
            for (Member member : enabledAccounts) {
                Bundle bundle = new Bundle();
                bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", member.getMemberId());
                bundle.putBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE", member.getMemberId() == activeMemberId);
                bundle.putString("EXTRA_KEY_ACCOUNT_NAME", getAccountName(member));
                bundle.putString("EXTRA_KEY_ACCOUNT_EMAIL", member.getAccountEmail());
                bundle.putString("EXTRA_KEY_SHORTCUT_LETTERS", getShortcutLetters(member));
                bundle.putString("EXTRA_KEY_AVATAR_URI", member.getAvatarUrl());
                bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", folderManager.getNewMessageCount(context, member));
                int quotaPercent = AppUtils.getQuotaPercent(member);
                bundle.putLong("EXTRA_KEY_ACCOUNT_QUOTA", quotaPercent > 0 ? quotaPercent : 0L);
                bundle.putInt("EXTRA_KEY_ACCOUNT_QUOTA_PROGRESS", quotaPercent);
                bundle.putString("EXTRA_KEY_ACCOUNT_FORMATTED_QUOTA_INFO", AppUtils.getQuotaText(context, member));
                accounts.add(new TypedBundleItem(4, bundle));
            }
        }
        adapter.setBottomItems(accounts);
        if (adapter.getDisplayMode() == 1) {
            adapter.expandAccountChooser();
        }
    }

    public void updateFolders(Member account) {
        refreshFolderList(account);
    }

    /**
     * Marks the folder with the given id (or, in all-accounts mode, name) as the selected row.
     */
    public void selectFolder(String folderId) {
        if (adapter == null) {
            return;
        }
        adapter.setSelectedFolderId(folderId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Back to the folder list with nothing selected, scrolled to the top.
     */
    public void reset() {
        if (adapter == null) {
            return;
        }
        adapter.setSelectedFolderId("");
        adapter.collapseAccountChooser();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * True when the selected folder sits inside another folder.
     */
    public boolean hasParentFolder() {
        Bundle selected = findFolderBundle(adapter != null ? adapter.getSelectedFolderId() : null);
        return selected != null && !TextUtils.isEmpty(selected.getString("EXTRA_KEY_FOLDER_PARENT_ID", ""));
    }

    /**
     * Scrolls to the entry at offset in the subfolder list that holds the selected folder.
     */
    public void setSubFolderSelection(int offset) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        Bundle selected = findFolderBundle(adapter.getSelectedFolderId());
        String parentId = selected != null ? selected.getString("EXTRA_KEY_FOLDER_PARENT_ID", "") : "";
        ArrayList<TypedBundleItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Bundle bundle = items.get(i).getExtras();
            if (items.get(i).getType() == 1 && bundle != null
                    && parentId.equals(bundle.getString("EXTRA_KEY_FOLDER_PARENT_ID", ""))) {
                layoutManager.scrollToPosition(Math.min(i + offset, items.size() - 1));
                return;
            }
        }
    }

    public void setFolderSelection(int position) {
        if (layoutManager != null && adapter != null && position < adapter.getItemCount()) {
            layoutManager.scrollToPosition(position);
        }
    }

    public void refreshView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private Bundle findFolderBundle(String folderId) {
        if (adapter == null || folderId == null || adapter.getItems() == null) {
            return null;
        }
        for (TypedBundleItem item : adapter.getItems()) {
            Bundle bundle = item.getExtras();
            if (item.getType() == 1 && bundle != null && folderId.equalsIgnoreCase(bundle.getString("EXTRA_KEY_FOLDER_ID", ""))) {
                return bundle;
            }
        }
        return null;
    }

    private TypedBundleItem createActionItem(String path, int iconRes, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_KEY_ICON_RES_ID", iconRes);
        bundle.putString("EXTRA_KEY_TITLE", title);
        TypedBundleItem item = new TypedBundleItem(5, bundle);
        item.setPath(path);
        return item;
    }

    private String getAccountName(Member account) {
        String name = ((account.getFirstName() != null ? account.getFirstName() : "") + " "
                + (account.getLastName() != null ? account.getLastName() : "")).trim();
        return name.isEmpty() ? account.getAccountEmail() : name;
    }

    private String getShortcutLetters(Member account) {
        String name = getAccountName(account);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder letters = new StringBuilder();
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && letters.length() < 2) {
                letters.append(Character.toUpperCase(part.charAt(0)));
            }
        }
        return letters.toString();
    }

    private void onFolderClick(int position) {
        TypedBundleItem item = adapter.getItem(position);
        if (item == null || item.getExtras() == null) {
            return;
        }
        Bundle data = new Bundle(item.getExtras());
        data.putBoolean("NAVIGATION_DRAWER_EVENT_CHANGE_FOLDER", true);
        fireEvent(NavigationDrawerActivity.DrawerEvent.NavigationDrawerEventAction.FolderItemClick, data);
    }

    private void onAccountClick(int position) {
        TypedBundleItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        Bundle data = item.getExtras() != null ? new Bundle(item.getExtras()) : new Bundle();
        adapter.collapseAccountChooser();
        if (item.getType() == 3) {
            fireEvent(NavigationDrawerActivity.DrawerEvent.NavigationDrawerEventAction.AllAccount, data);
        } else {
            fireEvent(NavigationDrawerActivity.DrawerEvent.NavigationDrawerEventAction.SwitchAccount, data);
        }
    }

    /**
     * The empty button carries the folder id as its tag under R.id.TextViewEmpty.
     */
    private void onEmptyClick(View view) {
        Object folderId = view.getTag(R.id.TextViewEmpty);
        Bundle folder = findFolderBundle(folderId != null ? folderId.toString() : null);
        if (folder == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("EXTRA_KEY_FOLDER_ID", folder.getString("EXTRA_KEY_FOLDER_ID", ""));
        data.putString("EXTRA_KEY_FOLDER_NAME", folder.getString("EXTRA_KEY_FOLDER_NAME", ""));
        fireEvent(NavigationDrawerActivity.DrawerEvent.NavigationDrawerEventAction.Empty_folder, data);
    }

    /**
     * The row's plain tag is the path of its action item.
     */
    private void onActionClick(View view) {
        Object path = view.getTag();
        if (path == null) {
            return;
        }
        switch (path.toString()) {
            case "add_account":
                startActivity(new Intent(getActivity(), AddAccountSettingsActivity.class));
                break;
            case "manage_accounts":
                startActivity(new Intent(getActivity(), AccountsSettingsActivity.class));
                break;
            case "manage_folders":
                fireEvent(NavigationDrawerActivity.DrawerEvent.NavigationDrawerEventAction.ManageFoldersItemClick, new Bundle());
                break;
            case "settings":
                fireEvent(NavigationDrawerActivity.DrawerEvent.NavigationDrawerEventAction.SettingsClick, new Bundle());
                break;
            case "about":
                fireEvent(NavigationDrawerActivity.DrawerEvent.NavigationDrawerEventAction.AboutClick, new Bundle());
                break;
            default:
                break;
        }
    }

    private void fireEvent(NavigationDrawerActivity.DrawerEvent.NavigationDrawerEventAction action, Bundle data) {
        Activity activity = getActivity();
        if (!(activity instanceof NavigationDrawerActivity)) {
            return;
        }
        NavigationDrawerActivity host = (NavigationDrawerActivity) activity;
        NavigationDrawerActivity.DrawerEvent event = new NavigationDrawerActivity.DrawerEvent();
        event.setAction(action);
        event.setData(data);
        host.closeDrawer();
        host.onNavigationDrawerEvent(event);
    }
}
