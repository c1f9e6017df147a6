// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"article": {...}}
package com.zendesk.sdk.model.helpcenter;

public class ArticleResponse {

    private Article article;

    public Article getArticle() {
        return article;
    }
}
