// Stand-in for the AdWhirl ad mediation SDK's targeting settings, which no package registry serves.
// It takes the settings and sends them nowhere.
package com.adwhirl;

public class AdWhirlTargeting {
	public static void setTestMode(boolean testMode) {
	}

	public static void setKeywords(String keywords) {
	}
}
