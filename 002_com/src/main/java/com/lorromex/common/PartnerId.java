/*
 * Holds one process-wide partner id that can be set only once.
 */
package com.lorromex.common;

public class PartnerId
{
	private static String partnerId;

	public static String getPartnerId() {
		return partnerId;
	}

	public static void setPartnerId( String partnerId )
	{
		// Setting the same value again is allowed, but once a value is set, any different value,
		// null included, throws.
		if( getPartnerId() != null && !getPartnerId().equals( partnerId ) )
			throw new IllegalStateException( "Can't use partner id." );
		PartnerId.partnerId = partnerId;
	}
}
