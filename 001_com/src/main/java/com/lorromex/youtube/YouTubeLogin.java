package com.lorromex.youtube;

/**
 * YouTube upload for an account given by user name and password.
 */
public class YouTubeLogin extends YouTubeUploader {
	/**
	 * Whether YouTube accepts the user name and password.
	 *
	 * @throws IllegalAccessException when YouTube can't be asked
	 */
	public static boolean check(String username, String password) throws IllegalAccessException {
		return ClientLogin.authenticate(username, password);
	}
}
