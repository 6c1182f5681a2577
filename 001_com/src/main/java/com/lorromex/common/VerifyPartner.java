package com.lorromex.common;

import java.net.URI;
import java.util.Properties;

/**
 * Reads the partner info (partnerId, partnerSite, partnerKey, partnerExpires, the same names as
 * AppletParamNames) from launch or display properties and checks it. Verified only when the id,
 * site and key are all given, the partner has not expired, where a request host is given that
 * host lies within the partner site, and the key's signature checks out; that last step needs the
 * partner service, so here nothing verifies. Missing or unreadable info never verifies either.
 */
public class VerifyPartner
{
	private static final String VERIFY_MODE = "partnerVerifyMode";

	private final Properties props;
	private final String host;

	public VerifyPartner(Properties props)
	{
		this(null, props);
	}

	/** host: a request URL or host name that must belong to the partner site. */
	public VerifyPartner(String host, Properties props)
	{
		this.host = host;
		this.props = props == null ? new Properties() : props;
	}

	private String get(AppletParamNames name)
	{
		return get(name.name());
	}

	private String get(String name)
	{
		String value = props.getProperty(name);
		return value == null || value.trim().length() == 0 ? null : value.trim();
	}

	/** The partner id of these properties, or null when they carry none. */
	public String findPartnerId()
	{
		return get(AppletParamNames.partnerId);
	}

	public String getPartnerId()
	{
		return findPartnerId();
	}

	public String getPartnerSite()
	{
		return get(AppletParamNames.partnerSite);
	}

	/** How the site verifies the partner, e.g. "onupload:<site>"; "" when not given. */
	public String getVerifyMode()
	{
		String mode = get(VERIFY_MODE);
		return mode == null ? "" : mode;
	}

	/** Copies the partner info that is present into the given properties. */
	public void writeTo(Properties out)
	{
		for (AppletParamNames name : new AppletParamNames[] { AppletParamNames.partnerId,
				AppletParamNames.partnerSite, AppletParamNames.partnerKey, AppletParamNames.partnerExpires }) {
			String value = get(name);
			if (value != null)
				out.setProperty(name.name(), value);
		}
		if (get(VERIFY_MODE) != null)
			out.setProperty(VERIFY_MODE, get(VERIFY_MODE));
	}

	public boolean isVerified()
	{
		String site = hostOf(getPartnerSite());
		if (findPartnerId() == null || site == null || get(AppletParamNames.partnerKey) == null) {
			Logger3.warn("Partner info incomplete.");
			return false;
		}
		if (isExpired())
			return false;
		if (host != null) {
			String requestHost = hostOf(host);
			if (requestHost == null || !(requestHost.equals(site) || requestHost.endsWith("." + site)))
				return false;
		}
		// The partner key is signed by the partner service, which is not reachable from here, so
		// no key is ever taken as verified: the check refuses rather than trusting a setting.
		Logger3.warn("Partner key can't be verified here.");
		return false;
	}

	/** True when partnerExpires (milliseconds since 1970) has passed; a value that can't be read counts as expired. */
	private boolean isExpired()
	{
		String expires = get(AppletParamNames.partnerExpires);
		if (expires == null)
			return false;
		try {
			boolean expired = Long.parseLong(expires) < System.currentTimeMillis();
			if (expired)
				Logger3.warn("Partner expired: " + expires);
			return expired;
		} catch (NumberFormatException e) {
			Logger3.warn("Unreadable partner expiry: " + expires);
			return true;
		}
	}

	/** The lower-case host of a URL or a bare host name, without "www."; null when there is none. */
	private static String hostOf(String value)
	{
		if (value == null)
			return null;
		String h = value.trim();
		if (h.contains("://")) {
			try {
				h = new URI(h).getHost();
			} catch (Exception e) {
				return null;
			}
		} else {
			h = h.split("[/:?#]", 2)[0];
		}
		if (h == null || h.length() == 0)
			return null;
		h = h.toLowerCase();
		return h.startsWith("www.") ? h.substring(4) : h;
	}
}
