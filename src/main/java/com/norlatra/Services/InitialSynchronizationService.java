/*
 * Runs at most one initial message sync thread per member. Start intents carry KEY_COMMAND: 1
 * stops any existing thread for the member and starts a fresh one, and 0 only stops it.
 * syncThreads is touched only from onStartCommand and onDestroy. On destroy, each remaining thread
 * has its callback removed rather than being stopped.
 */
package com.norlatra.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norlatra.listeners.ServiceStopper;
import com.norlatra.sync.message.initial.InitialSynchronizationThread;

import java.util.HashMap;

public class InitialSynchronizationService extends Service implements ServiceStopper {

    private HashMap<Long, InitialSynchronizationThread> syncThreads = new HashMap<>();

    /**
     * The entry is removed before stopWork, so the member no longer maps to a stopping thread.
     */
    private void stopSync(Long memberId) {
        if (syncThreads.containsKey(memberId)) {
            InitialSynchronizationThread thread = syncThreads.get(memberId);
            syncThreads.remove(memberId);
            thread.stopWork();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Threads still in the map only have their callbacks detached here; stopWork is not
        // called.
        for (InitialSynchronizationThread thread : syncThreads.values()) {
            if (thread != null) {
                thread.removeCallback();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("KEY_COMMAND")) {
            // The default of 1 applies only if the extra exists but is not an int, because
            // hasExtra was checked above. A missing member id becomes 0.
            int command = intent.getIntExtra("KEY_COMMAND", 1);
            long memberId = intent.getLongExtra("EXTRA_KEY_USER_MEMBER_ID", 0);
            Long key = Long.valueOf(memberId);
            switch (command) {
                case 1: {
                    // Any existing thread for this member is stopped first, so a repeated start
                    // command restarts the sync instead of running two threads.
                    stopSync(key);
                    InitialSynchronizationThread thread = new InitialSynchronizationThread(memberId, this);
                    syncThreads.put(memberId, thread);
                    thread.start();
                    break;
                }
                case 0: {
                    stopSync(key);
                    break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
