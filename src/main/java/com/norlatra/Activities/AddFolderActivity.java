/*
 * Lets the user name a new folder, optionally pick a parent folder, and create it for one account
 * in the background. initViews wires the name field, location row and action bar, and reads the
 * active account's member id. If no id is known, onStart shows an account picker that sets it. The
 * location row opens ChooseFolderLocationActivity with request code 700, and onActivityResult
 * stores the returned parent id and updates the icon and label. The action bar's add event checks
 * the name and starts a FolderCreateTask; its callbacks show progress and then finish with
 * RESULT_OK, and onStop cancels any running task.
 */
package com.norlatra.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Adapters.ComposerChooserAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Member;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.items.ActionBundle;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.animation.ViewStateListener;
import com.norlatra.dialogs.ListDialog;
import com.norlatra.tasks.FolderCreateTask;
import com.norlatra.listeners.pager.PagerListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.util.ArrayList;

@Instrumented
public class AddFolderActivity extends BaseActivity2 implements View.OnClickListener, CustomActionBar.OnActionBarEventListener, PagerListener {

    private CustomActionBar actionBar = null;
    private EditText folderNameEditText = null;

    private LinearLayout locationLayout = null;
    private ImageView folderIconView = null;
    private TextView folderLocationText = null;

    /**
     * Stays 0 until initViews or the account picker sets it. onStart treats exactly 0 as "no
     * account known". The picker can also store -1 when its extras lack the key.
     */
    long accountMemberId;
    /**
     * An empty string means the new folder goes at the top level. onActivityResult turns a null
     * extra into "" so later isEmpty and isFolderNameFree calls always get a non-null value.
     */
    private String parentFolderId = "";

    /**
     * At most one creation task is kept. createFolder and onStop both detach and cancel it before
     * dropping the reference.
     */
    private FolderCreateTask folderCreateTask = null;

    private View.OnClickListener upButtonListener = v-> {
        onUpClicked(v);
    };

    /**
     * Detaching before cancelling stops a cancelled task from calling back into this activity. The
     * new task is bound to the accountMemberId current at this moment, and this activity receives
     * its onFolderCreateStarted and onFolderCreated callbacks.
     */
    private void createFolder(String folderName, String parentId) {
        if (folderCreateTask != null) {
            folderCreateTask.detachListener();
            folderCreateTask.cancel(true);
            folderCreateTask = null;
        }
        folderCreateTask = new FolderCreateTask(folderName, parentId, accountMemberId);
        folderCreateTask.setListener(this);
        AsyncTaskInstrumentation.execute(folderCreateTask);
    }

