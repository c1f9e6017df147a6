/*
 * Turns folder records into ordered lists for display and keeps folder counters and a per-sync
 * cache in step with the database. The fixed English names "Inbox", "Sent Items", "Outbox",
 * "Drafts", "Junk Mail", "Deleted Items" and "Snooze" are the keys for sort order, icon choice,
 * localized labels, syncability and new-message totals. Menu lists are built by emitting root
 * folders and then recursing through parent ids, so each folder row is followed directly by its
 * whole subtree. Database methods create their own FolderDBWrapper per call instead of keeping one
 * in a field. The only per-instance state is the folder map, which syncFoldersFromServer resets
 * and then refills.
 */
package com.norlatra.Model.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.FolderEvent;
import com.norlatra.Model.Member;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.items.TypedBundleItem;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncFolderEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes folder records through FolderDBWrapper and the server through
 * FolderNetworkWrapper, and builds the bundles the side menu shows. Folder records are
 * MessageRecord instances whose hierarchy level is set once the collect methods
 * have set it.
 */
public class FolderManager extends BaseHandler {

  private static ArrayList<String> ignoredSystemFolders = new ArrayList<>();

  /**
   * Cache of the folder list last fetched by syncFoldersFromServer, keyed by member id. It holds
   * at most one entry, is set to null at the start of each sync, and stays null when the request
   * fails or the response is not HTTP 200.
   */
  private HashMap<Long, List<MessageRecord>> foldersByMember = null;

  public FolderManager(Context context) {
    super(context);
  }

  /**
   * Maps a system folder name to its sort position, from 0 for Inbox to 5 for Deleted Items. Names
   * are matched exactly, and any other name, Snooze included, also yields 0 and so ties with
   * Inbox. A null folder name throws, because a switch on a null String does.
   */
  public static int getSystemFolderOrder(MessageRecord folderRecord) {
    switch (folderRecord.getFolderName()) {
      case "Inbox":
        return 0;
      case "Sent Items":
        return 1;
      case "Outbox":
        return 2;
      case "Drafts":
        return 3;
      case "Junk Mail":
        return 4;
      case "Deleted Items":
        return 5;
      default:
        return 0;
    }
  }

