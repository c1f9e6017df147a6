/*
 * Turns a MessageManager.FlagColor value into its lowercase colour name. Any other value,
 * including null, gives an empty string.
 */
package com.norlatra.util;

import com.norlatra.Model.data.MessageManager;

public class ColorLabelNames {

    public static String colorName(MessageManager.FlagColor code) {
        // The checks use == on the enum constants, so a null code passes through every branch
        // without an exception and reaches the empty result.
        if (MessageManager.FlagColor.Yellow == code)
            return "yellow";
        else if (MessageManager.FlagColor.Red == code)
            return "red";
        else if (MessageManager.FlagColor.Blue == code)
            return "blue";
        else if (MessageManager.FlagColor.Green == code)
            return "green";
        else
            return "";
    }

    /**
     * The label stored for a flag colour; the same as colorName.
     */
    public static String toLabel(MessageManager.FlagColor code) {
        return colorName(code);
    }
}
