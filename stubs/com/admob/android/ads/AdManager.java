// Stand-in for the AdMob SDK's ad settings, which no package registry serves. It takes the test
// devices and sends them nowhere.
package com.admob.android.ads;

public class AdManager {
	public static void setTestDevices(String[] devices) {
	}
}
