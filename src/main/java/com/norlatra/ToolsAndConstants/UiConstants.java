/*
 * Shared UI values computed once at class load from the application context, which must therefore
 * exist before first use.
 */
package com.norlatra.ToolsAndConstants;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.telmex.R;

public class UiConstants
{
    public final static String defaultLabelSuffix = " (" + Mail2WorldApplication.getAppContext().
            getString(R.string.settings_default).toLowerCase() + ")";

    public static final int[] avatarColorResIds = {R.color.list_of_msg_avatar_color_0, R.color.list_of_msg_avatar_color_1,
            R.color.list_of_msg_avatar_color_2, R.color.list_of_msg_avatar_color_3, R.color.list_of_msg_avatar_color_4,
            R.color.list_of_msg_avatar_color_5, R.color.list_of_msg_avatar_color_6, R.color.list_of_msg_avatar_color_7,
    R.color.list_of_msg_avatar_color_8, R.color.list_of_msg_avatar_color_9, R.color.list_of_msg_avatar_color_10,
    R.color.list_of_msg_avatar_color_11};

    public static int[] avatarColors = new int[12];

    static {
        // The 12-slot array is replaced by one sized to avatarColorResIds, and each ID is resolved
        // to a color int only once, so later configuration changes are not picked up.
        int nColors = avatarColorResIds.length;
        avatarColors = new int[nColors];
        for(int i = 0; i<nColors; i++)
            avatarColors[i] = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), avatarColorResIds[i]);
    }
}
