// Local stand-in for the Zendesk SDK (not the SDK): an article in the help tree. JSON: {"id": 1, "section_id": 1, "title": "..."}
package com.zendesk.sdk.model.helpcenter.help;

public class ArticleItem implements HelpItem {

    private Long id;
    private Long sectionId;
    private String title;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getParentId() {
        return sectionId;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public int getViewType() {
        return TYPE_ARTICLE;
    }
}
