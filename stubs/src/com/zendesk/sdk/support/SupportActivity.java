// Local stand-in for the Zendesk SDK (not the SDK): the help center screen. It lists the
// categories, sections and articles that HelpCenterProvider.getHelp returns for the ids in its
// extras, opens articles in ViewArticleActivity, and its contact button (or menu entry) opens
// ContactZendeskActivity.
package com.zendesk.sdk.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.helpcenter.HelpRequest;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.model.helpcenter.help.HelpItem;
import com.zendesk.sdk.model.helpcenter.help.SeeAllArticlesItem;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;
import java.util.List;

import lib.core.service.ApiError;
import lib.core.service.ResultCallback;

public class SupportActivity extends AppCompatActivity {

    public static final String EXTRA_SHOW_CONTACT_US_BUTTON = "extra_show_contact_us_button";
    public static final String EXTRA_CATEGORY_IDS = "extra_category_ids";
    public static final String EXTRA_SECTION_IDS = "extra_section_ids";
    public static final String EXTRA_CONTACT_CONFIGURATION = "extra_contact_configuration";
    public static final String EXTRA_LABEL_NAMES = "extra_label_names";

    /** Name of the id resource of the "contact us" menu entry. */
    static final String CONTACT_MENU_ID_NAME = "fragment_help_menu_contact";
    static final int ALL_ARTICLES_LIMIT = 1000;

    private FloatingActionButton contactUsButton;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView messageView;
    private final HelpItemAdapter adapter = new HelpItemAdapter();
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Themes without a window action bar get a toolbar, so getSupportActionBar() is never null.
        if (getSupportActionBar() == null) {
            Toolbar toolbar = new Toolbar(this);
            column.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Help");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onHelpItemClicked(adapter.getItem(position));
            }
        });
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        root.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        int margin = Math.round(16 * getResources().getDisplayMetrics().density);
        contactUsButton = new FloatingActionButton(this);
        contactUsButton.setImageResource(android.R.drawable.ic_dialog_email);
        contactUsButton.setContentDescription("Contact us");
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContact();
            }
        });
        FrameLayout.LayoutParams fabParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        fabParams.setMargins(margin, margin, margin, margin);
        root.addView(contactUsButton, fabParams);
        contactUsButton.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_CONTACT_US_BUTTON, true) ? View.VISIBLE : View.GONE);

        setContentView(root);
        loadHelp(requestFromExtras());
    }

    /** The help request the extras describe: category or section ids, label names. */
    HelpRequest requestFromExtras() {
        HelpRequest.Builder builder = new HelpRequest.Builder();
        long[] categoryIds = getIntent().getLongArrayExtra(EXTRA_CATEGORY_IDS);
        long[] sectionIds = getIntent().getLongArrayExtra(EXTRA_SECTION_IDS);
        String[] labelNames = getIntent().getStringArrayExtra(EXTRA_LABEL_NAMES);
        if (categoryIds != null) {
            builder.withCategoryIds(categoryIds);
        }
        if (sectionIds != null) {
            builder.withSectionIds(sectionIds);
        }
        if (labelNames != null) {
            builder.withLabelNames(labelNames);
        }
        return builder.build();
    }

    private void loadHelp(HelpRequest request) {
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        ZendeskConfig.INSTANCE.provider().helpCenterProvider().getHelp(request, new ResultCallback<List<HelpItem>>() {
            @Override
            public void onSuccess(List<HelpItem> items) {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                adapter.setItems(items);
                if (items == null || items.isEmpty()) {
                    showMessage("No articles found.");
                }
            }

            @Override
            public void onError(ApiError error) {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                adapter.setItems(null);
                showMessage("The help center could not be loaded: " + error.getReason());
            }
        });
    }

    private void showMessage(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    void onHelpItemClicked(HelpItem item) {
        if (item == null) {
            return;
        }
        if (item.getViewType() == HelpItem.TYPE_ARTICLE) {
            ViewArticleActivity.startActivity(this, new SimpleArticle(item.getId(), item.getName()));
        } else if (item instanceof SeeAllArticlesItem) {
            // All articles of that one section.
            loadHelp(new HelpRequest.Builder()
                    .withSectionIds(((SeeAllArticlesItem) item).getSection().getId())
                    .withArticlesPerSectionLimit(ALL_ARTICLES_LIMIT)
                    .build());
        }
    }

    private void openContact() {
        Object configuration = getIntent().getSerializableExtra(EXTRA_CONTACT_CONFIGURATION);
        ContactZendeskActivity.startActivity(this,
                configuration instanceof ZendeskFeedbackConfiguration ? (ZendeskFeedbackConfiguration) configuration : null);
    }

    private int contactMenuId() {
        return getResources().getIdentifier(CONTACT_MENU_ID_NAME, "id", getPackageName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, contactMenuId(), Menu.NONE, "Contact us");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == contactMenuId()) {
            openContact();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** Rows: categories in bold, sections below them, articles indented further. */
    private class HelpItemAdapter extends BaseAdapter {
        private final List<HelpItem> items = new ArrayList<>();

        void setItems(List<HelpItem> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public HelpItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            Long id = items.get(position).getId();
            return id == null ? position : id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(SupportActivity.this);
            HelpItem item = getItem(position);
            float density = getResources().getDisplayMetrics().density;
            int level;
            switch (item.getViewType()) {
                case HelpItem.TYPE_CATEGORY:
                    level = 0;
                    break;
                case HelpItem.TYPE_SECTION:
                    level = 1;
                    break;
                default:
                    level = 2;
                    break;
            }
            int pad = Math.round(16 * density);
            view.setPadding(pad + level * pad, pad / 2, pad, pad / 2);
            view.setTypeface(null, item.getViewType() == HelpItem.TYPE_ARTICLE ? Typeface.NORMAL : Typeface.BOLD);
            view.setText(item instanceof SeeAllArticlesItem ? "See all articles" : item.getName());
            return view;
        }
    }

    /**
     * Collects the extras of the screen and starts it.
     */
    public static class Builder {

        private final Bundle extras = new Bundle();

        public Builder showContactUsButton(boolean show) {
            extras.putBoolean(EXTRA_SHOW_CONTACT_US_BUTTON, show);
            return this;
        }

        public Builder withArticlesForCategoryIds(long... categoryIds) {
            extras.remove(EXTRA_SECTION_IDS);
            extras.putLongArray(EXTRA_CATEGORY_IDS, categoryIds);
            return this;
        }

        public Builder withArticlesForSectionIds(long... sectionIds) {
            extras.remove(EXTRA_CATEGORY_IDS);
            extras.putLongArray(EXTRA_SECTION_IDS, sectionIds);
            return this;
        }

        public Builder withContactConfiguration(ZendeskFeedbackConfiguration contactConfiguration) {
            extras.putSerializable(EXTRA_CONTACT_CONFIGURATION, contactConfiguration);
            return this;
        }

        public Builder withLabelNames(String... labelNames) {
            extras.putStringArray(EXTRA_LABEL_NAMES, labelNames);
            return this;
        }

        public void show(Context context) {
            Intent intent = new Intent(context, SupportActivity.class);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }
}
