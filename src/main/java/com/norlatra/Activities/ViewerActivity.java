/*
 * Shows the picture attachments of one message, or a single attachment looked up by local id, in a
 * ViewPager. The custom action bar shows the current file's name and size. onCreate sets up the
 * views, and once write-storage permission is held or granted it reads the intent and loads
 * attachments on a background thread. That thread hands off to the UI thread to fill the adapter
 * and jump to the requested page. Selecting a page requests the file's download when it is
 * missing. The overflow menu shares the file or uploads it to drive for the active account.
 */
package com.norlatra.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.norlatra.Adapters.AttachmentPagerAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Fragments.AttachmentFragment;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.DriveFileHandler;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.ui.menu.MenuItem;
import com.telmex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Activity that shows picture attachments in a pager.
 */
public class ViewerActivity extends BaseActivity2 implements
		CustomActionBar.OnActionBarEventListener {

	// Views
	private CustomActionBar actionBar = null;
	private ViewPager viewPager = null;
	private AttachmentPagerAdapter adapter = null;
	private FrameLayout progressContainer = null;

	/**
	 * Created by loadMessageAttachments on the calling thread so the load thread can post adapter
	 * updates back; onDestroy removes anything still pending.
	 */
	private Handler handler;

	// Data
	private ArrayList<Attachment> attachments = new ArrayList<>();
	private String messageId = null;
	/**
	 * Page to show after loading. It stays -1 until the intent is read, where it defaults to 0.
	 */
	private int attachmentPosition = -1;
	/**
	 * At most one load thread is tracked; starting a new load interrupts and replaces the previous
	 * one.
	 */
	private Thread loadThread = null;

	private void loadMessageAttachments(final String messageId) {
		if (loadThread != null) {
			loadThread.interrupt();
			loadThread = null;
		}
		handler = new Handler();
		loadThread = new Thread() {
			@Override
			public void run() {
				super.run();
				AttachmentsDBWrapper attachmentWrapper = new AttachmentsDBWrapper();
				// Fetches only the picture attachments of the message.
				List<Attachment> attachments = attachmentWrapper
						.getPicturesAttachmentIDsByMessageId(messageId);
				// A null or empty result closes the viewer with RESULT_CANCELED.
				if (attachments != null && !attachments.isEmpty()) {
					// the adapter must be updated on the UI Thread
					ViewerActivity.this.attachments = (ArrayList<Attachment>)
							attachments;
					// The adapter and pager are touched only on the UI thread.
					handler.post(() -> updateAdapter());
				} else {
					// no attachments for this message - close
					setResult(RESULT_CANCELED);
					finish();
				}
			}

			// Sets the adapter data, selects attachmentPosition, and only then refreshes the
			// title, because the title reads the pager's current item.
			private void updateAdapter() {
				adapter.setAttachments(ViewerActivity.this.attachments);
				adapter.notifyDataSetChanged();
				viewPager.setCurrentItem(attachmentPosition);
				updateActionBarTitle();
				setProgressVisible(false);
			}
		};
		// load the attachments data off the UI thread
		loadThread.start();
	}

	private void loadSingleAttachment(final long localAttachmentId) {
		if (loadThread != null) {
			loadThread.interrupt();
			loadThread = null;
		}

		loadThread = new Thread() {
			@Override
			public void run() {
				super.run();
				final Attachment attachment = new AttachmentsDBWrapper()
						.getByLocalID(localAttachmentId);
				if (attachment != null) {
					// Appends to the existing list rather than replacing it.
					attachments.add(attachment);
					runOnUiThread(() -> updateAdapter());
				} else {
					// attachment not found - close
					setResult(RESULT_CANCELED);
					finish();
				}
			}

			private void updateAdapter() {
				adapter.setAttachments(attachments);
				adapter.notifyDataSetChanged();
				viewPager.setCurrentItem(attachmentPosition);
				updateActionBarTitle();
				setProgressVisible(false);
			}
		};
		loadThread.start();
	}

	private void setupViews() {
		// Uses the dark status bar color only when the dark theme is on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && darkTheme) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(
					ContextCompat.getColor(this, R.color.custom_statusbar_gray_bg_color_dark));
		}

		// ActionBar
		actionBar = (CustomActionBar) findViewById(R.id.CustomActionBarActivityViewer);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.VIEWER, darkTheme);
		actionBar.setOnUpButtonClickListener(this::onUpButtonClick);
		actionBar.setOnActionBarEventListener(this);
		actionBar.showTitleContainer();
		progressContainer = (FrameLayout) findViewById(R.id.FrameLayoutProgressActivityViewer);

		// Content
		viewPager = (ViewPager) findViewById(R.id.ViewPagerActivityViewer);
		adapter = new AttachmentPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// ViewPager raises any limit below 1 to its default of 1, so neighbouring pages are still
		// created.
		viewPager.setOffscreenPageLimit(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each newly selected page is checked for download and updates the title.
				Attachment currentAttachment = adapter.getAttachment(viewPager
						.getCurrentItem());
				downloadIfNeeded(currentAttachment);
				updateActionBarTitle();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void onUpButtonClick(View view) {
		// If back handling throws IllegalStateException, the activity closes through
		// supportFinishAfterTransition instead.
		try {
			onBackPressed();
		} catch (IllegalStateException e) {
			supportFinishAfterTransition();
		}
	}

	private void handleOverflowAction(Uri attachmentUri, Attachment attachment, AdapterView<?> parent, View view,
									  int position, long id) {
		// The action is the type of the row tapped in the popup's adapter.
		MenuItem.MenuItemType item = ((MenuItem) parent.getAdapter().getItem(position))
				.getType();
		switch (item) {
			case SHARE:
				if (attachmentUri != null) {
					// Sends a one-item stream list with a wildcard MIME type through a chooser.
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
					ArrayList<Uri> uris = new ArrayList<>();
					uris.add(attachmentUri);
					shareIntent.putParcelableArrayListExtra(
							Intent.EXTRA_STREAM, uris);
					shareIntent.setType("*/*");
					startActivity(Intent.createChooser(shareIntent,
							getString(R.string.dialog_share_attachments)));
				} else {
					showToast(getString(R.string.toast_can_not_share_attachment), Toast.LENGTH_LONG);
				}
				break;
			case SAVE_TO_DRIVE:
				// Builds the upload file from this message's id and the attachment's original file
				// name.
				File attachmentFile = FileUtils.getAttachmentFile(this, getMessageId(), attachment.getOriginalFileName());
				Uri fileUri = Uri.fromFile(attachmentFile);
				if (fileUri != null) {
					uploadFile(fileUri);
				} else {
					showToast(getString(R.string.toast_can_not_save_attachment_to_drive), Toast.LENGTH_LONG);
				}
				break;
			default:
				break;
		}
		// The popup closes after every selection, including types that are not handled here.
		dismissPopupMenu();
	}

	private void reattachActionBarListener() {
		this.actionBar.setOnActionBarEventListener(
				this);
	}

	/**
	 * A message id extra takes precedence over the single-attachment flag, and an intent with
	 * neither, or no intent at all, closes the viewer. For example, an intent that carries both
	 * extras loads the whole message.
	 */
	private void loadAttachmentsFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			attachmentPosition = intent.getIntExtra(
					"EXTRA_KEY_ATTACHMENT_POSITION", 0);
			if (intent
					.hasExtra("EXTRA_KEY_MESSAGES_ID")) {
				setMessageId(intent
						.getStringExtra("EXTRA_KEY_MESSAGES_ID"));
				loadMessageAttachments(getMessageId());
			} else if (intent.hasExtra("EXTRA_KEY_OPEN_SINGLE_ATTACHMENT")) {
				// load a single attachment by its local ID
				long attachmentID = intent.getLongExtra(
						"EXTRA_KEY_LOCAL_ATTACHMENT_ID", 0);
				// The id defaults to 0 when its extra is missing, and the lookup result then
				// decides whether the viewer closes.
				loadSingleAttachment(attachmentID);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	private void updateActionBarTitle() {
		Attachment currentAttachment = adapter.getAttachment(viewPager
				.getCurrentItem());
		// The subtitle is the size passed through AppUtils.formatBytes.
		getActionBarView().setTitle(currentAttachment.getOriginalFileName());
		getActionBarView().setSubtitle(
				AppUtils.formatBytes(currentAttachment
						.getSize()));
	}

	/**
	 * Uploads the file at the given URI for the active account
	 *
	 * @param fileUri
	 *            the URI of the file to upload
	 */
	private void uploadFile(final Uri fileUri) {
		if (fileUri == null)
			return;
		showProgressDialog(getString(R.string.alert_upload_file_title));
		Thread uploadFileThread = new Thread(new Runnable() {
			// Set on the worker thread and read in onUploadFinished, which is posted to the UI
			// thread only after it is set.
			boolean success = true;

			@Override
			public void run() {
				Member account = new AccountRepository().getActive();
				DriveFileHandler fileHandler = new DriveFileHandler();
				if (!fileHandler.uploadFileForAccount(ViewerActivity.this, fileUri.toString(), account)) {
					success = false;
				}

				runOnUiThread(() -> onUploadFinished(fileHandler));
			}

			private void onUploadFinished(DriveFileHandler fileHandler) {
				ViewerActivity.this.hideProgressDialog();

				if (success) {
					showToast(getString(R.string.toast_file_uploaded), Toast.LENGTH_LONG);
				} else {
					String errorMessage = fileHandler.getErrorMessage();
					// An empty handler message falls back to the generic upload-failed toast.
					if (errorMessage.isEmpty()) {
						showToast(getString(R.string.toast_failed_upload_file), Toast.LENGTH_LONG);
					} else {
						showToast(errorMessage, Toast.LENGTH_LONG);
					}
				}
			}
		});
		uploadFileThread.start();
	}

	// ================================= Public Methods
	// ========================================//

	/**
	 * Requests a download of the attachment's file unless it is already on
	 * disk or currently downloading
	 *
	 * @param attachment
	 *            The attachment whose file we may need to download before
	 *            viewing
	 */
	public void downloadIfNeeded(Attachment attachment) {
		// can we locate the attachment in DISK?
		if (!FileUtils.attachmentFileExists(this, attachment.getMessageId(),
				attachment.getLocalFileName())) {
			// is the attachment currently in downloading?
			if (attachment.getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
				// A download is requested only when the file is missing and not already
				// downloading, so swiping back to a page does not queue a duplicate.
				AttachmentDownloaderService.sendRequest(attachment, 101, false);
			}
		}
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	/**
	 * Case-insensitive linear search on server ids. It returns the first match, or -1 when nothing
	 * matches.
	 */
	public int indexOfServerId(String attachmentServerId) {
		for (int i = 0; i < attachments.size(); i++) {
			if (attachments.get(i).getServerId()
					.equalsIgnoreCase(attachmentServerId)) {
				return i;
			}
		}
		return -1;
	}

	public AttachmentFragment getCurrentFragment() {
		// Asks the adapter for the fragment at the pager's current page.
		return (AttachmentFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
	}

	public CustomActionBar getActionBarView() {
		return actionBar;
	}

	public String getMessageId() {
		return messageId;
	}

	// ================================= Events Listener - Interface Callbacks
	// ========================================//

	@Override
	public void onActionBarEvent(CustomActionBar.ActionBarEvent event) {
		// Detached here and reattached 500 ms later at the end of this method, so taps within that
		// window are ignored.
		actionBar.setOnActionBarEventListener(null);
		// ignore action bar events while the attachment is downloading
		if (getCurrentFragment().getAttachment().getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
			switch (event) {
				case OVERFLOW_MENU:
					ArrayList<MenuItem> overflowMenuItems = getOverflowMenuItems();

					// The menu is the bar's width less one padding, and its Y offset is minus the
					// bar's height plus that padding. For example, a 1080 px bar with 24 px
					// padding gives a 1056 px menu, and a 168 px height gives -144.
					actionBar.measure(0, 0);
					int marginForMenu = getResources()
							.getDimensionPixelOffset(
									R.dimen.action_menu_common_padding);
					int menuWdith = actionBar.getWidth()
							- marginForMenu;
					int menuLocY = -actionBar.getHeight()
							+ marginForMenu;
					Attachment attachment = getCurrentFragment().getAttachment();
					Uri attachmentUri = null;
					// A file already stored under the original name gives its URI. Otherwise the
					// attachment's local URI path is parsed. While the attachment is downloading
					// the URI stays null, and sharing then shows a toast.
					if (attachment.getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING &&
							FileUtils.attachmentFileExists(
							ViewerActivity.this, getMessageId(),
							attachment.getOriginalFileName())) {
						attachmentUri = FileUtils.getAttachmentUri(
								ViewerActivity.this, getMessageId(),
								attachment.getOriginalFileName());
					} else if (attachment.getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
						// in case the file is not fully downloaded but has a
						// tempURI, we should use that instead
						String attachmentDownloadedUri = attachment
								.getLocalURIPath();
						attachmentUri = Uri.parse(attachmentDownloadedUri);
					}
					// Copied into an effectively final local so the lambda can capture it.
					Uri finalAttachmentUri = attachmentUri;
					showPopupMenu(actionBar,
							menuWdith, menuLocY, overflowMenuItems,
							(parent, view, position, id) -> handleOverflowAction(finalAttachmentUri, attachment, parent, view, position, id));
					break;
				default:
					break;
			}
		}

		actionBar.postDelayed(() -> reattachActionBarListener(), 500);
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setProgressVisible(boolean visible) {
		if (visible) {
			progressContainer.setVisibility(View.VISIBLE);
		} else {
			progressContainer.setVisibility(View.GONE);
		}
	}

	// ============================ Activity Life-cycle callbacks
	// ===============================//

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null to super.onCreate keeps fragments from a previous instance from being
		// restored. A non-null saved state instead closes the viewer with the permission-denied
		// toast.
		super.onCreate(null); // don't save destroyed state
		setContentView(R.layout.activity_viewer);

		setupViews();
		if (savedInstanceState != null) {
			showToast(getString(R.string.activity_viewer_permission_denied),
					Toast.LENGTH_LONG);
			finish();
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_CONTACTS}, 0);
				} else {
					loadAttachmentsFromIntent();
				}
			}
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_CONTACTS}, 0);
			}

		} else {
			loadAttachmentsFromIntent();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * After permission requests, load the attachments if the first
	 * permission was granted, otherwise close
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 0) {
			// Only the first result, write storage, decides. An empty result array counts as
			// denied and closes the viewer.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadAttachmentsFromIntent();
			} else {
				showToast(getString(R.string.activity_viewer_permission_denied),
						Toast.LENGTH_LONG);
				finish();
			}
		}
	}

}
