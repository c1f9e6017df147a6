/*
 * Hosts one fragment of type T in the fragment_container view and tints the status bar gray on
 * Lollipop and later. On create it looks the fragment up by the subclass's tag. If the fragment
 * manager already holds one, as after a recreation, that instance is reused. Otherwise
 * createFragment builds a new one, which is added under the same tag.
 */
package com.norlatra.Activities;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.telmex.R;

public abstract class FragmentContainerActivity<T extends Fragment> extends BaseActivity2{

    protected T fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, R.color.custom_statusbar_gray_bg_color));
        }

        // Looking up by tag first stops a recreated activity from adding a second copy on top of
        // the restored one.
        final Fragment baseFragment = getFragmentManager().findFragmentByTag(getFragmentTag());
        if (baseFragment == null) {
            fragment = createFragment();
        } else {
            fragment = (T) baseFragment;
        }

        if (baseFragment == null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, getFragmentTag()).commit();
        }
    }

    public abstract T createFragment();

    public abstract String getFragmentTag();

}
