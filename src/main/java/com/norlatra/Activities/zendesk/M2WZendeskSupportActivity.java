/*
 * Launches the Zendesk help-center screen as this app's own subclass, so it can apply app-specific
 * display settings. attachBaseContext swaps in a context carrying the user's chosen locale before
 * the base class builds anything. onCreate then sets the layout direction, tints the contact-us
 * button and clears the title. onPrepareOptionsMenu hides the contact menu entry. The nested
 * builder collects launch options in its own Bundle and sends them in an Intent aimed at this
 * subclass rather than the base activity.
 */
package com.norlatra.Activities.zendesk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.util.Logger;
import com.telmex.R;
import com.zendesk.sdk.feedback.WrappedZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.support.SupportActivity;

import java.lang.reflect.Field;
import java.util.Locale;

public class M2WZendeskSupportActivity extends SupportActivity {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void applyLayoutDirection() {
        // The SDK check must stay even with the annotation, because setLayoutDirection does not
        // exist below API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (AppUtils.isRightToLeftLanguage(M2WZendeskSupportActivity.this)) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Reads the base class's private field "contactUsButton" by reflection, since SupportActivity
     * offers no accessor for it. Returns null when the field is still unset. Throws a
     * RuntimeException if the field is missing, cannot be read, or holds something other than a
     * FloatingActionButton, so an SDK change fails loudly instead of silently.
     */
    public FloatingActionButton getContactUsButton() {
        try {
            Field contactUsField = SupportActivity.class.getDeclaredField("contactUsButton");
            contactUsField.setAccessible(true);
            Object contactUs = contactUsField.get(this);
            // Puts the accessible flag back after the read; it only affects this Field object.
            contactUsField.setAccessible(false);
            if (contactUs == null) {
                return null;
            } else if (FloatingActionButton.class.isAssignableFrom(contactUs.getClass())) {
                return (FloatingActionButton) contactUs;
            } else {
                throw new RuntimeException("Wrong value");
            }

        } catch (NoSuchFieldException ex) {
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The language comes from the user settings store through the application context, not
        // from the system locale.
        AppPreferences2.Language language = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        // Without a country this builds a language-only Locale. A language with a country code
        // gives a regional Locale.
        Locale localeToSwitchTo = language.getCountry() == null ?
                new Locale(language.getLocale()) : new Locale(language.getLocale(), language.getCountry());
        // The wrapped context must be handed to super before any resources load, otherwise the
        // screen's strings would resolve in the system language.
        Context ctx = LanquageWrapper.wrap(base, localeToSwitchTo);
        super.attachBaseContext(ctx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: it creates the views, the contact-us button field and the
        // action bar that the following lines use.
        super.onCreate(savedInstanceState);

        applyLayoutDirection();
        FloatingActionButton button = getContactUsButton();
        if (button != null) {
            // The button may be null if the base class has not created it yet; in that case the
            // tint step is skipped.
            button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#CF1332")));
        }
        // Sets an empty string so the action bar shows no title text.
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The base menu is prepared first so that the contact item exists when it is looked up;
        // the item is then hidden whatever the base class chose.
        super.onPrepareOptionsMenu(menu);
        MenuItem contactMenuItem = menu.findItem(R.id.fragment_help_menu_contact);
        contactMenuItem.setVisible(false);
        // Returning true keeps the rest of the menu displayed.
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs only after the intro has been shown or skipped, that is, when isShowIntro is false.
        if (!new AppPreferences(this).isShowIntro()) {
            Logger.logVerbose("devcppRTL", "M2WZendeskSupportActivity -> onResume -> ");
        }
    }

    /**
     * Subclasses the SDK builder so that the Intent it creates starts M2WZendeskSupportActivity.
     * Each base with* or show* method is overridden to write into this class's own extras Bundle.
     */
    public static class ZendeskSupportBuilder extends com.zendesk.sdk.support.SupportActivity.Builder {

        /**
         * Holds every option until intent() copies it into the launch Intent. The key strings must
         * match the ones the support activity reads.
         */
        private final Bundle extras = new Bundle();

        public M2WZendeskSupportActivity.ZendeskSupportBuilder setContactUsButtonVisible(boolean show) {
            this.extras.putBoolean("extra_show_contact_us_button", show);
            return this;
        }


        /**
         * Category and section filters exclude each other. Setting categories removes any section
         * IDs already set, with a warning, so the last filter set wins.
         */
        public M2WZendeskSupportActivity.ZendeskSupportBuilder setCategoryIds(long... categoryIds) {
            if (this.extras.getLongArray("extra_section_ids") != null) {
                lib.core.logging.Logger.warn("M2WZendeskSupportActivity", "Builder: sections have already been specified. Removing section IDs to set category IDs.");
                this.extras.remove("extra_section_ids");
            }

            this.extras.putLongArray("extra_category_ids", categoryIds);
            return this;
        }

        /**
         * This mirrors setCategoryIds: section IDs replace any category IDs already set.
         */
        public M2WZendeskSupportActivity.ZendeskSupportBuilder setSectionIds(long... sectionIds) {
            if (this.extras.getLongArray("extra_category_ids") != null) {
                lib.core.logging.Logger.warn("M2WZendeskSupportActivity", "Builder: categories have already been specified. Removing category IDs to set section IDs.");
                this.extras.remove("extra_category_ids");
            }

            this.extras.putLongArray("extra_section_ids", sectionIds);
            return this;
        }

        public M2WZendeskSupportActivity.ZendeskSupportBuilder setContactConfiguration(ZendeskFeedbackConfiguration contactConfiguration) {
            // A non-null configuration is wrapped before it is stored as a Serializable. A null
            // value is stored as null, which clears an earlier configuration.
            ZendeskFeedbackConfiguration config = contactConfiguration != null ? new WrappedZendeskFeedbackConfiguration(contactConfiguration) : contactConfiguration;
            this.extras.putSerializable("extra_contact_configuration", config);
            return this;
        }

        public M2WZendeskSupportActivity.ZendeskSupportBuilder setLabelNames(String... labelNames) {
            // A null or empty array is ignored, so any earlier label names stay in place rather
            // than being cleared.
            if (com.zendesk.util.CollectionUtils.isNotEmpty(labelNames)) {
                this.extras.putStringArray("extra_label_names", labelNames);
            }

            return this;
        }

        /**
         * Package-private. Copies the current extras into an explicit Intent for this subclass;
         * options set after this call do not affect an Intent already made.
         */
        Intent intent(Context activity) {
            lib.core.logging.Logger.d("M2WZendeskSupportActivity", "intent: creating Intent");
            Intent intent = new Intent(activity, M2WZendeskSupportActivity.class);
            intent.putExtras(this.extras);
            return intent;
        }

        @Override
        public void show(Context context) {
            lib.core.logging.Logger.d("M2WZendeskSupportActivity", "show: showing SupportActivity");
            // Starts the activity from the caller's context. A context that is not an Activity
            // would need FLAG_ACTIVITY_NEW_TASK, which is not added here.
            context.startActivity(this.intent(context));
        }

        @Override
        public SupportActivity.Builder showContactUsButton(boolean show) {
            this.setContactUsButtonVisible(show);
            return this;
        }

        @Override
        public SupportActivity.Builder withArticlesForCategoryIds(long[] categoryIds) {
            this.setCategoryIds(categoryIds);
            return this;
        }

        @Override
        public SupportActivity.Builder withArticlesForSectionIds(long[] sectionIds) {
            this.setSectionIds(sectionIds);
            return this;
        }

        @Override
        public SupportActivity.Builder withContactConfiguration(ZendeskFeedbackConfiguration contactConfiguration) {
            this.setContactConfiguration(contactConfiguration);
            return this;
        }

        @Override
        public SupportActivity.Builder withLabelNames(String[] labelNames) {
            this.setLabelNames(labelNames);
            return this;
        }
    }

}
