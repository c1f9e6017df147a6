// Local stand-in for the Zendesk SDK (not the SDK): the "see all articles" row after a section that has more articles than were loaded.
package com.zendesk.sdk.model.helpcenter.help;

public class SeeAllArticlesItem implements HelpItem {

    private final SectionItem section;

    public SeeAllArticlesItem(SectionItem section) {
        this.section = section;
    }

    public SectionItem getSection() {
        return section;
    }

    @Override
    public Long getId() {
        return section.getId();
    }

    @Override
    public Long getParentId() {
        return section.getId();
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getViewType() {
        return TYPE_SEE_ALL;
    }
}
