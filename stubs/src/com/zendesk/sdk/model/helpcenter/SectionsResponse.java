// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"sections": [{...}]}
package com.zendesk.sdk.model.helpcenter;

import java.util.ArrayList;
import java.util.List;

public class SectionsResponse {

    private List<Section> sections;

    /** Never null. */
    public List<Section> getSections() {
        return sections == null ? new ArrayList<Section>() : sections;
    }
}