  /**
   * Recognize icon for a folder. Icons for Snooze are processed differently.
   *
   * @param folder     Folder which icon is to be returned.
   * @param curFolder  Current active folder.
   * @param isDarkMode Indicator if dark mode is on.
   * @return Resource id for the proper icon.
   */
  public static int getFolderIconRes(MessageRecord folder, MessageRecord curFolder, boolean isDarkMode) {
    // The plain folder icon for the theme is also the result for a null folder and for a system
    // folder whose name matches no case below.
    int iconResId = R.drawable.side_menu_folder_icon;
    if (isDarkMode) {
      iconResId = R.drawable.side_menu_folder_icon_dark;
    }

    if (folder == null) {
      return iconResId;
    }

    // Selection takes priority over theme. When folder has the same item id as curFolder, the
    // selected icon set is used and isDarkMode is ignored, and a null curFolder means nothing is
    // selected. The folder's item id must be non-null because equals is called on it. Example:
    // Drafts, not current, in dark mode gives side_menu_drafts_icon_dark; Drafts as the current
    // folder gives side_menu_drafts_icon_selected in either theme.
    if (curFolder == null || !folder.getItemId().equals(curFolder.getItemId())) {
      if (isDarkMode) {
        // System folder names are matched exactly, and a system folder with any other name keeps
        // the dark plain-folder fallback set above.
        if (folder.isSystemFolder()) {
          switch (folder.getFolderName()) {
            case "Inbox":
              iconResId = R.drawable.side_menu_inbox_icon_dark;
              break;
            case "Sent Items":
              iconResId = R.drawable.side_menu_sent_icon_dark;
              break;
            case "Outbox":
              iconResId = R.drawable.side_menu_outbox_icon_dark;
              break;
            case "Drafts":
              iconResId = R.drawable.side_menu_drafts_icon_dark;
              break;
            case "Junk Mail":
              iconResId = R.drawable.side_menu_spam_icon_dark;
              break;
            case "Deleted Items":
              iconResId = R.drawable.side_menu_trash_icon_dark;
              break;
            case "Snooze":
              iconResId = R.drawable.ic_folder_snooze_grey_dark;
              break;
          }
        } else {
          // Non-system folders choose by nesting alone: any non-empty parent id gives the
          // subfolder icon.
          iconResId = folder.getParentId() != null && !folder.getParentId().isEmpty()
              ? R.drawable.sub_folder_icon_dark : R.drawable.side_menu_folder_icon_dark;
        }

      } else {
        // Mirrors the dark branch, with a system folder name outside the cases keeping
        // side_menu_folder_icon.
        if (folder.isSystemFolder()) {
          switch (folder.getFolderName()) {
            case "Inbox":
              iconResId = R.drawable.side_menu_inbox_icon;
              break;
            case "Sent Items":
              iconResId = R.drawable.side_menu_sent_icon;
              break;
            case "Outbox":
              iconResId = R.drawable.side_menu_outbox_icon;
              break;
            case "Drafts":
              iconResId = R.drawable.side_menu_drafts_icon;
              break;
            case "Junk Mail":
              iconResId = R.drawable.side_menu_spam_icon;
              break;
            case "Deleted Items":
              iconResId = R.drawable.side_menu_trash_icon;
              break;
            case "Snooze":
              iconResId = R.drawable.ic_folder_snooze_grey;
              break;
          }
        } else {
          iconResId = folder.getParentId() != null && !folder.getParentId().isEmpty()
              ? R.drawable.sub_folder_icon : R.drawable.side_menu_folder_icon;
        }
      }
    } else {
      // Selected icons are the same for both themes, and Snooze switches to its blue drawable
      // rather than a selected one. An unmatched system folder name here keeps the unselected
      // plain-folder icon of the current theme.
      if (folder.isSystemFolder()) {
        switch (folder.getFolderName()) {
          case "Inbox":
            iconResId = R.drawable.side_menu_inbox_icon_selected;
            break;
          case "Sent Items":
            iconResId = R.drawable.side_menu_sent_icon_selected;
            break;
          case "Outbox":
            iconResId = R.drawable.side_menu_outbox_icon_selected;
            break;
          case "Drafts":
            iconResId = R.drawable.side_menu_drafts_icon_selected;
            break;
          case "Junk Mail":
            iconResId = R.drawable.side_menu_spam_icon_selected;
            break;
          case "Deleted Items":
            iconResId = R.drawable.side_menu_trash_icon_selected;
            break;
          case "Snooze":
            iconResId = R.drawable.ic_folder_snooze_blue;
            break;
        }
      } else {
        // As in the other branches, any non-empty parent id selects the subfolder icon, whatever
        // folder it points to.
        iconResId = folder.getParentId() != null && !folder.getParentId().isEmpty()
            ? R.drawable.sub_folder_icon_selected : R.drawable.side_menu_folder_icon_selected;
      }
    }

    return iconResId;
  }

  public static boolean isSyncableFolder(MessageRecord folderRecord) {
    String folderName = folderRecord.getFolderName();
    int imapType = folderRecord.getImapType();
    // IMAP type 21 rules a folder out before its name is checked, even when the name is Inbox.
    if (imapType == 21)
      return false;

    // Only these six names qualify, matched case-sensitively, so Snooze and every custom folder
    // return false. A null folder name throws on equals.
    return folderName.equals("Inbox") ||
        folderName.equals("Drafts") ||
        folderName.equals("Sent Items") ||
        folderName.equals("Deleted Items") ||
        folderName.equals("Junk Mail") ||
        folderName.equals("Outbox");
  }

