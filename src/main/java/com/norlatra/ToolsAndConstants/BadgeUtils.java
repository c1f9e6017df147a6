/*
 * Keeps the launcher badge count in step with new mail through BadgeCounter, reading user settings
 * from the settings wrappers. In new-email-only mode, each call to updateBadgeCounter raises a
 * saved count while the UI is off screen. refreshBadge then shows that count, or resets it to 0
 * when the UI is on screen. In the other modes, refreshBadge computes the count from FolderManager
 * instead.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

import launcher.badge.core.BadgeCounter;

public class BadgeUtils {

    public static void updateBadgeCounter(Context context, Member member) {
        // The saved count is raised only when the new-email-only badge is on, either all-account
        // counting is on or the member shows the badge counter, and the UI is not on screen.
        if (M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(context) &&
                (M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(context)
                        || member.isShowBadgeCounter())
                && Mail2WorldApplication.detectAppState(context) != Mail2WorldApplication.AppState.UIOnScreen) {
            // Read, add one, write back: a saved count of 4 becomes 5, is stored, and is then
            // shown.
            int newBadge = getSavedBadgeCount(context) + 1;
            setSavedBadge(context, newBadge);
            updateBadge(context, newBadge);
        }
    }

    private static int getSavedBadgeCount(Context applicationContext) {
        return M2WAppSettingWrapper.getSaveBadge(applicationContext);
    }

    private static void setSavedBadge(Context applicationContext, int newBadge) {
        M2WAppSettingWrapper.setSaveBadge(applicationContext, newBadge);
    }

    /**
     * Takes a long from callers such as refreshBadge but narrows it to int for BadgeCounter.
     */
    public static void updateBadge(Context applicationContext, long newBadge) {
        BadgeCounter.setBadgeCount(applicationContext, (int) newBadge);
    }

    public static void refreshBadge(Context mainActivityReference) {
        if (!M2WUserSettingsWrapper.getIsShowBadgeCounter(mainActivityReference)) {
            return;
        }
        FolderManager folderManager = new FolderManager(mainActivityReference);
        if (M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(mainActivityReference)) {

            if (Mail2WorldApplication.detectAppState(mainActivityReference) != Mail2WorldApplication.AppState.UIOnScreen) {
                updateBadge(mainActivityReference, getSavedBadgeCount(mainActivityReference));
            } else {
                // With the UI on screen, both the shown badge and the saved count go back to 0, so
                // counting restarts from 0 once the app leaves the screen.
                updateBadge(mainActivityReference, 0);
                setSavedBadge(mainActivityReference, 0);
            }
        } else if (M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(mainActivityReference)) {
            // Makes one count call with a Member built from 0L, instead of the per-account sum
            // below.
            updateBadge(mainActivityReference, folderManager.getNewMessageCount(mainActivityReference, new Member(0L)));

        } else {
            int newMessageCountTotal = 0;
            ArrayList<Member> members = (new AccountRepository()).getAccountsForShowingBadges();
            for (Member member : members) {
                newMessageCountTotal += folderManager.getNewMessageCount(mainActivityReference, member);
            }
            updateBadge(mainActivityReference, newMessageCountTotal);
        }
    }
}