    private void initViews() {
        actionBar = findViewById(R.id.CustomActionBarAddFolderActivity);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.ADD_FOLDER, darkTheme);
        actionBar.setOnUpButtonClickListener(upButtonListener);
        actionBar.setOnActionBarEventListener(this);
        folderNameEditText = findViewById(R.id.EditTextFolderNameAddFolderActivity);
        // The add button is enabled for any non-empty text, including spaces only. That is why
        // onActionBarEvent checks isNotBlank again before creating anything.
        folderNameEditText.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                actionBar.setAddFolderButtonEnabled(s.length() > 0);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });

        locationLayout = findViewById(R.id.LinearLayoutFolderLocationAddFolderActivity);
        locationLayout.setOnClickListener(this);
        CircleCustomImageView roundedAvatar = findViewById(R.id.RootUserAvatarCustomRoundedCornersImageView);
        TextView accountLetters = findViewById(R.id.TextViewAvatarLettersAddFolderActivity);
        folderIconView = findViewById(R.id.FolderIconAddFolderActivity);
        folderLocationText = findViewById(R.id.TextViewFolderLocationAddFolderActivity);

        TypefaceHelper.applyTypeface(getWindow().getDecorView(), "fonts/roboto-medium.ttf",
                new int[]{R.id.EditTextFolderNameAddFolderActivity, R.id.TextViewFolderLocationLabelAddFolderActivity,
                        R.id.TextViewFolderLocationAddFolderActivity});

        TypefaceHelper.applyTypeface(getWindow().getDecorView(), "fonts/roboto-bold.ttf",
                new int[]{R.id.TextViewAvatarLettersAddFolderActivity});

        // With no active account this returns early and leaves accountMemberId at 0, which makes
        // onStart show the picker. The typefaces above are applied either way.
        AccountRepository accRepository = new AccountRepository();
        Member activeAccount = accRepository.getActive();
        if (activeAccount == null) {
            return;
        }
        accountMemberId = activeAccount.getMemberId();
    }

    private void onUpClicked(View v) {
        onBackPressed();
    }

    /**
     * Trims before testing, so "  " becomes "" and returns false. str must be non-null; the only
     * caller passes Editable.toString().
     */
    private boolean isNotBlank(final String str) {
        return !str.trim().isEmpty();
    }

    private void reattachActionBarListener() {
        actionBar.setOnActionBarEventListener(this);
    }

    private void reattachLocationListener() {
        locationLayout.setOnClickListener(this);
    }

    @Override
    public void onFolderCreated() {
        hideProgressDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFolderCreateStarted() {
        showProgressDialog(getString(R.string.activity_composer_progress_sync_contacts_info));
    }

    private void showAccountPicker() {
        AccountRepository accountRepository = new AccountRepository();
        // If the repository returns no items, no dialog appears and accountMemberId stays 0.
        ArrayList items = new ArrayList<>(accountRepository.getAccountMenuItems());

        if(items.size() > 0) {
            final ComposerChooserAdapter adapter = new ComposerChooserAdapter();
            ListDialog.ListDialogBuilder accountPicker = new ListDialog.ListDialogBuilder<>();
            accountPicker.setItems(items);
            accountPicker.setCancelable(false);
            accountPicker.setTitle(getString(R.string.alert_choose_account_title));
            accountPicker.setAdapter(adapter);
            accountPicker.setItemClickListener(new ViewStateListener() {
                @Override
                public void onViewStateChanged(View view, int position) {
                    ActionBundle bundle = adapter.getItem(position);
                    Bundle extras = bundle.getExtras();
                    // A row without the member id extra yields -1. Because -1 is not 0, onStart
                    // does not reopen the picker for it.
                    accountMemberId = extras.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);
                }
            });
            accountPicker.setDismissOnItemClick(true);
            Dialog dialog = accountPicker.build(this);
            // The picker is not cancelable, so this listener gives the user a way out: releasing
            // Back finishes the whole activity. It returns false so the dialog's own key handling
            // still runs.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        finish();
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onActionBarEvent(CustomActionBar.ActionBarEvent event) {
        // The listener is removed first so repeated taps are ignored. The postDelayed call below
        // restores it after 500 ms whatever the outcome: created, rejected or blank.
        actionBar.setOnActionBarEventListener(null);
        switch (event) {
            case ADD_FOLDER:
                if (isNotBlank(folderNameEditText.getText().toString())) {
                    FolderDBWrapper dbw = new FolderDBWrapper();
                    String newFolderName = folderNameEditText.getText().toString().trim();
                    // The comparison uses the trimmed name and is case-sensitive. For example,
                    // "Inbox" is rejected here, while "inbox" goes on to the database check.
                    if(newFolderName.equals("Inbox") ||
                            newFolderName.equals("Drafts") ||
                            newFolderName.equals("Sent Items") ||
                            newFolderName.equals("Deleted Items") ||
                            newFolderName.equals("Outbox") ||
                            newFolderName.equals("Junk Mail")
                    ) {
                        Toast.makeText(this, getString(R.string.toast_folder_exists, newFolderName), Toast.LENGTH_LONG).show();
                    } else {
                        // Uniqueness is checked only among folders with the same parent and the
                        // same account, so one name can exist under different parents.
                        if (dbw.isFolderNameFree(newFolderName, parentFolderId, accountMemberId)) {
                            createFolder(newFolderName, parentFolderId);
                        } else {
                            Toast.makeText(this, getString(R.string.toast_folder_exists, newFolderName), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Clearing the field also disables the add button through the TextWatcher
                    // before the alert is shown.
                    folderNameEditText.setText("");
                    showAlertDialog(getString(R.string.error), getString(R.string.alert_add_folder_empty_name), null, true);
                }
                actionBar.postDelayed(()-> {
                    reattachActionBarListener();
                }, 500);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 700 matches the request code passed in onClick. A cancelled or other result leaves the
        // previously chosen parent and its display unchanged.
        if(requestCode == 700 && resultCode == RESULT_OK) {
            if(data != null && data.hasExtra("EXTRA_KEY_PARENT_ID")) {
                parentFolderId = data.getStringExtra("EXTRA_KEY_PARENT_ID");
                if(parentFolderId == null) {
                    parentFolderId = "";
                }

                if(parentFolderId.isEmpty()) {
                    folderIconView.setImageResource(R.drawable.side_menu_folder_icon);
                    folderLocationText.setText(R.string.choose_folder_activity_main_folder);
                } else {
                    // A non-empty id is looked up so the row shows that folder's display name and
                    // its theme-aware icon instead of the raw id.
                    FolderManager folderManager = new FolderManager(this);

                    MessageRecord folderRecord = folderManager.getFolderById(parentFolderId);
                    folderLocationText.setText(FolderManager.getFolderDisplayName(folderRecord, this));
                    folderIconView.setImageResource(FolderManager.getFolderIconRes(folderRecord, null, darkTheme));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.LinearLayoutFolderLocationAddFolderActivity:
                // This is the same 500 ms debounce as the action bar: the row ignores clicks until
                // reattachLocationListener runs, so double taps do not open two pickers.
                locationLayout.setOnClickListener(null);
                Intent intent = new Intent(this, ChooseFolderLocationActivity.class);
                intent.putExtra("EXTRA_ACC_MEMBER_ID", accountMemberId);
                startActivityForResult(intent, 700);
                locationLayout.postDelayed(()-> {
                    reattachLocationListener();
                }, 500);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_folder);
        // Status bar colouring needs API 21 or higher and is applied only for the dark theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && darkTheme) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.custom_statusbar_gray_bg_color_dark));
        }
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not just the first. Only the value 0 triggers the picker.
        if(accountMemberId == 0) {
            showAccountPicker();
        }
    }

    @Override
    protected void onStop() {
        // Cancelling here means a creation still running when the activity stops is dropped and is
        // not restarted by onStart. Detaching first keeps a late result from calling finish or
        // dialogs on a stopped activity.
        if(folderCreateTask != null) {
            folderCreateTask.detachListener();
            folderCreateTask.cancel(true);
            folderCreateTask = null;
        }
        super.onStop();
    }
}
