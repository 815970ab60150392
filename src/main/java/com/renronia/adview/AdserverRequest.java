/*
 * Collects ad request settings as text values in a map under fixed short query keys, and turns
 * them into a GET URL on the configured base address. Each setter ignores null, stores its value
 * (numbers through String.valueOf) and returns the instance so calls can be chained, while the
 * integer getters parse the stored text back. toString and createURL build the URL: every non-null
 * entry is appended with an encoded value after a fixed first pair.
 */
package com.renronia.adview;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Builds an ad request URL from a map of query parameters keyed by the short names below. Every
 * map access locks on the map, while the base URL and URL building lock on the instance; URL
 * building also locks the map while it reads it.
 */
public class AdserverRequest {
	/**
	 * Holds only parameters that have been set; an absent key is left out of the URL entirely, and
	 * the integer getters return null for it rather than 0.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();

	/**
	 * Query keys exactly as the server receives them; setters and getters both go through these
	 * constants, so renaming one changes the URL but keeps reads and writes in step.
	 */
	private final String parameter_site = "site";
	private final String parameter_ip = "ip";
	private final String parameter_userAgent = "ua";
	private final String parameter_url = "url";
	private final String parameter_keywords = "keywords";
	private final String parameter_premium = "premium";
	private final String parameter_zone = "zone";
	private final String parameter_key = "key";
	private final String parameter_test = "test";
	private final String parameter_count = "count";
	private final String parameter_country = "country";
	private final String parameter_region = "region";
	private final String parameter_adstype = "adstype";
	private final String parameter_over_18 = "over_18";
	private final String parameter_latitude = "lat";
	private final String parameter_longitude = "long";
	private final String parameter_textborder = "textborder";
	private final String parameter_border = "paramBORDER";
	private final String parameter_background = "paramBG";
	private final String parameter_link = "paramLINK";
	private final String parameter_carrier = "carrier";
	private final String parameter_image_size = "imgSize";
	private final String parameter_target = "target";
	private final String parameter_pixel = "pixel";
	private final String parameter_min_size_x = "min_size_x";
	private final String parameter_min_size_y = "min_size_y";
	
	/**
	 * Base address that toString prefixes. setAdserverURL and toString both take the instance
	 * lock, so URL building sees the value last set through that lock.
	 */
	private String adserverURL = "http://ads.mojiva.com/ad";
	
	public AdserverRequest() {
		// nothing to set by default
	}
	
	/**
	 * Each argument goes through its setter, so a null argument leaves that parameter unset
	 * instead of storing null.
	 */
	public AdserverRequest(String site, String url, String zone) {
		this.setSite(site);
		this.setUrl(url);
		this.setZone(zone);
	}
	
	public synchronized String getAdserverURL() {
		return adserverURL;
	}
	
	public synchronized void setAdserverURL(String adserverURL) {
		this.adserverURL = adserverURL;
	}
	
	/**
	 * As with every setter below, a null argument does nothing, so it cannot clear an earlier
	 * value; returning this allows chains such as new AdserverRequest().setSite(s).setZone(z).
	 */
	public AdserverRequest setSite(String site) {
		if (site != null) {
			synchronized (parameters) {
				parameters.put(parameter_site, site);
			}
		}
		
		return this;
	}
	
	public AdserverRequest setIp(String ip) {
		if (ip != null) {
			synchronized (parameters) {
				parameters.put(parameter_ip, ip);
			}
		}
		
		return this;
	}
	
	public AdserverRequest setUa(String ua) {
		if (ua != null) {
			synchronized (parameters) {
				parameters.put(parameter_userAgent, ua);
			}
		}
		
		return this;
	}
	
	public AdserverRequest setUrl(String url) {
		if (url != null) {
			synchronized (parameters) {
				parameters.put(parameter_url, url);
			}
		}
		
		return this;
	}
	
	public AdserverRequest setKeywords(String keywords) {
		if (keywords != null) {
			synchronized (parameters) {
				parameters.put(parameter_keywords, keywords);
			}
		}
		
		return this;
	}
	
	/**
	 * Integers are stored as decimal text, for example 3 becomes "3", and getPremium parses that
	 * text back.
	 */
	public AdserverRequest setPremium(Integer premium) {
		if (premium != null) {
			synchronized (parameters) {
				parameters.put(parameter_premium, String.valueOf(premium));
			}
		}
		
		return this;
	}
	
	public AdserverRequest setZone(String zone) {
		if (zone != null) {
			synchronized (parameters) {
				parameters.put(parameter_zone, zone);
			}
		}
		
		return this;
	}
	
	public AdserverRequest setKey(Integer key) {
		if (key != null) {
			synchronized (parameters) {
				parameters.put(parameter_key, String.valueOf(key));
			}
		}
		
		return this;
	}
	
