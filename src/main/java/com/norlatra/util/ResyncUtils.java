/*
 * Asks the application's resync manager whether accounts need a resync. checkAccountResync throws
 * ResyncException for one member that does, and skips the check when the member id is -1.
 */
package com.norlatra.util;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.errors.ResyncException;

public class ResyncUtils {

    public static void checkAccountResync(long memberId) throws ResyncException {
        if (memberId == -1L) {
            return;
        }
        if (Mail2WorldApplication.getResyncUserManager().isAccountNeedResync(memberId)) {
            throw new ResyncException();
        }
    }

    public static boolean hasAnyResyncAccount() {
        return Mail2WorldApplication.getResyncUserManager().isAnyAccountResync();
    }
}
