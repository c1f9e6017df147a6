/*
 * Shows the top settings menu and opens one sub-screen for each tapped entry. setupViews makes
 * this activity the click listener for all five entries and gives them the Roboto regular font.
 * onClick maps the tapped view's id to the activity it starts.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.telmex.R;

public class SettingsActivity extends BaseSettingsActivity implements View.OnClickListener {

    CustomActionBar customActionBar = null;

    private void setupViews() {
        customActionBar = findViewById(R.id.CustomActionBarSettingsActivity);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, appTheme);
        // The up button acts like back and closes this screen.
        customActionBar.setOnUpButtonClickListener(view -> onUpClicked(view));

        findViewById(R.id.TextViewMailSettings).setOnClickListener(this);
        findViewById(R.id.TextViewAccountsSettings).setOnClickListener(this);
        findViewById(R.id.TextViewAppearanceSettings).setOnClickListener(this);
        findViewById(R.id.TextViewSecuritySettings).setOnClickListener(this);
        findViewById(R.id.TextViewAboutSettings).setOnClickListener(this);

        // add type faces
        View rootView = getWindow().getDecorView();
        // These are the same five ids registered for clicks above, so a new entry has to be added
        // in both places.
        int[] ids = new int[] {
                R.id.TextViewMailSettings,
                R.id.TextViewAccountsSettings,
                R.id.TextViewAppearanceSettings,
                R.id.TextViewSecuritySettings,
                R.id.TextViewAboutSettings
        };
        TypefaceHelper.applyTypeface(rootView, "fonts/roboto-regular.ttf", ids);
    }

    private void onUpClicked(View view) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // All branches share one empty intent, and a view whose id is not listed starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.TextViewMailSettings:
                intent.setClass(this, MailSettingsActivity.class);
                startActivity(intent);
                break;


            case R.id.TextViewAccountsSettings:
                intent.setClass(this, AccountsSettingsActivity.class);
                startActivity(intent);
                break;


            case R.id.TextViewAppearanceSettings:
                intent.setClass(this, AppearanceSettingsActivity.class);
                startActivity(intent);
                break;


            case R.id.TextViewSecuritySettings:
                intent.setClass(this, SecuritySettingsActivity.class);
                startActivity(intent);
                break;


            case R.id.TextViewAboutSettings:
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, which looks up its views by id.
        setContentView(R.layout.activity_settings);
        setupViews();
    }
}