	/**
	 * True stores test=1; false removes the key, so the URL then carries no test parameter at all
	 * rather than test=0.
	 */
	public AdserverRequest setTestModeEnabled(Boolean enabled) {
		if (enabled != null) {
			synchronized (parameters) {
				if (enabled) {
					parameters.put(parameter_test, "1");
				} else {
					parameters.remove(parameter_test);
				}
			}
		}
		
		return this;
	}
	
	public AdserverRequest setCount(Integer count) {
		if (count != null) {
			synchronized (parameters) {
				parameters.put(parameter_count, String.valueOf(count));
			}
		}
		
		return this;
	}
	
	public AdserverRequest setCountry(String country) {
		if (country != null) {
			synchronized (parameters) {
				parameters.put(parameter_country, country);
			}
		}
		return this;
	}
	
	public AdserverRequest setRegion(String region) {
		if (region != null) {
			synchronized (parameters) {
				parameters.put(parameter_region, region);
			}
		}
		return this;
	}
	
	public AdserverRequest setAdstype(Integer adstype) {
		if (adstype != null) {
			synchronized (parameters) {
				parameters.put(parameter_adstype, String.valueOf(adstype));
			}
		}
		return this;
	}
	
	public AdserverRequest setOver18(Integer over18) {
		if (over18 != null) {
			synchronized (parameters) {
				parameters.put(parameter_over_18, String.valueOf(over18));
			}
		}
		return this;
	}
	
	public AdserverRequest setLatitude(String latitude) {
		if (latitude != null) {
			synchronized (parameters) {
				parameters.put(parameter_latitude, latitude);
			}
		}
		return this;
	}
	
	public AdserverRequest setLongitude(String longitude) {
		if (longitude != null) {
			synchronized (parameters) {
				parameters.put(parameter_longitude, longitude);
			}
		}
		return this;
	}
	
	/**
	 * Unlike the test and pixel flags, false is kept and sent as textborder=0, so once set this
	 * key stays in the URL.
	 */
	public AdserverRequest setTextborderEnabled(Boolean enabled) {
		if (enabled != null) {
			synchronized (parameters) {
				if (enabled) {
					parameters.put(parameter_textborder, "1");
				} else {
					parameters.put(parameter_textborder, "0");
				}
			}
		}
		return this;
	}
	
	public AdserverRequest setParamBorder(String paramBorder) {
		if (paramBorder != null) {
			synchronized (parameters) {
				parameters.put(parameter_border, paramBorder);
			}
		}
		return this;
	}
	
	public AdserverRequest setParamBG(String paramBG) {
		if (paramBG != null) {
			synchronized (parameters) {
				parameters.put(parameter_background, paramBG);
			}
		}
		return this;
	}
	
	public AdserverRequest setParamLINK(String paramLINK) {
		if (paramLINK != null) {
			synchronized (parameters) {
				parameters.put(parameter_link, paramLINK);
			}
		}
		return this;
	}
	
	public AdserverRequest setCarrier(String carrier) {
		if (carrier != null) {
			synchronized (parameters) {
				parameters.put(parameter_carrier, carrier);
			}
		}
		return this;
	}
	
	public AdserverRequest setImageSize(Integer imageSize) {
		if (imageSize != null) {
			synchronized (parameters) {
				parameters.put(parameter_image_size, String.valueOf(imageSize));
			}
		}
		return this;
	}
	
	public AdserverRequest setTarget(String target) {
		if (target != null) {
			synchronized (parameters) {
				parameters.put(parameter_target, target);
			}
		}
		return this;
	}
	
	/**
	 * Same rule as setTestModeEnabled: false removes pixel from the map instead of storing a zero.
	 */
	public AdserverRequest setPixelModeEnabled(Boolean enabled) {
		if (enabled != null) {
			synchronized (parameters) {
				if (enabled) {
					parameters.put(parameter_pixel, "1");
				} else {
					parameters.remove(parameter_pixel);
				}
			}
		}
		
		return this;
	}
	
	public AdserverRequest setMinSizeX(Integer minSizeX) {
		if (minSizeX != null) {
			synchronized (parameters) {
				parameters.put(parameter_min_size_x, String.valueOf(minSizeX));
			}
		}
		
		return this;
	}
	
	public AdserverRequest setMinSizeY(Integer minSizeY) {
		if (minSizeY != null) {
			synchronized (parameters) {
				parameters.put(parameter_min_size_y, String.valueOf(minSizeY));
			}
		}
		
		return this;
	}
	
	public String getSite() {
		synchronized (parameters) {
			return parameters.get(parameter_site);
		}
	}
	
	public String getIp() {
		synchronized (parameters) {
			return parameters.get(parameter_ip);
		}
	}
	
