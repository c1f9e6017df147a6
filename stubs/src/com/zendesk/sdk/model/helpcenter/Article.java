// Local stand-in for the Zendesk SDK (not the SDK): a help center article.
// JSON: {"id": 1, "title": "...", "body": "<p>html</p>", "section_id": 1, "html_url": "...",
//        "locale": "en-us", "label_names": ["a"]}
package com.zendesk.sdk.model.helpcenter;

import java.util.ArrayList;
import java.util.List;

public class Article {

    private Long id;
    private String title;
    private String body;
    private Long sectionId;
    private String htmlUrl;
    private String locale;
    private List<String> labelNames;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getLocale() {
        return locale;
    }

    /** Never null. */
    public List<String> getLabelNames() {
        return labelNames == null ? new ArrayList<String>() : labelNames;
    }
}
