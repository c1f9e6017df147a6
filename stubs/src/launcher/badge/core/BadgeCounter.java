// A local stand-in for the launcher badge library (launcher.badge.core), which is not served here:
// it sends the generic BADGE_COUNT_UPDATE broadcast that launchers with count badges listen to.
package launcher.badge.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class BadgeCounter {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    public static final String EXTRA_BADGE_COUNT = "badge_count";
    public static final String EXTRA_BADGE_PACKAGE = "badge_count_package_name";
    public static final String EXTRA_BADGE_CLASS = "badge_count_class_name";

    private BadgeCounter() {
    }

    /**
     * Shows count on the app's launcher icon; 0 removes the badge. Returns false when the app has
     * no launcher activity to badge.
     */
    public static boolean setBadgeCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;
        if (component == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, Math.max(count, 0));
        intent.putExtra(EXTRA_BADGE_PACKAGE, component.getPackageName());
        intent.putExtra(EXTRA_BADGE_CLASS, component.getClassName());
        context.sendBroadcast(intent);
        return true;
    }
}