	public String getUa() {
		synchronized (parameters) {
			return parameters.get(parameter_userAgent);
		}
	}
	
	public String getUrl() {
		synchronized (parameters) {
			return parameters.get(parameter_url);
		}
	}
	
	public String getKeywords() {
		synchronized (parameters) {
			return parameters.get(parameter_keywords);
		}
	}
	
	/**
	 * Read and parsed under the map lock; a missing key yields null. Only setPremium writes this
	 * key, and it writes String.valueOf of an Integer, so the text always parses.
	 */
	public Integer getPremium() {
		synchronized (parameters) {
			String premium = parameters.get(parameter_premium);

			return getIntParameter(premium);
		}
	}
	
	public String getZone() {
		synchronized (parameters) {
			return parameters.get(parameter_zone);
		}
	}
	
	public Integer getKey() {
		synchronized (parameters) {
			String key = parameters.get(parameter_key);

			return getIntParameter(key);
		}
	}
	
	public Integer getCount() {
		synchronized (parameters) {
			String count = parameters.get(parameter_count);

			return getIntParameter(count);
		}
	}
	
	public String getCountry() {
		synchronized (parameters) {
			return parameters.get(parameter_country);
		}
	}
	
	public String getRegion() {
		synchronized (parameters) {
			return parameters.get(parameter_region);
		}
	}
	
	public Integer getAdstype() {
		synchronized (parameters) {
			String adstype = parameters.get(parameter_adstype);

			return getIntParameter(adstype);
		}
	}
	
	public Integer getOver18() {
		synchronized (parameters) {
			String over_18 = parameters.get(parameter_over_18);

			return getIntParameter(over_18);
		}
	}
	
	public String getLatitude() {
		synchronized (parameters) {
			return parameters.get(parameter_latitude);
		}
	}
	
	public String getLongitude() {
		synchronized (parameters) {
			return parameters.get(parameter_longitude);
		}
	}
	
	public String getParamBorder() {
		synchronized (parameters) {
			return parameters.get(parameter_border);
		}
	}
	
	public String getParamBG() {
		synchronized (parameters) {
			return parameters.get(parameter_background);
		}
	}
	
	public String getParamLINK() {
		synchronized (parameters) {
			return parameters.get(parameter_link);
		}
	}
	
	public String getCarrier() {
		synchronized (parameters) {
			return parameters.get(parameter_carrier);
		}
	}
	
	public Integer getImageSize() {
		synchronized (parameters) {
			String image_size = parameters.get(parameter_image_size);

			return getIntParameter(image_size);
		}
	}
	
	public String getTarget() {
		synchronized (parameters) {
			return parameters.get(parameter_target);
		}
	}
	
	public Integer getMinSizeX() {
		synchronized (parameters) {
			String minSizeX = parameters.get(parameter_min_size_x);

			return getIntParameter(minSizeX);
		}
	}
	
	public Integer getMinSizeY() {
		synchronized (parameters) {
			String minSizeY = parameters.get(parameter_min_size_y);

			return getIntParameter(minSizeY);
		}
	}

	/**
	 * Yields null for a missing key rather than 0. Integer.parseInt throws NumberFormatException
	 * on non-numeric text, but every caller reads a key that its setter filled with String.valueOf
	 * of an Integer.
	 */
	private Integer getIntParameter(String stringValue) {
		return (stringValue != null) ? Integer.parseInt(stringValue) : null;
	}
	
	/**
	 * Takes the instance lock and delegates to toString, so both methods return the same URL text.
	 */
	public synchronized String createURL() throws IllegalStateException {
		return this.toString();
	}

	@Override
	public synchronized String toString() {
		// The key set is a live view of the map, so its contents are whatever the map holds when
		// the loop below iterates it.
		Set<String> keySet = parameters.keySet();
		StringBuilder builderToString = new StringBuilder();
		// The fixed 1=1 pair follows the '?' so that every real parameter can be appended the same
		// way with a leading '&'; for example, with site=abc and zone=7 the result is the base
		// followed by ?1=1&site=abc&zone=7, in map order.
		String adserverURL = this.adserverURL + "?1=1";
		builderToString.append(adserverURL);
		// Parameter order follows HashMap iteration, not the order the setters were called, so the
		// same request can list its parameters in a different order. Only values are URL-encoded,
		// keys are sent as they are.
		// The setters lock the map, so the loop holds that lock too while it reads the map.
		synchronized (parameters) {
			for(String s : keySet) {
				String p = parameters.get(s);
				if (p != null) {
					// The one-argument URLEncoder.encode uses the platform default charset and
					// form encoding, so a space becomes '+'; for example, keywords "new year" is
					// sent as keywords=new+year.
					builderToString.append("&" + s + "=" + URLEncoder.encode(p));
				}
			}
		}
		return builderToString.toString();
	}
}
