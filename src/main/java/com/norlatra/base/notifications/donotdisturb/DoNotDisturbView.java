/*
 * Operations the do-not-disturb screen calls to read and change its enabled flag, time window and
 * mode, and to load its data.
 */
package com.norlatra.base.notifications.donotdisturb;

public interface DoNotDisturbView {
    boolean isDoNotDisturb();
    long getEndTime();
    long getStartTime();
    void setEnabled(boolean isEnabled);
    void setStartTime(long time);
    void setEndTime(long time);
    void setMode(int mode);
    void loadData();
}
