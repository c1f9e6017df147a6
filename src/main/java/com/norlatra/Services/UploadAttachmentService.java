/*
 * Uploads picked files for an account in the background: enqueueUpload packs the URI list and
 * member id into an intent, and onHandleWork looks up the member, uploads each URI through
 * DriveFileHandler and shows one toast per file.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.DriveFileHandler;
import com.telmex.R;

import java.util.ArrayList;

public class UploadAttachmentService extends androidx.core.app.JobIntentService {

    /**
     * Queues uploads of the given URIs for the member id passed as memberId. Every call uses job
     * id 1001, since enqueueWork expects one id per service class.
     */
    public static void enqueueUpload(ArrayList<String> arrUri, long memberId) {

        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), UploadAttachmentService.class);
        intent.setAction("ACTION_INTENT_UPLOAD");
        intent.putExtra("ARGS_ARR_URI", arrUri);
        intent.putExtra("ARGS_LONG_MEMBERID", memberId);
        enqueueWork(Mail2WorldApplication.getAppContext(), UploadAttachmentService.class, 1001, intent);

    }

    @Override
    protected void onHandleWork(Intent intent) {

        AccountRepository accountRepository;
        Member member;
        long memberId;
        ArrayList<String> arrUri;

        accountRepository = new AccountRepository();
        // A missing member id defaults to 0 and is looked up like any other.
        memberId = intent.getLongExtra("ARGS_LONG_MEMBERID", 0);
        member = accountRepository.getByMemberId(memberId);
        arrUri = intent.getStringArrayListExtra("ARGS_ARR_URI");

        DriveFileHandler fileHandler;
        fileHandler = new DriveFileHandler();

        // Uploads run one after another, so a slow file delays the rest.
        for (String uri : arrUri) {
            final boolean uploaded = fileHandler.uploadFileForAccount(Mail2WorldApplication.getAppContext(), uri, member);
            // onHandleWork runs on a worker thread, so the toast is posted to the main looper;
            // uploaded is final so the runnable can capture it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Mail2WorldApplication.getAppContext(), (uploaded ? R.string.toast_file_uploaded : R.string.toast_failed_upload_file),
                            Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

}
