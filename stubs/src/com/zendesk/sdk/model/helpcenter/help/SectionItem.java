// Local stand-in for the Zendesk SDK (not the SDK): a section in the help tree. JSON: {"id": 1, "category_id": 1, "name": "...", "article_count": 3}
package com.zendesk.sdk.model.helpcenter.help;

import java.util.ArrayList;
import java.util.List;

public class SectionItem implements HelpItem {

    private Long id;
    private Long categoryId;
    private String name;
    private int articleCount;
    private transient List<HelpItem> children;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getParentId() {
        return categoryId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getViewType() {
        return TYPE_SECTION;
    }

    /** How many articles the section holds on the server, not how many were loaded. */
    public int getTotalArticlesCount() {
        return articleCount;
    }

    public void addChildren(List<HelpItem> items) {
        if (children == null) {
            children = new ArrayList<>();
        }
        if (items != null) {
            children.addAll(items);
        }
    }

    public List<HelpItem> getChildren() {
        return children == null ? new ArrayList<HelpItem>() : children;
    }
}
