/*
 * Maps the flag codes "1" to "4" to the names blue, green, yellow and red, and returns an empty
 * string for any other code.
 */
package com.norlatra.util;

public class ColorCodes {

    public static String colorNameForCode(String code) {
        switch (code) {
            case "1":
                return "blue";
            case "2":
                return "green";
            case "3":
                return "yellow";
            case "4":
                return "red";
            default:
                return "";
        }
    }

}
