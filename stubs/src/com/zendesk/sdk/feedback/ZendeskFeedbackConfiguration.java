// Local stand-in for the Zendesk SDK (not the SDK): what a contact request carries besides the user's text.
package com.zendesk.sdk.feedback;

import java.io.Serializable;
import java.util.List;

public interface ZendeskFeedbackConfiguration extends Serializable {

    /** Tags added to the request; may be null. */
    List<String> getTags();

    /** Text appended below the user's message; may be null. */
    String getAdditionalInfo();

    /** Subject of the request. */
    String getRequestSubject();
}
