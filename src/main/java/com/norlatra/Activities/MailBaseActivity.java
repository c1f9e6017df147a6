package com.norlatra.Activities;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.ui.menu.MenuItem;

import java.util.ArrayList;

/**
 * Base of the screens that show one mail: the action menu of the opened message.
 */
public class MailBaseActivity extends BaseActivity2 {

    /**
     * The action menu of a message in Junk Mail.
     */
    public static ArrayList<MenuItem> getJunkMenuItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.MOVE_TO));
        items.add(new MenuItem(MenuItem.MenuItemType.NOT_SPAM));
        items.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        items.add(new MenuItem(MenuItem.MenuItemType.PRINT));
        return items;
    }

    /**
     * The action menu of a message in Outbox, which is not on the server yet and so can be neither
     * moved nor reported.
     */
    public static ArrayList<MenuItem> getOutboxMenuItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        items.add(new MenuItem(MenuItem.MenuItemType.PRINT));
        return items;
    }

    /**
     * The action menu of a message in any other folder. Move is offered when canMove, mark as spam
     * when canMarkAsSpam (the account has a junk folder). The quick reply entry turns quick reply
     * on when it is off and off when it is on.
     */
    public static ArrayList<MenuItem> getFolderMenuItems(boolean canMove, boolean canMarkAsSpam) {
        ArrayList<MenuItem> items = new ArrayList<>();
        if (canMove) {
            items.add(new MenuItem(MenuItem.MenuItemType.MOVE_TO));
        }
        if (canMarkAsSpam) {
            items.add(new MenuItem(MenuItem.MenuItemType.MARK_AS_SPAM));
        }
        items.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        items.add(new MenuItem(MenuItem.MenuItemType.PRINT));
        items.add(new MenuItem(MenuItem.MenuItemType.SNOOZE_MSG));
        boolean quickReplyOn = M2WUserSettingsWrapper.getIsAllowQuickReplyActions(Mail2WorldApplication.getAppContext());
        items.add(new MenuItem(quickReplyOn
                ? MenuItem.MenuItemType.QUICK_REPLY_DIABLED
                : MenuItem.MenuItemType.QUICK_REPLY_ENABLED));
        return items;
    }

    /**
     * Closes the message action menu if it is open.
     */
    public void dismissActionMenu() {
        dismissPopupMenu();
    }
}
