// Local stand-in for the Zendesk SDK (not the SDK): a help center section.
// JSON: {"id": 1, "name": "...", "description": "...", "category_id": 1, "locale": "en-us", "html_url": "..."}
package com.zendesk.sdk.model.helpcenter;

public class Section {

    private Long id;
    private String name;
    private String description;
    private Long categoryId;
    private String locale;
    private String htmlUrl;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getLocale() {
        return locale;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
