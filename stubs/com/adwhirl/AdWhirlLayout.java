// Stand-in for the AdWhirl ad mediation SDK's ad slot view, which no package registry serves. It is
// an empty layout: it serves no ads and reaches no network.
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {
	/** Stays null: this stand-in never starts an ad manager. */
	public Object adWhirlManager;

	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}

	/** Asks for the next ad; the stand-in has none to show. */
	public void rotateThreadedNow() {
	}
}
