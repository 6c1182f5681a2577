/*
 * Holds one process-wide partner id that can be set once; setting the same value again is
 * accepted, but any different value, null included, throws once an id is set.
 */
package com.lorromex.common;

public class PartnerId {
	
	private static String partnerId;
	
	public static String getPartnerId() {
		return partnerId;
	}
	
	public static void setPartnerId(String partnerId) {
		
		if (null != getPartnerId() && false == getPartnerId().equals(partnerId)) {
			throw new IllegalStateException("Can't use partner id.");
		}
		
		PartnerId.partnerId = partnerId;
	}
}
