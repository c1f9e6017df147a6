// Local stand-in for the Zendesk SDK (not the SDK): a category in the help tree. JSON: {"id": 1, "name": "..."}
package com.zendesk.sdk.model.helpcenter.help;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem implements HelpItem {

    private Long id;
    private String name;
    private transient List<SectionItem> sections;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getParentId() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getViewType() {
        return TYPE_CATEGORY;
    }

    public List<SectionItem> getSections() {
        return sections == null ? new ArrayList<SectionItem>() : sections;
    }

    public void setSections(List<SectionItem> sections) {
        this.sections = sections;
    }
}
