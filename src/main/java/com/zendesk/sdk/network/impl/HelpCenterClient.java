package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.ArticleResponse;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.model.helpcenter.SectionsResponse;
import com.zendesk.sdk.model.helpcenter.help.HelpResponse;
import com.zendesk.sdk.network.HelpCenterService;

import java.util.List;

import lib.core.service.ResultCallback;
import lib.core.service.RetrofitCallback;

/**
 * Wraps the {@link HelpCenterService}, enqueues its calls and unwraps the response envelopes.
 */
class HelpCenterClient {

    private final HelpCenterService helpCenterService;

    HelpCenterClient(HelpCenterService helpCenterService) {
        this.helpCenterService = helpCenterService;
    }

    void getSections(String authorization, String locale, Long categoryId, ResultCallback<List<Section>> callback) {
        helpCenterService.getSections(authorization, locale, categoryId).enqueue(
                new RetrofitCallback<>(callback, new RetrofitCallback.ResponseConverter<SectionsResponse, List<Section>>() {
                    @Override
                    public List<Section> convert(SectionsResponse response) {
                        return response.getSections();
                    }
                }));
    }

    void getHelp(String authorization, String locale, String categoryIds, String sectionIds, String include,
                 int articlesPerSection, String labelNames, ResultCallback<HelpResponse> callback) {
        helpCenterService.getHelp(authorization, locale, categoryIds, sectionIds, include, articlesPerSection, labelNames)
                .enqueue(new RetrofitCallback<HelpResponse, HelpResponse>(callback));
    }

    void getArticle(String authorization, String locale, Long articleId, ResultCallback<Article> callback) {
        helpCenterService.getArticle(authorization, locale, articleId).enqueue(
                new RetrofitCallback<>(callback, new RetrofitCallback.ResponseConverter<ArticleResponse, Article>() {
                    @Override
                    public Article convert(ArticleResponse response) {
                        return response.getArticle();
                    }
                }));
    }
}
