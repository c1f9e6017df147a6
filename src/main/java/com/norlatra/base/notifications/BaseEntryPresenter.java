/*
 * Shared base for presenters that manage a list of email entries. It checks a typed token against
 * the current entries for a duplicate, then combines that with an email-or-domain format check.
 * checkEntryForDialog sends the result to an input dialog's positive button. checkEntry sends it
 * through onEmailValidated to addEntry, showDuplicate or showInvalid, which subclasses supply
 * through EntryView, and reports the outcome to a ToggleCallback.
 */
package com.norlatra.base.notifications;

import com.norlatra.Model.Participant;
import com.norlatra.Model.SenderSetting;
import com.norlatra.Model.state.XItem;
import com.norlatra.ToolsAndConstants.EmailUtils;
import com.norlatra.base.RxPresenter;
import com.norlatra.callbacks.ToggleCallback;
import com.norlatra.dialogs.InputDialog;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseEntryPresenter<T extends Participant> extends RxPresenter implements EntryView<T> {

    /**
     * Enables the dialog's positive button only when the token is a valid email or domain and no
     * other entry already has that email. Pass null as sender when adding a new entry, so that
     * every match counts as a duplicate.
     */
    protected void checkEntryForDialog(final CharSequence token, final InputDialog dialog, final SenderSetting sender, final List<T> entries) {
        // observeOn comes before flatMap, so the duplicate scan and the subscriber both run on the
        // main thread; only the just emission is on the computation scheduler.
        Observable.just(token).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<CharSequence, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(CharSequence text) {
                boolean isExist = false;
                for (T item : entries) {
                    // isExist is overwritten for each entry, and the loop breaks at the first hit,
                    // so any match wins. The comparison is exact String equality. Example: entries
                    // a@x and b@x, editing a@x with token a@x gives false on both passes, so there
                    // is no duplicate; token b@x gives true on the second pass.
                    isExist = item.getEmail().equals(text.toString());
                    // the sender being edited is not counted as its own duplicate
                    if (sender != null) {
                        if (isExist && !sender.equals(item)) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                    }

                    if (isExist) {
                        break;
                    }
                }

                return Observable.just(isExist);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isDuplicate) {
                boolean isEnabled = (EmailUtils.isValidEmail(token.toString()) || EmailUtils.isValidDomain(token.toString())) && !isDuplicate;
                dialog.setPositiveButtonEnabled(isEnabled);
            }
        });
    }

    /**
     * Runs the same duplicate scan as checkEntryForDialog, but takes the edited sender from the
     * item; the result goes to onEmailValidated on the main thread.
     */
    protected void checkEntry(final String token, final XItem item, final ToggleCallback callback, final List<T> entries) {
        Observable.just(token).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<CharSequence, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(CharSequence text) {
                boolean isExist = false;
                for (T entry : entries) {
                    isExist = entry.getEmail().equals(text.toString());
                    // the sender being edited is not counted as its own duplicate
                    if (item.getSender() != null) {
                        if (isExist && !item.getSender().equals(entry)) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                    }

                    if (isExist) {
                        break;
                    }
                }

                return Observable.just(isExist);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean exist) {
                onEmailValidated(token, callback, exist);
            }
        });
    }

    private void onEmailValidated(String token, ToggleCallback callback, Boolean isExist) {
        // Duplicates are reported before format errors, so a malformed token that is also a
        // duplicate gets showDuplicate. The callback receives true only when the entry was added.
        boolean validated = ((EmailUtils.isValidEmail(token) || EmailUtils.isValidDomain(token)) && !isExist);

        if (validated) {
            addEntry(token);
            callback.onResult(true);
        } else if (isExist) {
            showDuplicate();
            callback.onResult(false);
        } else {
            showInvalid();
            callback.onResult(false);
        }
    }
}
