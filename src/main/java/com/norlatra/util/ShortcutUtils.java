/*
 * Publishes launcher shortcuts for compose, search and the starred filter, and removes them again.
 * The ShortcutManager API exists only from API 25. @TargetApi silences only the lint warning, so
 * callers must check the device version before calling. Each shortcut opens its activity with
 * ACTION_VIEW and a boolean extra for the activity to read.
 */
package com.norlatra.util;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Mail2WorldApplication;
import com.telmex.R;

import java.util.Arrays;

public class ShortcutUtils {

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void createShortcuts(){
        ShortcutManager shortcutManager = Mail2WorldApplication.getAppContext().getSystemService(ShortcutManager.class);

        Intent i_compose = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
        i_compose.setAction(Intent.ACTION_VIEW);
        i_compose.putExtra("EXTRA_OPEN_COMPOSER", true);
        // Shortcut ids are the activity class names as plain strings. removeShortcuts disables
        // shortcuts by these same ids, so the two methods must stay in step.
        ShortcutInfo shortcut_compose = new ShortcutInfo.Builder(Mail2WorldApplication.getAppContext(), "ComposerActivity")
                .setIntent(i_compose)
                .setShortLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_compose))
                .setLongLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_compose))
                .setIcon(Icon.createWithResource(Mail2WorldApplication.getAppContext(), R.drawable.compose))
                .build();

        Intent i_search = new Intent(Mail2WorldApplication.getAppContext(), SearchActivity.class);
        i_search.setAction(Intent.ACTION_VIEW);
        i_search.putExtra("EXTRA_OPEN_SEARCH", true);
        // Search and starred set only a short label. Compose also sets a long label, with the same
        // text.
        ShortcutInfo shortcut_search = new ShortcutInfo.Builder(Mail2WorldApplication.getAppContext(), "SearchActivity")
                .setIntent(i_search)
                .setShortLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_search))
                .setIcon(Icon.createWithResource(Mail2WorldApplication.getAppContext(), R.drawable.search2))
                .build();

        Intent i_starred = new Intent(Mail2WorldApplication.getAppContext(), MainActivity.class);
        i_starred.setAction(Intent.ACTION_VIEW);
        i_starred.putExtra("EXTRA_FILTER_STAR", true);
        ShortcutInfo shortcut_starred = new ShortcutInfo.Builder(Mail2WorldApplication.getAppContext(), "MainActivity")
                .setIntent(i_starred)
                .setShortLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_starred))
                .setIcon(Icon.createWithResource(Mail2WorldApplication.getAppContext(), R.drawable.star2))
                .build();

        // setDynamicShortcuts replaces the whole dynamic set, so calling this method again does
        // not create duplicates.
        shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut_compose, shortcut_search, shortcut_starred));
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void removeShortcuts(){
        ShortcutManager shortcutManager = Mail2WorldApplication.getAppContext().getSystemService(ShortcutManager.class);

        // Disabling by id covers pinned copies of the compose and search shortcuts.
        // removeAllDynamicShortcuts then clears every dynamic shortcut, including the starred one.
        shortcutManager.disableShortcuts(Arrays.asList("ComposerActivity","SearchActivity"));
        shortcutManager.removeAllDynamicShortcuts();
    }

    /**
     * Publishes the current shortcut set again; the same as createShortcuts, which replaces the
     * whole dynamic set.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void updateShortcuts() {
        createShortcuts();
    }
}
