/*
 * A WebView base class that holds the ad request for subclasses to fill in and load, and the
 * callback through which they report followed links.
 */
package com.renronia.adview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The ad view's core: a WebView that shows the ad for its request.
 */
public class AdServerViewCore extends WebView {
	/**
	 * Null until a subclass assigns it; AdServerView sets it in its constructor.
	 */
	protected AdserverRequest adserverRequest;

	/**
	 * Told of each link that the user follows in the ad.
	 */
	public interface OnAdClickListener {
		public void click(String url);
	}

	public AdServerViewCore(Context context) {
		super(context);
	}
}
