// Local stand-in for the Zendesk SDK (not the SDK): the help tree. JSON: {"categories": [...], "sections": [...], "articles": [...]} (any may be missing)
package com.zendesk.sdk.model.helpcenter.help;

import java.util.List;

public class HelpResponse {

    private List<CategoryItem> categories;
    private List<SectionItem> sections;
    private List<ArticleItem> articles;

    public List<CategoryItem> getCategories() {
        return categories;
    }

    public List<SectionItem> getSections() {
        return sections;
    }

    public List<ArticleItem> getArticles() {
        return articles;
    }
}