  /**
   * Returns null for a null folder. The hierarchy level is read from the record, so a
   * subfolder carries its real level only after collectSubFolders or collectSubFolderItems has set
   * it.
   */
  public static Bundle folderToBundle(MessageRecord folder, Context context) {
    // Every value is read from the record as it stands, so the counters are the ones last stored
    // or set on this instance.
    if (folder != null) {
      Bundle bundle = new Bundle();
      bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", folder.getMemberId());
      bundle.putString("EXTRA_KEY_FOLDER_NAME", folder.getFolderName());
      bundle.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME",
          FolderManager.getFolderDisplayName(folder, context));
      bundle.putString("EXTRA_KEY_FOLDER_ID", folder.getItemId());
      bundle.putString("EXTRA_KEY_FOLDER_PARENT_ID", folder.getParentId());
      bundle.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL",
          folder.getHierarchyLevel());
      bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", folder.getNewMessageCount());
      bundle.putLong("EXTRA_KEY_COUNTER", folder.getMessageCount());
      // Snooze is matched ignoring case here, unlike the exact matches elsewhere. Its counter is
      // replaced by the snoozed-message count from MessageDBWrapper, while the new-message counter
      // stays as stored.
      if (folder.getFolderName().equalsIgnoreCase("Snooze")) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        long count = messageDBWrapper.getCountOfSnoozedMessage();
        bundle.putLong("EXTRA_KEY_COUNTER", count);
      }
      bundle.putBoolean("EXTRA_KEY_IS_FOLDER_SPECIFIC", folder.isSpecific());
      return bundle;
    }
    return null;
  }

  public static String getFolderDisplayName(MessageRecord folderRecord, Context context) {
    // A null record yields an empty string without touching the context.
    return folderRecord != null ? getLocalizedFolderName(folderRecord.getFolderName(), context) : "";
  }

  public static String getLocalizedFolderName(String folderName, Context context) {
    // Without a context no string resource can be loaded, so the raw name is returned unchanged,
    // even when it is null or empty.
    if (context == null) {
      return folderName;
    }
    // With a context, null and empty names both come back as an empty string, because
    // TextUtils.isEmpty treats them alike. Example: "Junk Mail" becomes the folder_spam string,
    // while "Archive" is returned as is.
    if (!TextUtils.isEmpty(folderName)) {
      switch (folderName) {
        case "Inbox":
          return context.getString(R.string.folder_inbox);
        case "Sent Items":
          return context.getString(R.string.folder_sent);
        case "Drafts":
          return context.getString(R.string.folder_drafts);
        case "Junk Mail":
          return context.getString(R.string.folder_spam);
        case "Deleted Items":
          return context.getString(R.string.folder_trash);
        case "Outbox":
          return context.getString(R.string.folder_outbox);
        case "Snooze":
          return context.getString(R.string.folder_snooze);
      }
    } else {
      return "";
    }

    return folderName;
  }

  /**
   * Depth-first and pre-order: each child is followed directly by its whole subtree. The level is
   * written into each record's hierarchy level, overwriting the loaded value. For example, a parent at
   * level 0 gives its children level 1 and its grandchildren level 2. One database query runs per
   * folder visited.
   */
  private List<MessageRecord> collectSubFolders(Context context, int parentHierarchyLevel, String parentId) {
    List<MessageRecord> subFolders = new ArrayList<>();
    FolderDBWrapper wrapper = new FolderDBWrapper();
    List<MessageRecord> folderList = wrapper.getFolderListByParentId(parentId);
    // A folder with no children, or a null result, returns an empty list; this is the base case
    // that ends each branch of the recursion.
    if (folderList == null || folderList.size() <= 0) {
      return subFolders;
    }
    for (int i = 0; i < folderList.size(); i++) {
      MessageRecord childFolder = folderList.get(i);

      // This must be set before the recursive call, because the child's hierarchy level is what gets
      // passed down as the parent level.
      childFolder.setHierarchyLevel(parentHierarchyLevel + 1);
      // The child is added before its descendants, which keeps the pre-order layout.
      subFolders.add(childFolder);

      List<MessageRecord> tempFolderList =
              collectSubFolders(context, childFolder.getHierarchyLevel(), childFolder.getItemId());
      if (tempFolderList != null) {
        subFolders.addAll(tempFolderList);
      }
    }
    return subFolders;
  }

  /**
   * Walks the tree the same way as collectSubFolders, but each visited folder becomes a type 1
   * item wrapping its folderToBundle bundle. The result holds only descendants of parentId, never
   * the parent itself.
   */
  private List<TypedBundleItem> collectSubFolderItems(Context context, int parentHierarchyLevel, String parentId) {
    List<TypedBundleItem> subFolders = new ArrayList<>();
    FolderDBWrapper wrapper = new FolderDBWrapper();
    List<MessageRecord> folderList = wrapper.getFolderListByParentId(parentId);
    if (folderList == null || folderList.size() <= 0)
      return subFolders;

    for (int i = 0; i < folderList.size(); i++) {
      MessageRecord childFolder = folderList.get(i);

      // The level must be set before folderToBundle runs. The bundle copies the hierarchy level at
      // that moment, so reordering these lines would put the stored database level into the menu
      // item.
      childFolder.setHierarchyLevel(parentHierarchyLevel + 1);

      subFolders.add(new TypedBundleItem(1,
          folderToBundle(childFolder, context)));

      // The child's new level feeds the recursion. A root at level 0 therefore yields children at
      // 1 and grandchildren at 2, each emitted right after its parent.
      List<TypedBundleItem> tempFolderList =
              collectSubFolderItems(context, childFolder.getHierarchyLevel(), childFolder.getItemId());
      if (tempFolderList != null) {
        subFolders.addAll(tempFolderList);
      }
    }
    return subFolders;
  }

  /**
   * Sums new-message counts over the member's folders, skipping Drafts, Sent Items, Junk Mail,
   * Deleted Items and Outbox. Inbox, Snooze and custom folders all count.
   */
  public long getNewMessageCount(Context context, Member member) {
    ArrayList<MessageRecord> folderRecords = new ArrayList<>();
    long counter = 0;
    // A member without an id stands for all accounts. Each enabled account is summed by a
    // recursive call, and folderRecords stays empty, so the loop below adds nothing more.
    if (member.hasNoMemberId()) {
      AccountRepository accountRepository = new AccountRepository();
      List<Member> members = accountRepository.getEnabledAccounts();
      for (Member account : members) {
        counter += getNewMessageCount(context, account);
      }
    } else {
      // Google accounts contribute only their Inbox, and a missing Inbox adds zero.
      if (member.getAccountType() == Member.AccountType.TYPE_GOOGLE) {
        MessageRecord messageRecord = getInboxFolder(context, member.getMemberId());
        if (messageRecord != null) {
          folderRecords.add(messageRecord);
        }
      } else {
        // Get all the folders for the member
        folderRecords = (ArrayList<MessageRecord>) getFoldersByUserMemberId(context, member);
      }
    }
    if (folderRecords != null) {
      for (MessageRecord folderRecord : folderRecords) {
        String folderName = folderRecord.getFolderName();

        // Skip specific folders
        if (folderName.equals("Drafts") ||
            folderName.equals("Sent Items") ||
            folderName.equals("Junk Mail") ||
            folderName.equals("Deleted Items") ||
            folderName.equals("Outbox")) {
          continue;
        }
        // Example: Inbox with 3 new, Drafts with 2 and a custom folder with 1 give 4.
        counter += folderRecord.getNewMessageCount();
      }
    }
    return counter;
  }

  public MessageRecord getOutboxFolder(Context context, long memberId) {
    FolderDBWrapper wrapper = new FolderDBWrapper();

    MessageRecord outboxFolder = wrapper.getByFolderName(memberId, "Outbox");

    // When the member has no Outbox, the result of the account repository's createPrimaryFolder is
    // returned instead of a second lookup.
    if (outboxFolder == null) {
      AccountRepository accountRepository = new AccountRepository();
      return accountRepository.createPrimaryFolder(memberId);
    }

    return outboxFolder;
  }

  /**
   * Builds the full menu in three passes. First comes one type 1 row per system folder. Then, for
   * each system folder that has subfolders, a type 2 header titled with its localized name is
   * followed by that subtree. Last, each custom root row is followed by its subtree. System
   * folders are queried twice, once for each of the first two passes.
   */
  public List<TypedBundleItem> getFolderListItems(Context context, Member member) {
    List<TypedBundleItem> menuItems = new ArrayList<>();

    // Collect system folders
    menuItems.addAll(getSystemFolderItems(context, member));

    FolderDBWrapper wrapper = new FolderDBWrapper();
    long memberId = member.getMemberId();

    // Collect hierarchical system folders
    List<MessageRecord> listOfSystemFolderEntities = wrapper.getListOfSystemFolders(memberId);
    // Root levels come from the stored records, while every descendant's level is recomputed from
    // its root. A root stored at level 0 therefore gives its child level 1.
    for (MessageRecord item : listOfSystemFolderEntities) {
      List<TypedBundleItem> subItems =
              collectSubFolderItems(context, item.getHierarchyLevel(), item.getItemId());
      // A system folder without subfolders gets no header, so its only row is the one from the
      // first pass.
      if (subItems != null && subItems.size() > 0) {
        // Add item which is used as designating header for next section in the left menu
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_TITLE", FolderManager.getFolderDisplayName(item, context));
        menuItems.add(new TypedBundleItem(2, bundle));

        menuItems.addAll(subItems);
      }
    }

    // Collect custom folders
    List<MessageRecord> customFolderEntities = wrapper.getListOfCustomRootFolders(memberId);
    // A custom root gets a row even when it has no subfolders, unlike the header for a system
    // folder.
    for (MessageRecord item : customFolderEntities) {
      menuItems.add(new TypedBundleItem(1,
          folderToBundle(item, context)));
      List<TypedBundleItem> subItems =
              collectSubFolderItems(context, item.getHierarchyLevel(), item.getItemId());
      if (subItems != null && subItems.size() > 0) {
        menuItems.addAll(subItems);
      }
    }

    return menuItems;
  }

  /**
   * The wrapper's list is copied into a new ArrayList owned by the caller, while the records
   * themselves are shared.
   */
  public ArrayList<MessageRecord> getSelectedSpecificFolders(Context context, Member account) {
    ArrayList<MessageRecord> specificFolders = new ArrayList<>();
    FolderDBWrapper wrapper = new FolderDBWrapper();
    specificFolders.addAll(wrapper.getListOfSelectedSpecificFolders(account.getMemberId()));
    return specificFolders;
  }

  public MessageRecord getSentFolder(Context context, long memberId) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    MessageRecord sentFolder = wrapper.getByFolderName(memberId, "Sent Items");
    return sentFolder;
  }

  /**
   * Up to three lookups run back to back with no pause between them. The first non-null result
   * ends the loop, and null is returned if all three miss.
   */
  public MessageRecord getJunkFolder(Context context, Long memberId) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    int tries = 3;
    MessageRecord junkFolder = null;
    do {
      junkFolder = wrapper.getByFolderName(memberId, "Junk Mail");
      if (junkFolder != null)
        break;
      tries--;
    } while (tries > 0);
    return junkFolder;
  }

  /**
   * Returns one type 1 row per system folder in the order the wrapper gives them, with no headers
   * and no subfolders.
   */
  public List<TypedBundleItem> getSystemFolderItems(Context context, Member member) {
    List<TypedBundleItem> menuItems = new ArrayList<>();

    FolderDBWrapper wrapper = new FolderDBWrapper();
    long memberId = member.getMemberId();

    // Collect system folders
    List<MessageRecord> listOfSystemFolderEntities = wrapper.getListOfSystemFolders(memberId);
    for (MessageRecord item : listOfSystemFolderEntities) {
      menuItems.add(new TypedBundleItem(1,
          folderToBundle(item, context)));
    }

    return menuItems;
  }

  /**
   * Same as getSystemFolderItems, but the list comes from the wrapper query that leaves Outbox
   * out.
   */
  public List<TypedBundleItem> getSystemFolderItemsWithoutOutbox(Context context,
                                                          Member member) {
    List<TypedBundleItem> menuItems = new ArrayList<>();

    FolderDBWrapper wrapper = new FolderDBWrapper();
    long memberId = member.getMemberId();

    // Collect system folders
    List<MessageRecord> listOfSystemFolderEntities =
        wrapper.getListOfSystemFoldersWithoutOutbox(memberId);
    for (MessageRecord item : listOfSystemFolderEntities) {
      menuItems.add(new TypedBundleItem(1,
          folderToBundle(item, context)));
    }

    return menuItems;
  }

  public MessageRecord getUnitedSystemFolder(String folderName) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    MessageRecord folderEntity;
    folderEntity = wrapper.getUnitedSystemFolderByName(folderName);
    return folderEntity;
  }

  /**
   * Mirrors getFolderListItems, except that both system folder queries leave Outbox out. Outbox
   * therefore gets neither a row nor a header with its subtree, while custom roots are handled the
   * same way.
   */
  public List<TypedBundleItem> getFolderListItemsWithoutOutbox(Context context, Member member) {
    List<TypedBundleItem> menuItems = new ArrayList<>();

    // Collect system folders
    menuItems.addAll(getSystemFolderItemsWithoutOutbox(context, member));

    FolderDBWrapper wrapper = new FolderDBWrapper();
    long memberId = member.getMemberId();

    // Collect hierarchical system folders
    List<MessageRecord> listOfSystemFolderEntities =
        wrapper.getListOfSystemFoldersWithoutOutbox(memberId);
    for (MessageRecord item : listOfSystemFolderEntities) {
      List<TypedBundleItem> subItems =
              collectSubFolderItems(context, item.getHierarchyLevel(), item.getItemId());
      if (subItems != null && subItems.size() > 0) {
        // Add item which is used as designating header for next section in the left menu
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_TITLE", FolderManager.getFolderDisplayName(item, context));
        menuItems.add(new TypedBundleItem(2, bundle));

        menuItems.addAll(subItems);
      }
    }

    // Collect custom folders
    List<MessageRecord> customFolderEntities = wrapper.getListOfCustomRootFolders(memberId);
    for (MessageRecord item : customFolderEntities) {
      menuItems.add(new TypedBundleItem(1,
          folderToBundle(item, context)));
      List<TypedBundleItem> subItems =
              collectSubFolderItems(context, item.getHierarchyLevel(), item.getItemId());
      if (subItems != null && subItems.size() > 0) {
        menuItems.addAll(subItems);
      }
    }

    return menuItems;
  }

  public void removeFoldersByMemberId(long memberId) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    wrapper.removeByMemberId(memberId);
  }

  public void setFirstTimeInFolder(String folderId, boolean value) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    wrapper.setIsFirstTimeInFolder(folderId, value);
  }

  /**
   * Changes the folder's total message count by one, not its new-message count, and writes the
   * whole record back through update. A null id changes nothing, because getFolderById returns
   * null for it without a query.
   */
  public void updateUnreadCounter(Context context, String folderId, boolean increment) {
    // Update folder record's message counter
    FolderDBWrapper wrapper = new FolderDBWrapper();
    MessageRecord folderRecord = getFolderById(folderId);
    if (folderRecord != null) {
      if (increment) {
        folderRecord.setMessageCount(folderRecord.getMessageCount() + 1);
      } else {
        folderRecord.setMessageCount(folderRecord.getMessageCount() - 1);
      }
      wrapper.update(folderRecord);
    }
  }

  /**
   * Uses the same read, change and write steps as updateUnreadCounter, applied to the new-message
   * count that getNewMessageCount sums.
   */
  public void updateNewMessageCounter(String folderId, boolean increment) {
    // Update folder record's new message property
    FolderDBWrapper wrapper = new FolderDBWrapper();
    MessageRecord folderRecord = getFolderById(folderId);
    if (folderRecord != null) {
      if (increment) {
        folderRecord.setNewMessageCount(folderRecord.getNewMessageCount() + 1);
      } else {
        folderRecord.setNewMessageCount(folderRecord.getNewMessageCount() - 1);
      }
      wrapper.update(folderRecord);
    }
  }

  /**
   * Creates a folder locally and queues it for sync instead of calling the server directly.
   */
  public boolean createLocalFolder(Context context, String parentId, String displayName, Member account) {

    long memberId = account.getMemberId();
    // The id is "LocalFolder" followed by the current time in milliseconds, and the folder event
    // reuses it as its event id so the two can be matched. The time is read again for timeMillis,
    // so the two values can differ by a millisecond.
    String serverId = "LocalFolder" + AppUtils.getCurrentTimeMillis().toString();
    String eventId = serverId;
    String timeMillis = AppUtils.getCurrentTimeMillis().toString();

    FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
    MessageRecord folderRecord = new MessageRecord(memberId, serverId,
        parentId, displayName, 0, false, false, 0, 0,
        "", timeMillis, timeMillis, timeMillis, 0, 0, "", "", true,0,0);
    // The record goes into the folder table first, so it exists locally before the event is stored
    // and before the sync request below.
    folderDBWrapper.insertOrReplace(folderRecord);

    FolderEvent folderEventEntity =
        new FolderEvent(folderRecord.getMemberId(), eventId, 1,
            0, 0, displayName, parentId, null);
    LocalSyncFolderEventDBWrapper eventWrapper = new LocalSyncFolderEventDBWrapper();
    eventWrapper.insertOrReplace(folderEventEntity);

    // The sync is requested only after both the record and the event are stored. The method
    // returns true in every case that reaches the end.
    SyncAccountUtils.requestSync(context, account, "");
    SyncAccountUtils.sendNoInternetBroadcast(context);

    return true;
  }

  public List<MessageRecord> getFoldersByUserMemberId(Context context, Member member) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    return wrapper.getFolderListByUserMemberId(member.getMemberId());
  }

  /**
   * Same three-try lookup as getJunkFolder, for Deleted Items.
   */
  public MessageRecord getDeletedFolder(Context context, Long memberId) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    int tries = 3;
    MessageRecord deletedFolder = null;
    do {
      deletedFolder = wrapper.getByFolderName(memberId, "Deleted Items");
      if (deletedFolder != null)
        break;
      tries--;
    } while (tries > 0);
    return deletedFolder;
  }

  public MessageRecord getDraftsFolder(Context context, long memberId) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    MessageRecord draftsFolder = wrapper.getByFolderName(memberId, "Drafts");
    return draftsFolder;
  }

  /**
   * Uses the wrapper's getFolderByFolderName, a different query from the getByFolderName used by
   * the named getters, and passes the name before the member id.
   */
  public MessageRecord getFolderByName(String folderName, long memberId) {

    return new FolderDBWrapper().getFolderByFolderName(folderName, memberId);

  }

  /**
   * A null id returns null before any wrapper is created.
   */
  public MessageRecord getFolderById(String folderId) {
    if (folderId == null) {
      return null;
    }
    FolderDBWrapper wrapper = new FolderDBWrapper();
    MessageRecord record = wrapper.getByID(folderId);
    return record;
  }

  /**
   * Asks the server for one folder's details using the account email, alias and member id. The
   * result is not written to the database here, and null is returned when the request reports
   * failure.
   */
  public MessageRecord fetchFolderFromServer(Context context, String folderId, Member account) {
    String userName = account.getAccountEmail();
    String alias = account.getAlias();
    long memberId = account.getMemberId();
    FolderNetworkWrapper wrapper = new FolderNetworkWrapper();
    boolean success = wrapper.getFolderDetails(context, userName, folderId, alias, memberId);
    return success ? wrapper.getRequestedFolder() : null;
  }

  /**
   * General form of the three-try lookups above, for any folder name.
   */
  public MessageRecord getFolderByNameWithRetry(Context context, Long memberId, String folderName) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    int tries = 3;
    MessageRecord folder = null;
    do {
      folder = wrapper.getByFolderName(memberId, folderName);
      if (folder != null)
        break;
      tries--;
    } while (tries > 0);
    return folder;
  }

  /**
   * Collects the item ids of every record the wrapper returns for this name. No member id is
   * passed, and a null result gives an empty list.
   */
  public ArrayList<String> getFolderIdsByName(String folderName) {
    ArrayList<String> folderIDs = new ArrayList<>();
    FolderDBWrapper wrapper = new FolderDBWrapper();
    ArrayList<MessageRecord> folderRecords = (ArrayList<MessageRecord>) wrapper.getFolderListByFolderName(folderName);
    if (folderRecords != null) {
      for (MessageRecord folderDto : folderRecords) {
        folderIDs.add(folderDto.getItemId());
      }
    }
    return folderIDs;
  }

  /**
   * A null id returns an empty string without a query; otherwise the wrapper's result is returned
   * as is.
   */
  public String getFolderNameById(String folderId) {
    if (folderId == null) {
      return "";
    }
    FolderDBWrapper wrapper = new FolderDBWrapper();
    String folderName = wrapper.getFolderNameById(folderId);
    return folderName;
  }

  /**
   * A null member queries with member id -1. The tree holds the first system folder and its
   * subtree, then every custom root, each followed by its subtree. Collecting rewrites the
   * subfolders' hierarchy levels.
   */
  public List<MessageRecord> getFolderTree(Context context, Member member) {
    List<MessageRecord> folders = new ArrayList<>();

    FolderDBWrapper wrapper = new FolderDBWrapper();
    long memberId = member != null ? member.getMemberId() : -1;
    // Collect system folders
    List<MessageRecord> listOfSystemFolderEntities = wrapper.getListOfSystemFolders(memberId);
    // Only index 0 is used, so the wrapper's ordering decides which system folder that is, and the
    // others stay out of the tree.
    if (!listOfSystemFolderEntities.isEmpty()) {
      /*
       * Collect only the first system folder
       */
      MessageRecord inbox = listOfSystemFolderEntities.get(0);
      folders.add(inbox);
      // The subtree is walked from the stored level of that first system folder, so its direct
      // children get that level plus one.
      List<MessageRecord> subFolders = collectSubFolders(context, inbox.getHierarchyLevel(), inbox.getItemId());
      if (subFolders != null) {
        if (!subFolders.isEmpty()) {
          folders.addAll(subFolders);
        }
      }
    }

    // Collect custom folders
    List<MessageRecord> customFolderEntities = wrapper.getListOfCustomRootFolders(memberId);
    if (!customFolderEntities.isEmpty()) {
      for (MessageRecord record : customFolderEntities) {
        folders.add(record);
        List<MessageRecord> subFolders = collectSubFolders(context, record.getHierarchyLevel(), record.getItemId());
        if (subFolders != null) {
          if (!subFolders.isEmpty()) {
            folders.addAll(subFolders);
          }
        }
      }
    }
    return folders;
  }

  public MessageRecord getInboxFolder(Context context, long memberId) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    return wrapper.getByFolderName(memberId, "Inbox");
  }

  public boolean isFirstTimeInFolder(String folderId) {
    FolderDBWrapper wrapper = new FolderDBWrapper();
    return wrapper.getIsFirstTimeInFolder(folderId);
  }

  /**
   * Builds one row per united system folder in the fixed order Inbox, Snooze, Sent Items, Outbox,
   * Drafts, Junk Mail, Deleted Items, skipping names with no united record. These rows are tied to
   * no account: the member id is 0, the folder id key holds the folder name instead of an item id,
   * and the level is 0 with an empty parent id.
   */
  public List<TypedBundleItem> getUnitedSystemFolderItems(Context context) {
    List<TypedBundleItem> menuItems = new ArrayList<>();

    FolderDBWrapper wrapper = new FolderDBWrapper();
    String[] folderList = new String[]{"Inbox", "Snooze", "Sent Items", "Outbox", "Drafts", "Junk Mail",
        "Deleted Items"};

    // The bound 7 matches the array length, so adding a name to the array needs this bound raised
    // too.
    for (int i = 0; i < 7; i++) {
      String folderName = folderList[i];
      MessageRecord folderEntity = wrapper.getUnitedSystemFolderByName(folderName);

      if (folderEntity != null) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_FOLDER_ID", folderName);
        bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", 0L);
        bundle.putString("EXTRA_KEY_FOLDER_NAME", folderEntity.getFolderName());
        bundle.putLong("EXTRA_KEY_COUNTER", folderEntity.getMessageCount());
        bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", folderEntity.getNewMessageCount());
        bundle.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME",
            getLocalizedFolderName(folderEntity.getFolderName(), context));
        bundle.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);
        bundle.putString("EXTRA_KEY_FOLDER_PARENT_ID", "");

        // As in folderToBundle, Snooze's counter is replaced by the snoozed-message count.
        if (folderEntity.getFolderName().equalsIgnoreCase("Snooze")) {
          MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
          long count = messageDBWrapper.getCountOfSnoozedMessage();
          bundle.putLong("EXTRA_KEY_COUNTER", count);
        }
        menuItems.add(new TypedBundleItem(1, bundle));
      }

    }
    return menuItems;
  }

  /**
   * Loads bundled items for the default united system folders.
   *
   * @return List of bundled folders
   */
  public List<TypedBundleItem> getDefaultFolderItems() {
    // Uses five names, leaving out Snooze and Outbox, so no snoozed-count override is needed.
    // Display names use the application context, since no context is passed in.
    List<TypedBundleItem> menuItems = new ArrayList<>();

    FolderDBWrapper wrapper = new FolderDBWrapper();
    String[] folderList = new String[]{"Inbox", "Sent Items", "Drafts", "Junk Mail", "Deleted Items"};

    // The bound 5 must track the array length.
    for (int i = 0; i < 5; i++) {
      String folderName = folderList[i];
      MessageRecord folderEntity = wrapper.getUnitedSystemFolderByName(folderName);

      if (folderEntity != null) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_FOLDER_ID", folderName);
        bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", 0L);
        bundle.putString("EXTRA_KEY_FOLDER_NAME", folderEntity.getFolderName());
        bundle.putLong("EXTRA_KEY_COUNTER", folderEntity.getMessageCount());
        bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", folderEntity.getNewMessageCount());
        bundle.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME",
            getLocalizedFolderName(folderEntity.getFolderName(),
                Mail2WorldApplication.getAppContext()));
        bundle.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);
        bundle.putString("EXTRA_KEY_FOLDER_PARENT_ID", "");
        menuItems.add(new TypedBundleItem(1, bundle));
      }

    }

    return menuItems;
  }

  public boolean syncFoldersFromServer(Context context, Member member) {
    // The cache is cleared first, so after a failed request or a non-200 response
    // getFoldersByMember returns null rather than an older list.
    setFoldersByMember(null);
    FolderNetworkWrapper folderNetworkWrapper = new FolderNetworkWrapper();
    // The user name sent is built as username@domain rather than taken from the account email.
    String username = member.getUsername() + "@" + member.getDomainName();
    String alias = member.getAlias();
    Logger.logVerbose("REST_API", "getMailboxFolderListFromServer ->");
    boolean success = folderNetworkWrapper.sendMailboxFoldersRequest(context, Long.valueOf(member.getMemberId()),
        username, alias);
    // A request that fails outright skips both the folder write and the quota call. Beyond that,
    // only an HTTP 200 response counts as success.
    if (success) {
      success = folderNetworkWrapper.getResponseCode() == HttpURLConnection.HTTP_OK ? true : false;
      if (success) {
        HashMap<Long, List<MessageRecord>> foldersMap = new HashMap<>();
        // The fetched list is cached under this member's id and then written to the folder table
        // in one transaction.
        foldersMap.put(member.getMemberId(), folderNetworkWrapper.getListOfFolders());
        setFoldersByMember(foldersMap);

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        folderDBWrapper.insertOrReplaceInTx(folderNetworkWrapper.getListOfFolders());
        success = true;
      }
      // The quota request runs whenever the folder request succeeded, even when the response code
      // was not 200. An IOException from it leaves the returned result unchanged.
      AccountNetworkWrapper accountNetworkWrapper = new AccountNetworkWrapper();
      ArrayList<Member> listWithOneAcc = new ArrayList<>();
      listWithOneAcc.add(member);
      try {
        accountNetworkWrapper.getUserQuota(context, listWithOneAcc);
      } catch (IOException e) {

      }
    }
    return success;
  }

  /**
   * Returns null until a sync on this instance succeeds, and again after any sync that fails.
   */
  public HashMap<Long, List<MessageRecord>> getFoldersByMember() {
    return foldersByMember;
  }

  private void setFoldersByMember(HashMap<Long, List<MessageRecord>> foldersByMember) {
    this.foldersByMember = foldersByMember;
  }
}
