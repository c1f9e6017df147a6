/*
 * Shows the About settings screen: a themed action bar, a logo, a list of help entries supplied by
 * a HelpMenuPresenter, and the app name, version and build date. onCreate inflates the layout and
 * creates the presenter with this activity as its view before calling setupViews, which needs the
 * presenter to fill the list. Taps on list items go to the presenter by parent id, and the
 * presenter answers through the HelpMenuView callbacks here. Those callbacks open documents, the
 * store listing, the help settings screen, support sections or a privacy article. The up button
 * only goes back while the presenter reports itself enabled.
 */
package com.norlatra.Activities.Settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.zendesk.M2WZendeskSupportActivity;
import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.help.HelpMenuContract;
import com.norlatra.help.HelpMenuPresenter;
import com.norlatra.help.HelpMenuView;
import com.norlatra.util.Logger;
import com.telmex.R;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.support.ViewArticleActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener, HelpMenuView {
    private static final String TAG = AboutActivity.class.getName();
    private HelpMenuContract presenter;

    /**
     * It returns the application name
     * @param context
     * @return app name
     */
    public static String getAppName(Context context) {
        // Returns the label declared for the application, resolved through the package manager and
        // turned into a plain String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private void setupViews() {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        // The dark-mode flag comes from the base activity and picks both the action bar style here
        // and the logo drawable below.
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, this.isDarkMode);
        actionBar.setTitle(R.string.about);
        actionBar.setOnUpButtonClickListener((View v) -> onUpButtonClicked(v));

        ImageView im = findViewById(R.id.ImageViewLogoAboutActivity);
        im.setImageResource(this.isDarkMode ? R.drawable.splash_screen_envelope_light_dark : R.drawable.splash_screen_envelope);

        RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.VERTICAL, false));
        SettingsItemAdapter itemsAdapter = new SettingsItemAdapter(this);
        itemsAdapter.setListener(this);
        itemsAdapter.setCompact(this.isDarkMode);
        // The presenter must already exist here, so onCreate has to create it before calling
        // setupViews.
        itemsAdapter.setItems(this.presenter.getMenuItems());
        rv.setAdapter(itemsAdapter);

        TextView tvAppName = findViewById(R.id.app_name);
        TextView tvVersionBuild = findViewById(R.id.tv_version_name);       // build
        TextView tv_version = findViewById(R.id.tv_version);
        TextView version = findViewById(R.id.version);                                 // version label

        try
        {
            tvAppName.setText(AboutActivity.getAppName(this));                    // set app name
            // Flags 0 is enough because only versionName is read; if the package lookup fails,
            // only the app name has been set and the version views keep their layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);    // get version

            // Three layouts: Chinese, Japanese and Turkish put the build date before the version
            // text made from versionName. Korean and every other language put the version text
            // made from versionFullDate first, then the date. Korean differs from the default only
            // in hiding the label.
            if (M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.CHINESE ||
                M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.JAPANESE || M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.TURKISH)
            {
                // hide label
                version.setVisibility(View.GONE);

                // consolidate
                tv_version.setText(pInfo.versionName);

                // getBuildDateText already starts with a space from its output pattern, so this
                // reads as the date, one space, then version_text filled with versionName.
                tvVersionBuild.setText(getBuildDateText() + " " + getString(R.string.version_text, pInfo.versionName));
            }
            else if (M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.KOREAN)
            {
                version.setVisibility(View.GONE);

                // consolidate
                tv_version.setText(pInfo.versionName);

                // The date is appended with no separator; the leading space in its pattern keeps
                // it apart from the version text.
                tvVersionBuild.setText(getString(R.string.version_text, getString(R.string.versionFullDate)) + getBuildDateText());
            }
            else
            {
                // appended with version and build date
                tv_version.setText(pInfo.versionName);

                tvVersionBuild.setText(getString(R.string.version_text, getString(R.string.versionFullDate)) + getBuildDateText());
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
        }
    }

    private void onUpButtonClicked(View view) {
        if (this.presenter.isEnabled()) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {
        this.presenter.onItemClick(item.getParentId());
    }

    @Override
    public void openFaq() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.provider.example/migration_info/EmailMigrationFAQ.pdf"));
        startActivity(intent);
    }

    @Override
    public void openRateApp() {
        // The market scheme asks a store app for this package's own listing; if no app can handle
        // it, the catch shows a toast instead of crashing.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The build date, stored as "ddMMyyyy", formatted for the app language.
     *
     * @return formatted build date
     */
    public String getBuildDateText()
    {
        Date dateToFormat;
        AppPreferences2.Language selectedLanguage = M2WUserSettingsWrapper.getAppLanguage(this);
        // The digits-only input is parsed with a fixed English locale, while the output uses the
        // locale of the chosen app language, so only the month name is translated.
        SimpleDateFormat dateFormatParsing = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
        // The leading space in this pattern ends up in every returned string.
        SimpleDateFormat dateFormatOutput = new SimpleDateFormat(" MMMM dd, yyyy", new Locale(selectedLanguage.getLocale()));

        try
        {
            // The input is a fixed literal in ddMMyyyy form, so the shown date changes only when
            // this string changes.
            dateToFormat = dateFormatParsing.parse("13092021");

            return dateFormatOutput.format(dateToFormat);
        }
        catch (ParseException e)
        {
            Logger.logVerbose(TAG, "parseDateToddMMyyyy");
            e.printStackTrace();
        }

        // Only reached when parsing fails.
        return null;
    }

    @Override
    public void openHelpCenter() {
        startActivity(new Intent(this, HelpSettingsActivity.class));
    }

    @Override
    public void openUserGuide() {
        // open user guide
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.provider.example/migration_info/EmailMigrationAndroidApp.pdf"));
        startActivity(intent);
    }

    @Override
    public void openSections(long... sections) {
        M2WZendeskSupportActivity.ZendeskSupportBuilder builder = new M2WZendeskSupportActivity.ZendeskSupportBuilder();
        builder.setContactUsButtonVisible(true);
        // The varargs ids are passed on as one array, and the contact-us button is shown alongside
        // those sections.
        builder.setSectionIds(sections);
        builder.show(this);
    }

    @Override
    public void openPrivacyPolicy() {
        // The article is opened by its numeric id alone; the title is left empty.
        SimpleArticle art = new SimpleArticle(360019268753L, "");
        ViewArticleActivity.startActivity(this, art);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_settings);
        // Created before setupViews because setupViews asks the presenter for its menu items.
        this.presenter = new HelpMenuPresenter(this);
        setupViews();
    }
}
