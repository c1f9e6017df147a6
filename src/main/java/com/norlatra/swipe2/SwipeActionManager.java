/*
 * Builds the four swipe configurations for a message list: right and left, each short and long.
 * Each gesture's action is read from the user settings through M2WUserSettingsWrapper, and each
 * configuration gets a background colour and icons that match its action. initSwipeActions creates
 * the shared set and then fills it through loadSwipeSettings. Calling loadSwipeSettings again
 * later restyles the same four objects in place.
 */
package com.norlatra.swipe2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.SwipeItemConfig;
import com.norlatra.ToolsAndConstants.SwipeItemConfig.SwipeActionType;
import com.norlatra.ToolsAndConstants.SwipeItemConfig.SwipeGesture;
import com.norlatra.ToolsAndConstants.SwipeItemConfig.SwipeItemSet;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.telmex.R;

import java.util.ArrayList;

public class SwipeActionManager {

    /**
     * Stays null until initSwipeActions runs, so calling loadSwipeSettings before that throws a
     * NullPointerException.
     */
    private SwipeItemConfig.SwipeItemSet swipeActionGroup;

    /**
     * Resources are resolved against the application context. The colour resource becomes a
     * ColorDrawable set as the single icon, and the icon resources become the icon list in the
     * order given. Read/unread passes two icons (mark unread, then mark read); the other actions
     * pass one.
     */
    private void setActionStyle(SwipeItemConfig swipeItemConfig, int color, int... icons) {
        Context context = Mail2WorldApplication.getAppContext();
        ArrayList<Drawable> list = new ArrayList<>();
        for (int i : icons) {
            list.add(ContextCompat.getDrawable(context, i));
        }
        ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(context, color));
        swipeItemConfig.setIcons(list);
        swipeItemConfig.setIcon(drawable);
    }


    /**
     * Picks a colour and icons by action type. For NONE, the stored setting for the gesture is
     * read again; if it names a real action, the config adopts it and the method recurses once
     * into that action's case. For example, a config with type NONE whose stored setting is DELETE
     * becomes DELETE with the trash colour. Action types not listed get no style from the switch.
     */
    private void styleSwipeAction(SwipeItemConfig currentConfig) {

        switch (currentConfig.getActionType()) {

            case STATUS_READ_UNREAD:
                setActionStyle(currentConfig, R.color.swipe_read_status_action_color, R.drawable.ic_markunread_swipe, R.drawable.ic_mark_as_read_swipe);
                break;

            case SCHEDULE:
                setActionStyle(currentConfig, R.color.swipe_schedule_action_color, R.drawable.ic_schedule_swipe);
                break;

            case DELETE:
                setActionStyle(currentConfig, R.color.swipe_trash_action_color, R.drawable.ic_delete_swipe);
                break;

            case STAR_MESSAGE:
                setActionStyle(currentConfig, R.color.swipe_star_action_color, R.drawable.ic_star_swipe);
                break;

            case NONE:
                SwipeItemConfig.SwipeActionType swipeActionType = getSwipeAction(currentConfig.getGesture());
                if (swipeActionType != SwipeItemConfig.SwipeActionType.NONE) {
                    currentConfig.setActionType(swipeActionType);
                    styleSwipeAction(currentConfig);
                } else {
                    setActionStyle(currentConfig, R.color.swipe_default_color, R.drawable.ic_star_swipe);
                }
                break;

            // Action types without a case here keep whatever icons the config already had, unless
            // the check below replaces them.
            default:
                break;
        }

        // No action configured for this gesture: use the default style
        if (getSwipeAction(currentConfig.getGesture()) == SwipeItemConfig.SwipeActionType.NONE) {
            // This test reads the stored setting, not the config's current type. A config whose
            // type was set to DELETE while the stored setting for its gesture is NONE ends up with
            // the default colour and star icon, even though its type stays DELETE.
            setActionStyle(currentConfig, R.color.swipe_default_color, R.drawable.ic_star_swipe);
        }

    }

    /**
     * Reads the settings on every call, with no caching. Any gesture outside the four handled
     * cases yields NONE.
     */
    public SwipeActionType getSwipeAction(SwipeGesture gesture) {
        SwipeActionType actionType = SwipeActionType.NONE;
        switch (gesture) {
            case ACTION_RIGHT_SHORT:
                actionType = M2WUserSettingsWrapper.getRSSwipeAction(Mail2WorldApplication.getAppContext());
                break;
            case ACTION_RIGHT_LONG:
                actionType = M2WUserSettingsWrapper.getRLSwipeAction(Mail2WorldApplication.getAppContext());
                break;
            case ACTION_LEFT_LONG:
                actionType = M2WUserSettingsWrapper.getLLSwipeAction(Mail2WorldApplication.getAppContext());
                break;
            case ACTION_LEFT_SHORT:
                actionType = M2WUserSettingsWrapper.getLSSwipeAction(Mail2WorldApplication.getAppContext());
                break;
            default:
                break;
        }

        return actionType;

    }

    /**
     * Each call replaces the previous set with four fresh configurations. The object returned is
     * the same one that later loadSwipeSettings calls change.
     */
    public SwipeItemSet initSwipeActions() {
        swipeActionGroup = new SwipeItemSet(new SwipeItemConfig(), new SwipeItemConfig(), new SwipeItemConfig(), new SwipeItemConfig());
        loadSwipeSettings();
        return swipeActionGroup;
    }


    /**
     * For each configuration the gesture is set first, because styleSwipeAction looks up settings
     * by gesture. The action type is set before styling so the switch sees the stored action.
     */
    public void loadSwipeSettings() {

        SwipeItemConfig swipeRS = swipeActionGroup.getRightShort();
        swipeRS.setGesture(SwipeGesture.ACTION_RIGHT_SHORT);
        swipeRS.setActionType(M2WUserSettingsWrapper.getRSSwipeAction(Mail2WorldApplication.getAppContext()));
        styleSwipeAction(swipeRS);

        SwipeItemConfig swipeRL = swipeActionGroup.getRightLong();
        swipeRL.setGesture(SwipeGesture.ACTION_RIGHT_LONG);
        swipeRL.setActionType(M2WUserSettingsWrapper.getRLSwipeAction(Mail2WorldApplication.getAppContext()));
        styleSwipeAction(swipeRL);

        SwipeItemConfig swipeLL = swipeActionGroup.getLeftLong();
        swipeLL.setGesture(SwipeGesture.ACTION_LEFT_LONG);
        swipeLL.setActionType(M2WUserSettingsWrapper.getLLSwipeAction(Mail2WorldApplication.getAppContext()));
        styleSwipeAction(swipeLL);

        SwipeItemConfig swipeLS = swipeActionGroup.getLeftShort();
        swipeLS.setGesture(SwipeGesture.ACTION_LEFT_SHORT);
        swipeLS.setActionType(M2WUserSettingsWrapper.getLSSwipeAction(Mail2WorldApplication.getAppContext()));
        styleSwipeAction(swipeLS);
    }


}
