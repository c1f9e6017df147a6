package com.norlatra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norlatra.Activities.Settings.AboutActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Activities.NavigationDrawerActivity.DrawerEvent.NavigationDrawerEventAction;
import com.telmex.R;

/**
 * closeDrawer, openDrawer and isDrawerOpen use fields that stay null until initDrawer or
 * setDrawerViews runs after setContentView.
 */
public class NavigationDrawerActivity extends BaseActivity2 implements
		DrawerLayout.DrawerListener {

	private NavigationDrawerFragment drawerFragment = null;
	private DrawerLayout drawerLayout = null;
	private View drawerView = null;

	public void closeDrawer() {
		drawerLayout.closeDrawer(drawerView);
	}

	protected Member getCurrentAccount() {
		return new AccountRepository().getActive();
	}

	/**
	 * @return the drawerFragment
	 */
	public NavigationDrawerFragment getNavigationDrawer() {
		return drawerFragment;
	}

	/**
	 * Initializes the drawer layout and its fragment
	 */
	public void initDrawer() {
		View layoutContainer = findViewById(R.id.NavigationDrawerLayout);
		View fragmentContainer = findViewById(R.id.NavigationDrawerFragment);

		// Uses the framework FragmentManager, so the drawer fragment must be an
		// android.app.Fragment.
		drawerFragment = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.NavigationDrawerFragment);

		setDrawerViews(layoutContainer, fragmentContainer);
	}

	public boolean isDrawerOpen() {
		return drawerLayout.isDrawerOpen(drawerView);
	}

	/**
	 * Handle drawer menu item click
	 */
	public void onNavigationDrawerEvent(DrawerEvent event) {
		Intent intent = null;
		// Request codes 600 and 500 tell the folder and settings results apart. About is started
		// without a result. Other actions do nothing here.
		switch (event.getAction()) {
		case ManageFoldersItemClick:
			intent = new Intent(this, AddFolderActivity.class);
			startActivityForResult(intent, 600);
			break;
		case SettingsClick:
			intent = new Intent(this, SettingsActivity.class);
			startActivityForResult(intent, 500);
			break;
		case AboutClick:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sets up the drawer once the content view is set; subclasses extend it with their own views.
	 */
	public void initViews() {
		initDrawer();
	}

	/**
	 * Switches to the given account through the same event a tap in the account chooser sends.
	 */
	public void selectAccount(Member account) {
		if (account == null) {
			return;
		}
		DrawerEvent event = new DrawerEvent();
		Bundle data = new Bundle();
		data.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", account.getMemberId());
		event.setData(data);
		event.setAction(account.getMemberId() == 0L ? NavigationDrawerEventAction.AllAccount : NavigationDrawerEventAction.SwitchAccount);
		onNavigationDrawerEvent(event);
	}

	public void openDrawer() {
		drawerLayout.openDrawer(drawerView);
	}

	/**
	 * Sets drawer views and registers this activity as the drawer listener
	 *
	 * @param layoutContainer
	 *            the DrawerLayout
	 * @param viewContainer
	 *            the drawer view
	 */
	public void setDrawerViews(View layoutContainer, View viewContainer) {
		drawerLayout = (DrawerLayout) layoutContainer;
		// Each call adds another listener, so calling it twice doubles every drawer callback.
		drawerLayout.addDrawerListener(this);
		drawerView = viewContainer;
	}

	public void refreshDrawer(Member account) {
		drawerFragment.refreshAccountList(account);
		drawerFragment.setCurrentAccount(account);
		drawerFragment.refreshFolderList(account);
	}

	/**
	 * Updates the drawer for the given account
	 *
	 * @param account
	 *            the selected account
	 */
	public void updateDrawerAccount(Member account) {
		drawerFragment.setCurrentAccount(account);
	}

	/**
	 * closes the drawer menu if open
	 */
	@Override
	public void onBackPressed() {
		if (isDrawerOpen()) {
			closeDrawer();
			return;
		}

		try {
			super.onBackPressed();
		} catch (IllegalStateException e) {
			supportFinishAfterTransition();
		}
	}

	/**
	 * DrawerListener implementation
	 */
	@Override
	public void onDrawerClosed(View drawer) {
		// On close, selection goes back to the first entry of the subfolder list inside a parent
		// folder, otherwise of the top-level list.
		if (drawerFragment.hasParentFolder()) {
			drawerFragment.setSubFolderSelection(0);
		}
		else {
			drawerFragment.setFolderSelection(0);
		}
		drawerFragment.refreshView();
	}

	@Override
	public void onDrawerOpened(View drawer) {
		// The account list is reloaded on every open so that changes made elsewhere appear.
		drawerFragment.refreshAccountList(getCurrentAccount());
	}

	@Override
	public void onDrawerSlide(View drawer, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	public static class DrawerEvent {

		public enum NavigationDrawerEventAction {
			ManageFoldersItemClick,
			FolderItemClick,
			SettingsClick,
			AboutClick,
			undefined,
			Empty_folder,
			SwitchAccount,
			AllAccount
		}

		private Bundle extras = null;
		/**
		 * Defaults to undefined, which onDrawerMenuItem ignores.
		 */
		private NavigationDrawerEventAction action = NavigationDrawerEventAction.undefined;

		/**
		 * @return the data
		 */
		public Bundle getData() {
			return extras;
		}

		/**
		 * @return the action
		 */
		public NavigationDrawerEventAction getAction() {
			return action;
		}

		/**
		 * @param extras
		 *            the extras to set
		 */
		public void setData(Bundle extras) {
			this.extras = extras;
		}

		/**
		 * @param action
		 *            the action to set
		 */
		public void setAction(NavigationDrawerEventAction action) {
			this.action = action;
		}
	}

}
