package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil 
{
	/** The hash the site's sign-in and share protocols use: md5 of the text. */
	public static String hash(String s)
	{
		return md5(s);
	}

	public static String hashString(String s)
	{
		return md5(s);
	}

	/** md5 of the whole file. */
	public static String hashFile(File f) throws IOException
	{
		return md5(f, -1);
	}

	/** md5 of the first maxBytes (about) of the file, see md5(File, int). */
	public static String hashFile(File f, int maxBytes) throws IOException
	{
		return md5(f, maxBytes);
	}

	public static String md5(String s)
	{
		// Uses the platform default charset, so non-ASCII text can hash differently between
		// systems.
		return HashUtil.md5(s.getBytes());
	}
	
	public static String md5(byte[] bytes)
	{
		try
		{
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(bytes, 0, bytes.length);
			BigInteger i = new BigInteger(1, m.digest());
			// %032X pads to 32 hex digits and keeps the leading zeros that BigInteger drops.
			return String.format("%1$032X", i).toLowerCase();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Returns null when MD5 is unavailable.
			return null;
		}
	}
	
	//Generate an MD5 hash for the entire file
	public static String md5(File f) throws IOException
	{
		return HashUtil.md5(f, -1);
	}
	
	//Stops hashing once maxBytes have been read; maxBytes <= 0 hashes the whole file
	public static String md5(File f, int maxBytes) throws IOException
	{
		try
		{
			byte[] b = new byte[8129];
			int bytesRead = 0;
			int bytesTotal = 0;

			MessageDigest m = MessageDigest.getInstance("MD5");
			FileInputStream fis = new FileInputStream(f);
			try
			{
				// The limit is checked after each read, so whole reads are hashed. With maxBytes
				// 100, the first read of up to 8129 bytes is hashed in full.
				while ((bytesRead = fis.read(b)) > 0 && (maxBytes <= 0 || bytesTotal < maxBytes))
				{
					m.update(b, 0, bytesRead);
					bytesTotal += bytesRead;
				}			
			}
			finally
			{
				// Closes the stream even if reading fails.
				fis.close();
			}
		
			BigInteger i = new BigInteger(1, m.digest());
			return String.format("%1$032X", i).toLowerCase();
		}
		catch (NoSuchAlgorithmException e)
		{
			return null;
		}
	}
}
