/*
 * Plain JUnit tests of AdserverRequest URL building. Query parameters are compared as sets after
 * the base and its "?1=1&" prefix, so their order does not matter. The tests cover value encoding,
 * the default and a replaced base URL, how null and false act on parameters, the getters, and
 * building a URL while another thread changes the request.
 */
package com.renronia.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AdserverRequestTest {

	private static Set<String> query(String url, String base) {
		assertTrue(url, url.startsWith(base + "?1=1&"));
		return new HashSet<String>(Arrays.asList(url.substring(base.length() + 5).split("&")));
	}

	@Test
	public void urlIsTheBaseThenEachSetParameterWithItsValueEncoded() {
		// The zone is null, and no zone parameter appears in the expected set.
		AdserverRequest request = new AdserverRequest("12", "http://example.org/p?q=1", null)
				.setKeywords("new year, holiday").setTarget("_blank").setCount(3).setParamBG("#000000");

		// Values are form-encoded: spaces become +, ',' becomes %2C, '#' becomes %23, and every
		// reserved character of the url is escaped.
		assertEquals(new HashSet<String>(Arrays.asList("site=12", "url=http%3A%2F%2Fexample.org%2Fp%3Fq%3D1",
				"keywords=new+year%2C+holiday", "target=_blank", "count=3", "paramBG=%23000000")),
				query(request.createURL(), "http://ads.mojiva.com/ad"));

		request.setAdserverURL("http://127.0.0.1:8080/ad");
		// toString gives the same URL as createURL, including the replaced base.
		assertEquals(request.createURL(), request.toString());
		assertTrue(query(request.toString(), "http://127.0.0.1:8080/ad").contains("site=12"));
	}

	@Test
	public void nullKeepsTheEarlierValueAndFalseRemovesTestAndPixelButSendsTextborder() {
		AdserverRequest request = new AdserverRequest().setSite("1").setTestModeEnabled(true)
				.setPixelModeEnabled(true).setTextborderEnabled(true);
		assertEquals(new HashSet<String>(Arrays.asList("site=1", "test=1", "pixel=1", "textborder=1")),
				query(request.createURL(), request.getAdserverURL()));

		// A null site keeps "1", and a null test mode is followed by false, which removes the test
		// parameter; false removes pixel but sends textborder=0.
		request.setSite(null).setTestModeEnabled(null).setTestModeEnabled(false).setPixelModeEnabled(false)
				.setTextborderEnabled(false);
		assertEquals(new HashSet<String>(Arrays.asList("site=1", "textborder=0")),
				query(request.createURL(), request.getAdserverURL()));
	}

	@Test
	public void gettersReadTheValuesBack() {
		AdserverRequest request = new AdserverRequest().setPremium(1).setKey(2).setCount(3).setAdstype(4)
				.setOver18(5).setImageSize(6).setMinSizeX(7).setMinSizeY(8).setTarget("_blank");

		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), Arrays.asList(request.getPremium(), request.getKey(),
				request.getCount(), request.getAdstype(), request.getOver18(), request.getImageSize(),
				request.getMinSizeX(), request.getMinSizeY()));
		assertEquals("_blank", request.getTarget());
		// A value that was never set reads back as null.
		assertNull(new AdserverRequest().getKey());
	}

	@Test
	public void urlCanBeBuiltWhileAnotherThreadSetsParameters() throws InterruptedException {
		// One thread flips test mode 200000 times while this thread keeps building URLs; the test
		// fails if createURL throws or ever loses the site.
		final AdserverRequest request = new AdserverRequest("1", "u", "2").setKeywords("k").setCount(3);
		Thread setter = new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 200000; i++) {
					request.setTestModeEnabled(i % 2 == 0);
				}
			}
		};
		setter.start();
		// The loop ends when the setter finishes, so how many URLs are built depends on timing.
		while (setter.isAlive()) {
			assertTrue(request.createURL().contains("site=1"));
		}
	}
}
