/*
 * Runs outbox save work on its own HandlerThread, either after a delay or at the head of the
 * queue. scheduleSend remembers the last task it posted. sendPendingNow cancels that task if it is
 * still waiting and posts a ResendMessageTask built from the same message and attachments, so the
 * message is saved to Drafts instead of being sent.
 */
package com.norlatra.sendmessage;

import android.os.Handler;
import android.os.HandlerThread;

public class SendScheduler {
	/**
	 * Name given to the background thread, visible in thread dumps.
	 */
	public static final String THREAD_NAME = "com.norlatra.sendmessage.e";

	private final Handler handler;
	private int delayMillis = 10000;
	private OutboxSaveTask pendingTask;

	public SendScheduler() {
		HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
		handlerThread.start();
		// The handler is bound to the background thread's looper, so every posted task runs off
		// the main thread, one at a time in queue order.
		handler = new Handler(handlerThread.getLooper());
	}

	public void sendPendingNow() {
		if(handler != null) {
			// removeCallbacks cancels the pending task only if it has not run yet; if it already
			// ran, the resend task still follows.
			handler.removeCallbacks(pendingTask);
		}

		postToFront(new ResendMessageTask(pendingTask.getMessage(),
				pendingTask.getEmbeddedAttachments(), pendingTask.getFileAttachments(), pendingTask.getLinkedAttachments()));
	}

	public void scheduleSend(OutboxSaveTask pendingTask, int delayMillis) {
		this.pendingTask = pendingTask;
		this.delayMillis = delayMillis;
		handler.postDelayed(pendingTask, delayMillis);
	}

	public void postToFront(Runnable runnable) {
		handler.postAtFrontOfQueue(runnable);
	}
}
