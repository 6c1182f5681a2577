package com.lorromex.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlQueryUtils {

	/**
	 * Builds the query string using the given parameters.
	 */
	public static String buildQueryString(Map parameters) {
		// Keys and values must be Strings. Pairs are joined with & in map iteration order, and an
		// empty map gives an empty string.
		try {
			String queryString = "";
			for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				if (queryString.length() > 0) {
					queryString += "&";
				}
				queryString += URLEncoder.encode((String) entry.getKey(), "UTF-8") + "=" + URLEncoder.encode((String) entry.getValue(), "UTF-8");
			}
			return queryString;
		} catch (UnsupportedEncodingException e) {
			Logger3.error(e);
			throw new RuntimeException("Failed to encode args.", e);
		}
	}

	/**
	 * Parse a query string into a map.
	 * The query string must be formatted correctly: every argument needs an "=", and a duplicate key replaces the earlier value.
	 */
	public static Map parseQueryString(String queryString) {
	    // LinkedHashMap keeps first-seen key order, so a repeated key keeps its first position.
	    Map queryArgs = new LinkedHashMap();
	
		String[] args = queryString.length() == 0 ? new String[0] : queryString.split("&");
		for (String arg : args) {
			// A limit of 2 keeps any later "=" in the value: "a=b=c" maps a to "b=c".
			String[] keyValues = arg.split("=", 2);
			try {
				queryArgs.put(URLDecoder.decode(keyValues[0], "UTF-8"), URLDecoder.decode(keyValues[1], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Logger3.error(e);
				throw new RuntimeException("Failed to decode args", e);
			}
		}
	
		return queryArgs;
	}
}
