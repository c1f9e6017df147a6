// Local stand-in for the Zendesk SDK (not the SDK): reads the help center.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.HelpRequest;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.model.helpcenter.help.HelpItem;

import java.util.List;

import lib.core.service.ResultCallback;

public interface HelpCenterProvider {

    /** The sections of one category. */
    void getSections(Long categoryId, ResultCallback<List<Section>> callback);

    /** Categories, sections and articles as one flat list in display order. */
    void getHelp(HelpRequest request, ResultCallback<List<HelpItem>> callback);

    void getArticle(Long articleId, ResultCallback<Article> callback);
}
