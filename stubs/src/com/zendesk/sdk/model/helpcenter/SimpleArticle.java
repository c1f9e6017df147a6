// Local stand-in for the Zendesk SDK (not the SDK): an article known by id and title only (what ViewArticleActivity is opened with).
package com.zendesk.sdk.model.helpcenter;

import java.io.Serializable;

public class SimpleArticle implements Serializable {

    private final Long id;
    private final String title;

    public SimpleArticle(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
