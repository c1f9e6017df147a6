/*
 * Message-list task for a MemberCallbackTask listener whose background step throws
 * AbstractMethodError rather than loading anything.
 */
package com.norlatra.tasks;

import com.norlatra.Model.Message;

import java.util.List;

public class LoadMessagesTask extends MemberCallbackTask<Void, Void, List<Message>> {
    @Override
    protected List<Message> doInBackground(Void... params) {
        throw new AbstractMethodError();
    }
}
