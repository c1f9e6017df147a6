package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.HelpRequest;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.model.helpcenter.help.HelpItem;
import com.zendesk.sdk.model.helpcenter.help.HelpResponse;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.storage.HelpCenterSessionCache;
import com.zendesk.util.StringUtils;

import java.util.List;
import java.util.Locale;

import lib.core.service.ResultCallback;

/**
 * {@link HelpCenterProvider} implementation. Each call first lets the base provider supply the
 * configuration, whose token authorizes the call and whose settings name the help center locale.
 */
class HelpCenterProviderImpl implements HelpCenterProvider {

    private static final String HELP_INCLUDE = "categories,sections";

    private final BaseProvider provider;
    private final HelpCenterClient helpCenterClient;
    private final HelpCenterSessionCache sessionCache;

    HelpCenterProviderImpl(BaseProvider provider, HelpCenterClient helpCenterClient, HelpCenterSessionCache sessionCache) {
        this.provider = provider;
        this.helpCenterClient = helpCenterClient;
        this.sessionCache = sessionCache;
    }

    /**
     * The help center locale from the settings; without one, the device locale in the same
     * "en-us" form.
     */
    static String helpCenterLocale(SdkConfiguration configuration) {
        String locale = configuration.getMobileSettings() != null
                ? configuration.getMobileSettings().getHelpCenterLocale() : null;
        if (!StringUtils.hasLength(locale)) {
            locale = new LocaleResolver().toLocaleCode(Locale.getDefault());
        }
        return locale.toLowerCase(Locale.US);
    }

    private static String csv(List<?> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(value);
        }
        return builder.toString();
    }

    @Override
    public void getSections(final Long categoryId, final ResultCallback<List<Section>> callback) {
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                helpCenterClient.getSections(configuration.getBearerAuthorizationHeader(),
                        helpCenterLocale(configuration), categoryId,
                        new DelegatingCallback<List<Section>>(callback) {
                            @Override
                            public void onSuccess(List<Section> sections) {
                                if (callback != null) {
                                    callback.onSuccess(sections);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void getHelp(final HelpRequest request, final ResultCallback<List<HelpItem>> callback) {
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                helpCenterClient.getHelp(configuration.getBearerAuthorizationHeader(),
                        helpCenterLocale(configuration),
                        csv(request.getCategoryIds()),
                        csv(request.getSectionIds()),
                        HELP_INCLUDE,
                        request.getArticlesPerSectionLimit(),
                        csv(request.getLabelNames()),
                        new DelegatingCallback<HelpResponse>(callback) {
                            @Override
                            public void onSuccess(HelpResponse helpResponse) {
                                if (callback != null) {
                                    callback.onSuccess(new HelpItemAssembler(helpResponse).buildItems());
                                }
                            }
                        });
            }
        });
    }

    /**
     * An article read earlier in this session comes from the session cache.
     */
    @Override
    public void getArticle(final Long articleId, final ResultCallback<Article> callback) {
        Article cached = sessionCache.getArticle(articleId);
        if (cached != null) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return;
        }
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                helpCenterClient.getArticle(configuration.getBearerAuthorizationHeader(),
                        helpCenterLocale(configuration), articleId,
                        new DelegatingCallback<Article>(callback) {
                            @Override
                            public void onSuccess(Article article) {
                                sessionCache.putArticle(article);
                                if (callback != null) {
                                    callback.onSuccess(article);
                                }
                            }
                        });
            }
        });
    }
}
