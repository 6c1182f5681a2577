package com.lorromex.oauth;

import java.util.EnumMap;
import java.util.Map;

/**
 * The client id, secret and redirect address with which the program signs in to a service. A
 * subclass fills them in; register makes it the one used for its type.
 */
public abstract class OAuthConfig {
	public enum Type {
		google
	}

	private static final Map<Type, OAuthConfig> configs = new EnumMap<Type, OAuthConfig>(Type.class);

	protected String clientId;
	protected String clientSecret;
	protected String redirectUri;

	public static synchronized void register(Type type, OAuthConfig config) {
		configs.put(type, config);
	}

	static synchronized OAuthConfig get(Type type) {
		OAuthConfig config = configs.get(type);
		if (config == null) {
			throw new IllegalStateException("No oauth config registered for " + type);
		}
		return config;
	}
}
