package com.lorromex.common;

/** Hashes sent to the site (MD5 in hex, see HashUtil). */
public class Hashing
{
	public static String hash(String text)
	{
		return HashUtil.md5(text);
	}
}
