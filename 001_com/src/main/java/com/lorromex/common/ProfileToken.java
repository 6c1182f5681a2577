package com.lorromex.common;

/** The stored session, as the token the site's profile pages take. */
public class ProfileToken extends SessionStore
{
	public String getValue()
	{
		return getSession();
	}
}
