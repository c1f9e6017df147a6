/*
 * Shared base for settings screens. It reads an account member id from the launching intent, looks
 * up that account, and on creation tints the status bar for light or dark mode. getSelectedAccount
 * goes through getAccountMemberId, so an intent without the extra yields null.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.norlatra.Activities.BaseActivity2;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.telmex.R;

public class BaseSettingsActivity extends BaseActivity2 {

    public Member getSelectedAccount() {
        Member selectedAccount = null;

        long selectedMemberId = getAccountMemberId();
        // -1 means no id was passed; the repository is queried only for a real id.
        if (selectedMemberId != -1) {
            selectedAccount = new AccountRepository().getByMemberId(selectedMemberId);
        }

        return selectedAccount;
    }

    public long getAccountMemberId() {
        long selectedMemberId = -1;

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("EXTRA_KEY_ACC_MEMBER_ID")) {
                selectedMemberId = intent.getLongExtra("EXTRA_KEY_ACC_MEMBER_ID", -1);
            }
        }

        return selectedMemberId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour can only be set from API 21 up; older devices keep their default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, isDarkMode ? R.color.custom_statusbar_gray_bg_color_dark : R.color.custom_statusbar_gray_bg_color));
        }
    }

}
