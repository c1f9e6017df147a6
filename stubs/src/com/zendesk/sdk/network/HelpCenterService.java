// Local stand-in for the Zendesk SDK (not the SDK): REST interface for the help center.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.helpcenter.ArticleResponse;
import com.zendesk.sdk.model.helpcenter.SectionsResponse;
import com.zendesk.sdk.model.helpcenter.help.HelpResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HelpCenterService {

    @GET("api/v2/help_center/{locale}/categories/{category_id}/sections.json?per_page=1000")
    Call<SectionsResponse> getSections(@Header("Authorization") String authorization,
                                       @Path("locale") String locale,
                                       @Path("category_id") Long categoryId);

    /** Null query values are left out of the URL. */
    @GET("hc/api/mobile/{locale}/article_tree.json")
    Call<HelpResponse> getHelp(@Header("Authorization") String authorization,
                               @Path("locale") String locale,
                               @Query("category_ids") String categoryIds,
                               @Query("section_ids") String sectionIds,
                               @Query("include") String include,
                               @Query("limit") int articlesPerSection,
                               @Query("article_labels") String labelNames);

    @GET("api/v2/help_center/{locale}/articles/{article_id}.json")
    Call<ArticleResponse> getArticle(@Header("Authorization") String authorization,
                                     @Path("locale") String locale,
                                     @Path("article_id") Long articleId);
}
