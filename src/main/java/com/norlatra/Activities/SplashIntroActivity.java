/*
 * Shows a five-page intro built on AppIntro, with light or dark pages chosen from the stored theme
 * setting. Skip or done opens AddM2WAccountActivity without a toolbar in a fresh task, and then
 * the current process is killed. attachBaseContext wraps the base context with the stored app
 * language before onCreate, so strings load in that language. The layout direction is forced to
 * left-to-right on create and on every resume.
 */
package com.norlatra.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Fragments.IntroPageFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.telmex.R;

import java.util.Locale;

public class SplashIntroActivity extends AppIntro {
    /**
     * Set in onCreate before super.onCreate. It drives the status bar colour, the passive
     * indicator colour and the slide images.
     */
    public boolean darkThemeEnabled = false;

    static {
        // Runs once when the class loads, before any instance exists. It lets AppCompat inflate
        // vector drawables referenced from other drawable resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void openAddM2WAccount() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
        // See startActivityAndRestart: the target becomes the root of a new task, and this process
        // ends.
        startActivityAndRestart(AddM2WAccountActivity.class, intent);
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        AppPreferences2.Language language = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        // Runs before onCreate. The locale uses the country only when it is non-null: for example,
        // locale "es" with a null country gives new Locale("es"), and with "MX" gives new
        // Locale("es", "MX").
        super.attachBaseContext(LanquageWrapper.wrap(baseContext, (language.getCountry() == null) ? new Locale(language.getLocale()) : new Locale(language.getLocale(), language.getCountry())));
    }

    @Override
    public void onSkipPressed(Fragment fragment) {
        // Skip and done both lead to the same account screen.
        super.onSkipPressed(fragment);
        openAddM2WAccount();
    }

    @Override
    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        openAddM2WAccount();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // setTheme must come before super.onCreate so that the views AppIntro creates use it. A
        // theme outside LIGHT, DARK and SYSTEM sets no theme and leaves darkThemeEnabled false.
        AppPreferences2.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
        if (theme == AppPreferences2.Theme.LIGHT) {
            this.darkThemeEnabled = false;
            setTheme(R.style.LightActivity);
        } else if (theme == AppPreferences2.Theme.DARK) {
            this.darkThemeEnabled = true;
            setTheme(R.style.DarkActivity);
        } else if (theme == AppPreferences2.Theme.SYSTEM) {
            // Follow the system night mode.
            int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightMode == Configuration.UI_MODE_NIGHT_UNDEFINED || nightMode == Configuration.UI_MODE_NIGHT_NO) {
                this.darkThemeEnabled = false;
                setTheme(R.style.LightActivity);
            } else if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                this.darkThemeEnabled = true;
                setTheme(R.style.DarkActivity);
            }
        }
        super.onCreate(bundle);
        // setStatusBarColor needs API 21, and the status bar colour only takes effect when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.darkThemeEnabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.activity_splash_bkg_color_dark));
        }
        // The active dot colour is the same in both themes; only the passive colour changes.
        int activeColor = ContextCompat.getColor(this, R.color.intro_indicator_active);
        setIndicatorColor(activeColor, ContextCompat.getColor(this,
                this.darkThemeEnabled ? R.color.intro_indicator_passive_dark : R.color.intro_indicator_passive));
        Drawable tips1, tips2, tips3, tips4, tips5;
        if (this.darkThemeEnabled) {
            tips1 = ContextCompat.getDrawable(this, R.drawable.tips_page1_dark);
            tips2 = ContextCompat.getDrawable(this, R.drawable.tips_page2_dark);
            tips3 = ContextCompat.getDrawable(this, R.drawable.tips_page3_dark);
            tips4 = ContextCompat.getDrawable(this, R.drawable.tips_page4_dark);
            tips5 = ContextCompat.getDrawable(this, R.drawable.tips_page5_dark);
        } else {
            tips1 = ContextCompat.getDrawable(this, R.drawable.tips_page1);
            tips2 = ContextCompat.getDrawable(this, R.drawable.tips_page2);
            tips3 = ContextCompat.getDrawable(this, R.drawable.tips_page3);
            tips4 = ContextCompat.getDrawable(this, R.drawable.tips_page4);
            tips5 = ContextCompat.getDrawable(this, R.drawable.tips_page5);
        }
        // Each page gets an image, a title and a subtitle. The page order on screen follows the
        // order of the addSlide calls below.
        IntroPageFragment introPageFragment1 = new IntroPageFragment();
        introPageFragment1.setImage(tips1);
        introPageFragment1.setTitle(getString(R.string.intro_fragment_page_1_title));
        introPageFragment1.setDescription(getString(R.string.intro_fragment_page_1_subtitle));

        IntroPageFragment introPageFragment2 = new IntroPageFragment();
        introPageFragment2.setImage(tips2);
        introPageFragment2.setTitle(getString(R.string.intro_fragment_page_2_title));
        introPageFragment2.setDescription(getString(R.string.intro_fragment_page_2_subtitle));

        IntroPageFragment introPageFragment3 = new IntroPageFragment();
        introPageFragment3.setImage(tips3);
        introPageFragment3.setTitle(getString(R.string.intro_fragment_page_3_title));
        introPageFragment3.setDescription(getString(R.string.intro_fragment_page_3_subtitle));

        IntroPageFragment introPageFragment4 = new IntroPageFragment();
        introPageFragment4.setImage(tips4);
        introPageFragment4.setTitle(getString(R.string.intro_fragment_page_4_title));
        introPageFragment4.setDescription(getString(R.string.intro_fragment_page_4_subtitle));

        IntroPageFragment introPageFragment5 = new IntroPageFragment();
        introPageFragment5.setImage(tips5);
        introPageFragment5.setTitle(getString(R.string.intro_fragment_page_5_title));
        introPageFragment5.setDescription(getString(R.string.intro_fragment_page_5_subtitle));

        addSlide(introPageFragment1);
        addSlide(introPageFragment2);
        addSlide(introPageFragment3);
        addSlide(introPageFragment4);
        addSlide(introPageFragment5);
        // Keeps pages and indicator left-to-right even when the wrapped locale is right-to-left.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every resume, so the forced direction also holds after returning to the
        // screen.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * A null class keeps whatever component the intent already names. NEW_TASK with CLEAR_TASK
     * starts the target as the root of a fresh task and removes this activity. killProcess then
     * ends the current process right after startActivity.
     */
    public void startActivityAndRestart(Class<?> activityClass, Intent intent) {
        if (activityClass != null)
            intent.setClass(this, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_intro;
    }
}
