/*
 * Keeps e-mail signatures in step between the local signature table and the server using blocking
 * Retrofit execute calls, so every method must run off the Android main thread.
 * syncLoadAllSignatures pulls the server list for an account and saves it locally. The delete,
 * insert and update passes each read the records pending that action and send one request per
 * record. Only an HTTP 200 leads to a local write, so a failed record's local row is not touched.
 */
package com.norlatra.sync.message.sygnature;

import com.norlatra.Model.Member;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureJsonWrapper;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureModel;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureModelSync;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureOneItem;
import com.norlatra.util.Logger;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SignatureSyncController {

    private static final String TAG = SignatureSyncController.class.getName();

    /**
     * Only an exact 200 counts as success; other 2xx codes such as 201 or 204 are treated like
     * failures.
     */
    public static final int SUCCESS_REQUEST_CODE = 200;
    private Mail2WorldApi mMail2WorldApi;
    private SignatureDBWrapper mSignatureDBWrapper;

    public SignatureSyncController(Mail2WorldApi mail2WorldApi, SignatureDBWrapper signatureDBWrapper) {
        mMail2WorldApi = mail2WorldApi;
        mSignatureDBWrapper = signatureDBWrapper;
    }

    public void syncLoadAllSignatures(Member activeAccount) {
        try {
            Call<SettingSignatureJsonWrapper> call = mMail2WorldApi.getSignaturesRequest(activeAccount.getAccountEmail(), activeAccount.getAlias());
            Response<SettingSignatureJsonWrapper> execute = call.execute();
            // body() is null for a non-2xx response; the resulting NullPointerException is caught
            // below and logged as an error, and saveSignatures is not called.
            SettingSignatureModelSync settingSignaturModelSync = execute.body().getSettingSignaturModelSync();
            mSignatureDBWrapper.saveSignatures(activeAccount.getMemberId(), settingSignaturModelSync.getSignatureDataModels());
        } catch (IOException exception) {
            Logger.logWarningWithCause(TAG, exception.getMessage(), exception);
        } catch (Exception e) {
            // Catching every other exception means no failure of the full load reaches the caller,
            // including a null activeAccount.
            Logger.logErrorWithCause(TAG, e.getMessage(), e);
        }
    }


    public void syncDeletedSignatures() {
        List<SettingSignatureModel> needDeletedAction = mSignatureDBWrapper.getSignaturesWhichNeedDelete();

        for (SettingSignatureModel settingSignatureModel : needDeletedAction) {
            SettingSignatureOneItem settingSignatureOneItem = new SettingSignatureOneItem(settingSignatureModel);
            Call<SettingSignatureOneItem> call = mMail2WorldApi.deleteSignatureRequest(settingSignatureOneItem, settingSignatureModel.getEmail(),
                    settingSignatureModel.getSignatureDataModel().getName(), settingSignatureModel.getToken());
            try {
                Response<SettingSignatureOneItem> response = call.execute();
                // The local record is removed only after the server confirms the delete; otherwise
                // it is left in place.
                if (response.code() == SUCCESS_REQUEST_CODE) {
                    mSignatureDBWrapper.removeSignature(settingSignatureModel.getLocalId());
                }
            } catch (IOException exception) {
                // Only IOException is handled, so one network failure skips just this record; any
                // other exception ends the loop.
                Logger.logWarningWithCause(TAG, exception.getMessage(), exception);
            }
        }
    }

    public void syncInsertedSignatures() {
        List<SettingSignatureModel> needInsertedAction = mSignatureDBWrapper.getSignaturesWhichNeedInsert();

        for (SettingSignatureModel settingSignatureModel : needInsertedAction) {
            SettingSignatureOneItem settingSignatureOneItem = new SettingSignatureOneItem(settingSignatureModel);
            Call<SettingSignatureOneItem> call = mMail2WorldApi.createSignatureRequest(settingSignatureOneItem, settingSignatureModel.getEmail(), settingSignatureModel.getToken());
            // Each record is sent and its result applied before the next one, one request at a
            // time.
            applyRequestAndUpdateSignature(call, settingSignatureModel.getLocalId());

        }
    }

    public void syncUpdatedSignatures() {
        List<SettingSignatureModel> needUpdateActions = mSignatureDBWrapper.getSignaturesWhichNeedUpdate();

        for (SettingSignatureModel settingSignatureModel : needUpdateActions) {
            SettingSignatureOneItem settingSignatureOneItem = new SettingSignatureOneItem(settingSignatureModel);

                Call<SettingSignatureOneItem> call = mMail2WorldApi.updateSignatureRequest(settingSignatureOneItem, settingSignatureModel.getEmail(),
                        settingSignatureModel.getSignatureDataModel().getName(), settingSignatureModel.getToken());
                applyRequestAndUpdateSignature(call, settingSignatureModel.getLocalId());

        }
    }

    /**
     * Shared by insert and update: on a 200 with a body, passes the server signature id from the
     * response along with the local id to setNoneSignatureAction. A null body or any other code
     * changes nothing locally.
     */
    private void applyRequestAndUpdateSignature(Call<SettingSignatureOneItem> call, int localId) {
        try {
            Response<SettingSignatureOneItem> execute = call.execute();
            if (execute.code() == SUCCESS_REQUEST_CODE) {
                SettingSignatureOneItem settingSignatureOneItem = execute.body();
                if (settingSignatureOneItem != null) {
                    mSignatureDBWrapper.setNoneSignatureAction(settingSignatureOneItem.getSettingSignaturModelSync()
                            .getSignatureDataModel().getServerSignatureId(), localId);
                }
            }
        } catch (IOException exception) {
            Logger.logWarningWithCause(TAG, exception.getMessage(), exception);
        }
    }
}
