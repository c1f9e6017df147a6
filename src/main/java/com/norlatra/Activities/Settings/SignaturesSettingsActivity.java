/*
 * Lists signatures through a presenter that owns loading and editing, with this activity as its
 * view. onCreate builds the presenter, sets up the adapter around it and then asks it to load. The
 * presenter answers through showAccountItems, which keeps the list and refreshes the adapter. The
 * add action either opens the editor directly or goes through an account picker, and the editor is
 * launched for a result so that any return reloads the list.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.Adapters.SignatureAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.state.QueueItem;
import com.norlatra.signature.list.SignatureListModelImpl;
import com.norlatra.signature.list.SignatureListPresenter;
import com.norlatra.signature.list.SignatureListPresenterImpl;
import com.norlatra.signature.list.SignatureListView;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class SignaturesSettingsActivity extends BaseSettingsActivity implements SignatureListView, CustomActionBar.OnActionBarEventListener {

    private SignatureListPresenter presenter;
    private SignatureAdapter signatureAdapter = null;
    /**
     * Starts empty so the add action works before the first load, and is replaced by whatever list
     * showAccountItems receives.
     */
    private List<QueueItem> signatures = new ArrayList<>();


    /**
     * Only entries with view type 3 count as selectable.
     */
    private ArrayList<QueueItem> getSelectableSignatures() {
        ArrayList<QueueItem> selectableSignatures = new ArrayList<>();
        for (QueueItem signature : signatures) {
            if (signature.getViewType() == 3) {
                selectableSignatures.add(signature);
            }
        }
        return selectableSignatures;
    }


    private void setupViews() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS_SIGNATURE, appTheme);
        customActionBar.setOnActionBarEventListener(this);
        customActionBar.setOnUpButtonClickListener((view) -> onUpClicked(view));

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter takes the presenter, so setupViews must run after the presenter is created.
        signatureAdapter = new SignatureAdapter(presenter);
        signatureAdapter.setDarkTheme(appTheme);
        recyclerView.setAdapter(signatureAdapter);
    }


    private void onUpClicked(View v) {
        onBackPressed();
    }



    /* Implement SignatureListView */

    @Override
    public void refreshAutoInsert() {
        signatureAdapter.notifyDataSetChanged();
    }


    @Override
    public void showAccountItems(List<QueueItem> signatures) {
        this.signatures = signatures;
        signatureAdapter.setItems(signatures);
        signatureAdapter.notifyDataSetChanged();
    }



    /* Implement CustomActionBar.OnActionBarEventListener */

    @Override
    public void onActionBarEvent(CustomActionBar.ActionBarEvent actionBarEvent) {
        ArrayList<QueueItem> selectableSignatures = getSelectableSignatures();
        if (actionBarEvent == CustomActionBar.ActionBarEvent.ADD_SIGNATURE) {
            if (presenter.isSignatureEnabled()) {
                // Exactly one selectable entry skips the picker and edits that member's signature.
                // Zero or several entries open the picker, even with an empty list.
                if (selectableSignatures.size() == 1) {
                    presenter.openEditorForAccount(selectableSignatures.get(0).getMemberId());
                } else {
                    presenter.showAccountPicker(this, selectableSignatures);
                }
            } else {
                // With signatures disabled, the editor opens with -1L in place of a member id.
                presenter.openEditorForAccount(-1L);
            }
        }
    }


    @Override
    public void launchEditor(Intent intent) {
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every result, whatever the request or result code, so both saved edits and
        // cancels refresh the list.
        presenter.reloadSignatureGroups();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        presenter = new SignatureListPresenterImpl(new SignatureListModelImpl(), this);
        setupViews();
        // Runs after setupViews, because the loaded list arrives through showAccountItems, which
        // uses the adapter.
        presenter.loadSettings();
    }
}
