// Local stand-in for the Zendesk SDK (not the SDK): articles read during this session, so reopening one needs no download.
package com.zendesk.sdk.storage;

import com.zendesk.sdk.model.helpcenter.Article;

import java.util.HashMap;
import java.util.Map;

public class HelpCenterSessionCache {

    private final Map<Long, Article> articles = new HashMap<>();

    public synchronized void putArticle(Article article) {
        if (article != null && article.getId() != null) {
            articles.put(article.getId(), article);
        }
    }

    /** Null when the article was not read in this session. */
    public synchronized Article getArticle(Long articleId) {
        return articles.get(articleId);
    }

    public synchronized void clear() {
        articles.clear();
    }
}
