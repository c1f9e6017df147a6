// Local stand-in for the Zendesk SDK (not the SDK): a serializable copy of a ZendeskFeedbackConfiguration, taken
// when it is put into an Intent (the original may hold things that cannot be serialized).
package com.zendesk.sdk.feedback;

import java.util.ArrayList;
import java.util.List;

public class WrappedZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {

    private final ArrayList<String> tags;
    private final String additionalInfo;
    private final String requestSubject;

    public WrappedZendeskFeedbackConfiguration(ZendeskFeedbackConfiguration configuration) {
        List<String> source = configuration.getTags();
        this.tags = source == null ? null : new ArrayList<>(source);
        this.additionalInfo = configuration.getAdditionalInfo();
        this.requestSubject = configuration.getRequestSubject();
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public String getRequestSubject() {
        return requestSubject;
    }
}
