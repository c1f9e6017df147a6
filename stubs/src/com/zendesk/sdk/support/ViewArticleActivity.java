// Local stand-in for the Zendesk SDK (not the SDK): shows one help center article, loaded through
// HelpCenterProvider.getArticle, as HTML in a WebView.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.util.StringUtils;

import lib.core.service.ApiError;
import lib.core.service.ResultCallback;

public class ViewArticleActivity extends AppCompatActivity {

    public static final String EXTRA_SIMPLE_ARTICLE = "extra_simple_article";

    private WebView webView;
    private ProgressBar progressBar;
    private TextView messageView;
    private boolean destroyed;

    public static void startActivity(Context context, SimpleArticle article) {
        Intent intent = new Intent(context, ViewArticleActivity.class);
        intent.putExtra(EXTRA_SIMPLE_ARTICLE, article);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        if (getSupportActionBar() == null) {
            Toolbar toolbar = new Toolbar(this);
            column.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setSupportActionBar(toolbar);
        }
        FrameLayout content = new FrameLayout(this);
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        webView = new WebView(this);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        content.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(column);

        SimpleArticle article = (SimpleArticle) getIntent().getSerializableExtra(EXTRA_SIMPLE_ARTICLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(article != null && StringUtils.hasLength(article.getTitle()) ? article.getTitle() : "");
        }
        if (article == null || article.getId() == null) {
            showMessage("No article was given.");
            return;
        }
        loadArticle(article.getId());
    }

    private void loadArticle(Long articleId) {
        progressBar.setVisibility(View.VISIBLE);
        ZendeskConfig.INSTANCE.provider().helpCenterProvider().getArticle(articleId, new ResultCallback<Article>() {
            @Override
            public void onSuccess(Article article) {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (article == null) {
                    showMessage("The article could not be found.");
                    return;
                }
                if (getSupportActionBar() != null && StringUtils.hasLength(article.getTitle())) {
                    getSupportActionBar().setTitle(article.getTitle());
                }
                webView.loadDataWithBaseURL(article.getHtmlUrl(), htmlOf(article), "text/html", "UTF-8", null);
            }

            @Override
            public void onError(ApiError error) {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                showMessage("The article could not be loaded: " + error.getReason());
            }
        });
    }

    static String htmlOf(Article article) {
        String title = article.getTitle() == null ? "" : android.text.TextUtils.htmlEncode(article.getTitle());
        String body = article.getBody() == null ? "" : article.getBody();
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
                + "<h1>" + title + "</h1>" + body + "</body></html>";
    }

    private void showMessage(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
