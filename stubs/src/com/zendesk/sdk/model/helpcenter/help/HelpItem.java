// Local stand-in for the Zendesk SDK (not the SDK): one row of the help center list (category, section, article or "see all").
package com.zendesk.sdk.model.helpcenter.help;

public interface HelpItem {

    int TYPE_CATEGORY = 1;
    int TYPE_SECTION = 2;
    int TYPE_ARTICLE = 3;
    int TYPE_SEE_ALL = 4;

    Long getId();

    /** Category id for a section, section id for an article; null for a category. */
    Long getParentId();

    String getName();

    int getViewType();
}
