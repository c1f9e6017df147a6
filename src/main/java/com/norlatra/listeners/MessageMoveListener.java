/*
 * Callback that receives a message record and a member once folders finish loading.
 */
package com.norlatra.listeners;

import com.norlatra.Model.Member;
import com.norlatra.Model.MessageRecord;

public interface MessageMoveListener {
    void onFoldersLoaded(MessageRecord inbox, Member account);
}
