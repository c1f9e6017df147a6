/*
 * Lists the selectable sync intervals and maps each to its length in seconds and to a localized
 * label. Lookup from a list position goes by declaration order, with EVERY_30_MINUTES as the
 * fallback.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.telmex.R;

import java.util.concurrent.TimeUnit;

/**
 * Order matters: getByPositionInList matches a position to ordinal(), so inserting or reordering
 * constants changes which interval a given position yields.
 */
public enum SyncFrequency {
    EVERY_15_MINUTES,
    EVERY_30_MINUTES,
    EVERY_HOUR,
    EVERY_2_HOURS,
    EVERY_4_HOURS,
    EVERY_DAY;

    /**
     * Examples: EVERY_30_MINUTES gives 1800, EVERY_2_HOURS gives 7200 and EVERY_DAY gives 86400. A
     * constant without a case here would return 0.
     */
    public long getInSecond() {
        long startEventVale = 0;
        switch (this) {
            case EVERY_15_MINUTES:
                startEventVale = TimeUnit.MINUTES.toSeconds(15);
                break;
            case EVERY_30_MINUTES:
                startEventVale = TimeUnit.MINUTES.toSeconds(30);
                break;
            case EVERY_HOUR:
                startEventVale = TimeUnit.HOURS.toSeconds(1);
                break;
            case EVERY_2_HOURS:
                startEventVale = TimeUnit.HOURS.toSeconds(2);
                break;
            case EVERY_4_HOURS:
                startEventVale = TimeUnit.HOURS.toSeconds(4);
                break;
            case EVERY_DAY:
                startEventVale = TimeUnit.DAYS.toSeconds(1);
                break;
        }
        return startEventVale;
    }

    /**
     * Reads the label from string resources; a constant without a case returns an empty string.
     */
    public String getName(Context context) {
        String name = "";
        switch (this) {
            case EVERY_15_MINUTES: {
                name = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_15);
                break;
            }
            case EVERY_30_MINUTES: {
                name = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_30);
                break;
            }
            case EVERY_HOUR: {
                name = context.getResources().getString(R.string.settings_sync_frequency_hour);
                break;
            }
            case EVERY_2_HOURS: {
                name = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_2);
                break;
            }
            case EVERY_4_HOURS: {
                name = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_4);
                break;
            }
            case EVERY_DAY: {
                name = context.getResources().getString(R.string.settings_sync_frequency_day);
                break;
            }
        }
        return name;
    }

    public static SyncFrequency getDefault() {
        return EVERY_30_MINUTES;
    }

    /**
     * A position outside 0 to 5, such as -1 or 6, matches no ordinal and falls back to getDefault.
     */
    public static SyncFrequency getByPositionInList(int position) {
        for (SyncFrequency value : SyncFrequency.values()) {
            if (value.ordinal() == position) {
                return value;
            }
        }
        return getDefault();
    }
}
