/*
 * Shows an account's folders and returns the tapped folder's id to the caller. The caller passes
 * EXTRA_ACC_MEMBER_ID, and onStart runs a FolderLoadTask for that account, which reports back
 * through showProgress, hideProgress and showFolders. Tapping a row puts its EXTRA_KEY_FOLDER_ID,
 * or "" when absent, into EXTRA_KEY_PARENT_ID and finishes with RESULT_OK. The first visible
 * position is saved across recreation and applied once the folders arrive.
 */
package com.norlatra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.FolderListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.items.TypedBundle;
import com.norlatra.Model.items.TypedBundleItem;
import com.norlatra.animation.ViewStateListener;
import com.norlatra.animators.FolderItemAnimator;
import com.norlatra.tasks.FolderLoadTask;
import com.norlatra.listeners.MessageListUpdater;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.util.List;

@Instrumented
public class ChooseFolderLocationActivity extends BaseActivity2 implements MessageListUpdater {

    LinearLayoutManager layoutManager;

    /**
     * Read from the launching intent in initViews; it stays 0 when the extra or the bundle is
     * missing.
     */
    long accountMemberId;
    private RecyclerView recyclerView = null;
    private ProgressWheel progressWheel = null;

    FolderListAdapter folderAdapter = null;

    /**
     * 0 means "no scroll restore"; showFolders skips scrolling for it.
     */
    private int firstVisiblePosition = 0;

    private FolderLoadTask folderLoadTask = null;

    private ViewStateListener itemClickListener = (v,position)-> {
        onFolderSelected(v,position);
    };

    private void initViews() {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBarChooseFolderActivity);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.CHOOSE_FOLDER_LOCATION, darkTheme);
        actionBar.setTitle(getString(R.string.choose_folder_activity_title));
        actionBar.setOnUpButtonClickListener(v-> {
            onUpClicked(v);
        });

        progressWheel = findViewById(R.id.ProgressBarChooseFolderActivity);
        recyclerView = findViewById(R.id.RecyclerViewChooseFolderActivity);
        recyclerView.setItemAnimator(new FolderItemAnimator());
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter reports row taps through itemClickListener, so onFolderSelected receives
        // adapter positions.
        folderAdapter = new FolderListAdapter(this, darkTheme);
        folderAdapter.setFolderClickListener(itemClickListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(folderAdapter);
        if(getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                accountMemberId = bundle.getLong("EXTRA_ACC_MEMBER_ID");
            }
        }
    }

    private void onUpClicked(View v) {
        onBackPressed();
    }

    private void onFolderSelected(View v, int position) {
        // position is used as an index into the adapter's current items, so it must be a valid position
        // in that list.
        TypedBundle item = folderAdapter.getItems().get(position);
        // A row without extras returns "", which AddFolderActivity shows as the main folder and
        // uses as the top-level parent.
        String folderId = "";
        if(item.getExtras() != null) {
            folderId = item.getExtras().getString("EXTRA_KEY_FOLDER_ID", "");
        }

        Intent result = new Intent();
        result.putExtra("EXTRA_KEY_PARENT_ID", folderId);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Any running task is replaced. Because onStart calls this, the list reloads each time the
     * activity comes back to the foreground.
     */
    private void loadFolders() {
        if(folderLoadTask != null) {
            folderLoadTask.cancel(true);
            folderLoadTask = null;
        }
        folderLoadTask = new FolderLoadTask(accountMemberId);
        folderLoadTask.setListener(this);
        AsyncTaskInstrumentation.execute(folderLoadTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_folder);
        initViews();
        // The saved position is kept here until showFolders applies it, since the list is still
        // empty at this point.
        if (savedInstanceState != null) {
            //restore state
            firstVisiblePosition = savedInstanceState.getInt("first_visible_position");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //save state
        outState.putInt("first_visible_position", layoutManager.findFirstVisibleItemPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadFolders();
    }

    @Override
    protected void onStop() {
        // The listener is detached before cancelling so a late result cannot touch the views of a
        // stopped activity.
        if(folderLoadTask != null) {
            folderLoadTask.detachListener();
            folderLoadTask.cancel(true);
            folderLoadTask = null;
        }
        super.onStop();
    }

    @Override
    public void showFolders(List<TypedBundleItem> messageItems) {
        // A null or empty result leaves the current items and the adapter untouched; hiding the
        // progress wheel happens separately through hideProgress.
        if (messageItems != null && messageItems.size() > 0) {
            folderAdapter.setItems(messageItems);
            folderAdapter.notifyDataSetChanged();
            // Example: after rotation with row 12 at the top, the saved value 12 scrolls row 12
            // into view once the new items are set. 0 is skipped because a fresh list already
            // starts at the top.
            if (firstVisiblePosition != 0) {
                recyclerView.scrollToPosition(firstVisiblePosition);
            }
        }
    }

    @Override
    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
    }
}
