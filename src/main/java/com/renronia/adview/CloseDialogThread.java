/*
 * A one-shot timer: the sleep runs off the caller's thread, and the dismissal is posted to the
 * handler's looper, where the dialog is used.
 */
package com.renronia.adview;

import android.app.Dialog;
import android.os.Handler;

/**
 * Waits the given number of seconds, then dismisses the dialog on the handler's thread.
 */
public class CloseDialogThread extends Thread {
	private final Handler handler;
	private final Dialog dialog;
	private final Integer seconds;

	public CloseDialogThread(Handler handler, Dialog dialog, Integer seconds) {
		this.handler = handler;
		this.dialog = dialog;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		try {
			// The multiplication is done in long, so 2 seconds gives 2000 ms without int overflow.
			sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			// An interrupt during the wait ends the thread without dismissing the dialog.
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		});
	}
}
