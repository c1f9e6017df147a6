/*
 * Shows a splash screen and then routes the user. The title fades in from 0.3 to full opacity.
 * onCreate binds the views, clears the badge, stores the intent action and starts the fade one
 * second later. When the fade ends, a first launch picks a language that matches the system locale
 * and opens the intro. Later launches open the account setup screen, or start it for a result when
 * asked to log in before composing. onStart goes straight to the main screen if an account is
 * active, and onDestroy drops pending posts and animator listeners.
 */
package com.norlatra.Activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.BadgeUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.util.LocaleUtils;
import com.norlatra.util.Logger;
import com.norlatra.util.ShortcutUtils;
import com.telmex.R;

import java.util.Locale;

public class SplashScreenActivity extends BaseActivity2 {
	/**
	 * Created in onCreate. It runs the delayed fade start and the delayed intro launch, and
	 * anything still pending is removed in onDestroy.
	 */
	private Handler handler;

	private LinearLayout titleContainer = null;
	/**
	 * Set to the launching intent's action, which can be null, so it is null-checked before it is
	 * compared.
	 */
	private String action = "";
	/**
	 * Kept so that onDestroy can detach the listener and cancel the fade.
	 */
	private AnimatorSet splashAnimatorSet = null;

	private void animateSplash() {

		// Fades from the 0.3 alpha set in bindViews to fully opaque over 1500 ms.
		Animator animator = ObjectAnimator.ofFloat(this.titleContainer, "alpha",
				new float[] { (float) 0.3, (float) 1.0 });
		animator.setDuration(1500);

		AnimatorSet set = new AnimatorSet();
		splashAnimatorSet = set;
		set.play(animator);
		set.start();

		set.addListener(new Animator.AnimatorListener() {
			private void launchIntro(Intent intent) {
				openActivityWithIntentAndOption(SplashIntroActivity.class, intent, true);
			}

			public void onAnimationCancel(Animator animator) {
			}

			public void onAnimationEnd(Animator animator) {

				AppPreferences preferences = new AppPreferences(SplashScreenActivity.this);
				if (preferences.isShowIntro()) {
					// first launch - choosing a language comes before the
					// introduction
					AppPreferences2.Language language = AppPreferences2.defaultLanguage;
					// Uses the first language whose full name exactly equals the system locale's
					// toString. If none matches, the default language stays.
					for (AppPreferences2.Language languageItem : AppPreferences2.Language.values()) {
						if (languageItem.getFullLangName().equals(LocaleUtils.getSystemLocale().toString())) {
							language = languageItem;
							break;
						}
					}
					// save the chosen language
					M2WUserSettingsWrapper.setAppLanguage(SplashScreenActivity.this, language);

					// update locale
					Locale locale = new Locale(language.getLocale());
					// Changes both the default locale and the current resources configuration in
					// place.
					Locale.setDefault(locale);
					Configuration config = getResources().getConfiguration();
					config.setLocale(locale);

					// Cleared so that only the first launch takes this branch.
					preferences.setShowIntro(false);

					// start intro (in a delay)
					final Intent intent = new Intent();
					// The intro opens 100 ms after the fade ends.
					handler.postDelayed(() -> launchIntro(intent), 100);

				} else {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
						ShortcutUtils.updateShortcuts();
					}

					final Intent intent = new Intent();
					intent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
					// Any casing of this action takes the for-result path, and request code 1001
					// is handled in onActivityResult.
					if (action != null && action.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE")) {
						intent.setClass(SplashScreenActivity.this, AddM2WAccountActivity.class).setAction(action);
						startActivityForResult(intent, 1001);
					} else {
						openActivityWithIntent(AddM2WAccountActivity.class, intent);
					}
				}
			}

			public void onAnimationRepeat(Animator animator) {
			}

			public void onAnimationStart(Animator animator) {
			}
		});
	}

	private void bindViews() {
		this.titleContainer = (LinearLayout) findViewById(R.id.LinearLayoutTitleContainerLoginActivity);
		this.titleContainer.setVisibility(View.VISIBLE);
		this.titleContainer.setAlpha((float) 0.3);

		final TextView titleText = (TextView) findViewById(R.id.TextViewM2WLoginActivity);
		// Change font type of the M2W in the splash screen
		titleText.setTypeface(TypefaceHelper.getTypeface(SplashScreenActivity.this, "fonts/angelina.ttf"));
		final ImageView logo = (ImageView) findViewById(R.id.ImageViewLogoLoginActivity);
		logo.setImageResource(darkTheme ? R.drawable.splash_screen_envelope_light_dark
				: R.drawable.splash_screen_envelope_light);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// First we need to check if the requestCode matches the one we used.
		if (requestCode == 1001) {
			// Only RESULT_OK is passed on to this activity's caller; any other result finishes the
			// splash without setting one.
			if (resultCode == RESULT_OK) {
				setResult(Activity.RESULT_OK);
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.log("REST_API", "SplashScreenActivity -> onCreate");
		// Resets the badge count to 0 while the splash is shown.
		BadgeUtils.updateBadge(this, 0L);
		setContentView(R.layout.activity_login);
		bindViews();

		Intent intent = getIntent();
		if (intent != null) {
			this.action = intent.getAction();
		}

		handler = new Handler();
		// Waits one second before the fade starts.
		handler.postDelayed(() -> animateSplash(), 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (splashAnimatorSet != null) {
			// Listeners are removed before cancel because cancelling an AnimatorSet calls
			// onAnimationEnd, which would otherwise navigate away from a destroyed activity.
			splashAnimatorSet.removeAllListeners();
			splashAnimatorSet.cancel();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Member account = new AccountRepository().getActive();
		if (account != null) {
			openActivity(MainActivity.class);
		}
	}

	/*
	 * Back navigation is disabled on the splash screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
