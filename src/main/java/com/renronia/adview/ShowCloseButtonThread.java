/*
 * A one-shot timer: the wait blocks this thread, not the handler's thread, and the visibility
 * change is posted so it runs on the handler's looper with the rest of the view's code.
 */
package com.renronia.adview;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

/**
 * Waits the given number of seconds, then shows the close button on the handler's thread.
 */
public class ShowCloseButtonThread extends Thread {
	private final Handler handler;
	private final Button closeButton;
	private final Integer seconds;

	public ShowCloseButtonThread(Handler handler, Button closeButton, Integer seconds) {
		this.handler = handler;
		this.closeButton = closeButton;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		try {
			// The multiplication is done in long milliseconds, so 1 second gives 1000.
			sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			// An interrupt during the wait leaves the button as it was.
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				closeButton.setVisibility(View.VISIBLE);
			}
		});
	}
}
