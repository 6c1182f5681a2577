/*
 * Drives the login step at application start: verifies the partner, builds the display properties,
 * and restores a saved session or takes one from a custom-protocol launch. Otherwise it shows the
 * login box and blocks until the box closes. The box's callbacks reach the static actions here.
 * Network logins run on their own thread behind a proxy check, and browser logins open a page that
 * calls back to a local server. The static fields are state shared with the task classes, so
 * startLogin must set loginSession and displayProperties before any task runs.
 */
package com.lorromex.login;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppLog;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Install;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.LocalServer;
import com.lorromex.common.PartnerId;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SessionStore;
import com.lorromex.common.SomLocale;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.VerifyPartner;
import com.lorromex.common.VersionManager;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.publish.SomAccountManager;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.SomSession;

import java.awt.EventQueue;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

public class LoginLauncher {

	/**
	 * Candidate ports handed to each LocalServer for the browser callback; the port the server
	 * reports goes into the callback URL.
	 */
	public static final int[] callbackPorts = new int[]{64500, 64600, 64700, 64800, 64900};
	
	/**
	 * Created only when the box is about to be shown, so it stays null when startLogin returns
	 * early; login tasks close it through runAfterFade.
	 */
	static LoginBox loginBox;
	/**
	 * Created in startLogin before the first restoreSession; the login tasks and the session
	 * recheck read and commit through it.
	 */
	static LoginSession loginSession;	
	/**
	 * Read by PropageLoginTask as the salt for the email hash.
	 */
	static String salt;
	static String loginPagePath;
	/**
	 * Set by the browser logins and stopped and cleared by reset or cancel, so only the most
	 * recent server is tracked.
	 */
	static LocalServer localServer;
	private static EditorDisplayProperties displayProperties;
	
	public static EditorDisplayProperties getDisplayProperties() {
		return displayProperties;
	}
	
	/**
	 * Runs on the calling thread and, when the box is shown, blocks until it closes. It returns
	 * early when the skin has no close button, when a session is restored, when a custom-protocol
	 * launch needs no box, or when login is turned off and there is no pro page id.
	 */
	public static void startLogin(Properties props) {
		// A missing app.arg becomes empty, so the prefix and contains checks below need no null
		// test.
		String appArg = (String)props.get("app.arg");
		if (appArg == null)
			appArg = "";
		
		verifyPartner(props);
		
		AppLog.init();
		
		// Must run before hasCloseButton and restoreSession, which both read displayProperties,
		// and it may replace the site URL used by every later request.
		initDisplayProperties(props);
		
		if (!LoginBox.hasCloseButton(displayProperties)) {
			AppLog.info("Not trying login since this doesn't look like SOM skin.");
			return;
		}
		
		// Must exist before restoreSession, which reads the saved session through it.
		loginSession = new LoginSession();	
		
		boolean restored = restoreSession();
		String propageId = props.getProperty("som.*.propage.id");
		String propagePage = props.getProperty("som.*.propage.page");
		boolean showManager = appArg.contains("showManager=true");
		boolean relaunchEnabled = "true".equalsIgnoreCase(props.getProperty("som.*.app.relaunch.enabled")); 
		
		AppLog.info("LOGIN ARG: " + appArg + "(checking for protocol: " + "screen-recorder-launcher" + ")");
		// A custom-protocol launch carries session, email and pro flag in the properties; a
		// restored session or a pro flag of "1" counts as logged in.
		if (appArg.startsWith("screen-recorder-launcher")) {
			AppLog.info("Found custom protocol so using that for login.");
			
			String urlSomSession = props.getProperty("som.*.session.id");
			String urlSomEmail = props.getProperty("som.*.session.email");
			String urlSomPro = props.getProperty("som.*.session.pro");
			boolean urlIsPro = urlSomPro != null && urlSomPro.equals("1");
			boolean urlIsLoggedIn = restored || urlIsPro;
			
			if (urlSomSession != null && urlSomEmail != null) {
				AppLog.info("Url som session found.");
				AppLog.info("Url som email: " + urlSomEmail);
				//set session for this run
				SomSession.setSession(urlSomSession);
				SomSession.setEmail(urlSomEmail);
				SomSession.setUp(urlIsLoggedIn);
				SomSession.setSoloUp(urlIsPro);
				displayProperties.setPro(urlIsLoggedIn);
				
				if (relaunchEnabled) { // Only remember session if relaunch is enabled
					// Pro users get the full session saved at once. Pro page users keep only email
					// and user session, committed only when a session was restored. Free users are
					// handed to the account manager.
					if (urlIsPro) {
						AppLog.info("Web launch persisting session for user since relaunch is enabled: " + urlSomEmail);
						loginSession.setEmail(urlSomEmail);
						loginSession.setUserSession(urlSomSession);
						loginSession.setSession(urlSomSession);
						loginSession.commit();
					} else if (propageId != null) {
						AppLog.info("Web launch setting up to persist session for propage user since relaunch is enabled: " + urlSomEmail);
						loginSession.setEmail(urlSomEmail);
						loginSession.setUserSession(urlSomSession);
						if (restored)
							loginSession.commit();
					} else {
						AppLog.info("Web launch persisting session for free user since relaunch is enabled: " + urlSomEmail);
						SomAccountManager.getInstance().setNewAccount(urlSomEmail, urlSomSession);
					}
				} else {
					AppLog.info("Web launch NOT persisting session since relaunch is not enabled.");
				}
			} else {
				AppLog.info("Url NO som session found.");
			}
			
			// If user is not already a pro, make sure we can upgrade them
			if (!urlIsLoggedIn && propageId == null && relaunchEnabled) {
				// Only logged-out launches without a pro page and with relaunch enabled get the
				// watcher, which persists a later session change as a pro login.
				AppLog.info("Watching for pro upgrade since relaunch is enabled.");
				SomSession.addListener(new ProUpgradeWatcher());
			}
			
			if (restored || urlIsLoggedIn) {
				//if we've got a session then no need to login so return.
				AppLog.info("Has session with custom protocol.");
				return;
			} else if (!showManager && propageId == null) {
				//no manager to show and no propage so no need for the login box.	
				return;
			}
		}
			
		if (restored) {
			//if we've got a session then no need to login so return.
			AppLog.info("Has session.");
			return;
		}
		
		// app.nologin skips the box, and an openNotVisible command forces the same, but a pro page
		// id still shows the box.
		boolean nologin = "true".equalsIgnoreCase(props.getProperty("app.nologin"));
		if (!nologin) {
			if (appArg.equalsIgnoreCase(AppConstants.Command.openNotVisible.name())) {
				AppLog.info("Overriding nologin since we're suppose to openNotVisible");
				nologin = true;				
			}
		}
		
		if (nologin && propageId == null) {
			AppLog.info("No propageId and no session but setup NOT to use login box.");
			return;  //skip the login box since the app is set up that way.
		}
	
		loginBox = new LoginBox();

		// A pro page id saved from a requirelogin reply replaces the one from the properties, with
		// an empty page, and marks the box as a restart.
		boolean restart = false;
		String restartPropageId = loginSession.getRequireLoginNextTime();
		if (restartPropageId != null) {
			propageId = restartPropageId; 
			propagePage = "";
			restart = true;
		}
		
		if (propageId != null) 
			loginBox.setUsingProPage(propagePage, propageId, restart);
		else if (showManager)
			loginBox.setShowNoManagerAllowed(true);

		// The box opens on the event thread while this thread waits for it to close; a failure
		// while waiting is rethrown unchecked.
		EventQueue.invokeLater(new ShowLoginBoxTask());
		try {	
			loginBox.waitUntilClosed();
		} catch(Exception e) {
			throw new RuntimeException("Failed to show login box.", e);
		}
		
		// Checked again because a login in the box saves its session to loginSession; auto-update
		// runs only for a user still logged out.
		boolean loggedIn = restoreSession();
		if (!loggedIn && !VersionManager.isJarListVersion()) {
			startAutoUpdate();		
		}
	}

	/**
	 * Starts the update check on its own thread only when the display properties give a check URL.
	 */
	private static void startAutoUpdate() {
		String autoUpdateUrl = displayProperties.getProperty("app.version.check.url");
		if (autoUpdateUrl == null)
			return;
		
		ThreadUtils.startThread("AutoGetLatest", new AutoUpdateTask(autoUpdateUrl));
	}
	

	/**
	 * Returns whether the saved session is usable and, if it is, marks the editor session and
	 * display properties as pro. The saved email and user session are copied only when an email
	 * was saved.
	 */
	private static boolean restoreSession() {
		if (!isSessionValid())
			return false;
				
		SomSession.setUp(true);
		displayProperties.setPro(true);
		if (loginSession.getEmail() != null) {
			SomSession.setEmail(loginSession.getEmail());
			SomSession.setSession(loginSession.getUserSession());
		}
		
		return true;
	}

	/**
	 * The action runs only after ProxyChecker reports the connection usable; otherwise the
	 * callback gets a proxy-blocking error and the action is skipped.
	 */
	private static void runWithProxyCheck(String keepMeAliveThreadName, ResultCallback callback, 
			Runnable action) {
		ThreadUtils.startThread(keepMeAliveThreadName, new ProxyCheckTask(callback, action));
	}
	
	static void proPageLogin(String propageId, String email, ResultCallback callback) {
		runWithProxyCheck("ProPageLogin", callback, new PropageLoginTask(email, propageId, callback));
	}

	static void checkProPage(String propageId, ResultCallback callback) {
		runWithProxyCheck("CheckProPage", callback, new LoginCheckTask(propageId, callback));
	}

	static void launchBrowserLogin(boolean proPage, ResultCallback callback) {
		// The current time in milliseconds is this request's install value, given both to the
		// handler and in the URL.
		String installId = "" + System.currentTimeMillis();
		try {
			// Stored statically so reset or cancel can stop it; a failure here or in opening the
			// browser is reported as openurlfailed. proPage selects type premier, otherwise any.
			localServer = new LocalServer(callbackPorts, new ProCallbackHandler(installId, callback));
			localServer.setEnabled(true);
			String type = proPage ? "premier" : "any";
			LaunchBrowser.openUrl(AppConstants.siteUrl + "/requestsession?v=2&type=" + type + "&install=" + installId + "&callback=http://127.0.0.1:" + localServer.getPort() + "/callback");
		} catch(Exception e) {
			AppLog.logException("Failed to launch browser.", e);
			callback.onResult(LoginBox.Callbacks.Error.openurlfailed);
		}
	}
	
	static void launchBrowserLoginV2(ResultCallback callback) {
		// Unlike launchBrowserLogin, this uses the persistent install id from Install and takes
		// the page path from loginPagePath.
		String installId = Install.getInstallId();
		try {
			localServer = new LocalServer(callbackPorts, new TrialCallbackHandler(installId, callback));
			localServer.setEnabled(true);
			
			LaunchBrowser.openUrl(AppConstants.siteUrl + "/" + loginPagePath + "?install=" + installId + "&callback=http://127.0.0.1:" + localServer.getPort() + "/callbackV2");
		} catch(Exception e) {
			AppLog.logException("Failed to launch browser.", e);
			callback.onResult(LoginBox.Callbacks.Error.openurlfailed);
		}
	}
	
	static void proAccountLogin(String email, String password, ResultCallback callback) {
		// With an empty email or password no request is made; an EnterInfoTask is queued on the
		// event thread instead.
		if (email.isEmpty() || password.isEmpty()) {
			EventQueue.invokeLater(new EnterInfoTask(callback));
			return;
		}
		
		runWithProxyCheck("ProAccountLogin", callback, new DesktopLoginTask(email, password, callback));
	}
	
	/**
	 * Finds a string value by plain text search for "name":" with no JSON parsing, and the value
	 * runs to the next double quote. For {"user":"ab","session":"x9"} and name user it returns ab.
	 * A missing name or closing quote gives null, and a null json throws a RuntimeException.
	 */
	static String findJsonValue(String json, String name) {
		try {
			String src = "\"" + name + "\":\"";
			int start = json.indexOf(src);
			if (start == -1)
				return null;
			int end = json.substring(start + src.length()).indexOf("\"");
			if (end == -1)
				return null;			
			return json.substring(start + src.length(), start + src.length() + end);
		} catch(Exception e) {
			throw new RuntimeException("Failed to find json name \"" + name + "\" in: " + json);
		}
	}
	
	/**
	 * URL-encodes the given string as UTF-8.
	 */
	static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch(UnsupportedEncodingException uee) {
			throw new RuntimeException(uee);
		}
	}
	
	/**
	 * If we don't already have a partner id then we need to verify.
	 */
	public static void verifyPartner(Properties props) {
		if (PartnerId.getPartnerId() != null)
			return;
		
		// A missing partner id or a failed verification ends the process with exit status 1.
		VerifyPartner verify = new VerifyPartner(props);
		if (verify.getPartnerId() == null) {
			AppLog.error("Failed to find partner info.");
			System.exit(1);
		}
		
		// The partner id and temp directory are set before the verified flag is checked.
		PartnerId.setPartnerId(verify.getPartnerId());
		AppTmpDir.setTmpDir(TmpDir.getDefault());	
		
		if (!verify.isVerified()) {
			AppLog.error("Failed to verify partner.");
			System.exit(1);
		}	
		
	}
	
	/**
	 * Takes the locale first from a locale query parameter after the first "?" in app.arg, then
	 * from the locale property. For example, x?locale=fr&a=1 gives fr. The default locale is set
	 * before every property is copied into a new EditorDisplayProperties, and a som host entry
	 * then replaces the site URL.
	 */
	private static void initDisplayProperties(Properties props) {	
		String locale = null;
		try {
			// Any parse failure is only logged, and the locale property is tried next.
			String appArgs = (String)props.get("app.arg");
			if (appArgs != null && appArgs.contains("?")) {
				String args = appArgs.split("\\?", 2)[1];
				Map<?, ?> urlArgs = FormUtils.parseQuery(args);
				locale = (String)urlArgs.get("locale");
				if (locale != null)
					AppLog.info("Found locale in url app.args: " + locale);
			}
		} catch(Exception e) {
			AppLog.logException("Failed while parsing args for urlData.", e);
		}
		
		if (locale == null) {
			locale = props.getProperty("locale");
			if (locale != null)
				AppLog.info("Found locale in url props: " + locale);
		}
		
		DisplayProperties.setDefaultLocale(SomLocale.parseLocale(locale));

		displayProperties = new EditorDisplayProperties();
		for(Map.Entry<Object,Object> prop : props.entrySet())
			displayProperties.setProperty(prop.getKey().toString(), prop.getValue().toString());

		String host = displayProperties.formatText("som", "host");
		if (host != null)
			AppConstants.siteUrl = host;
	}
	
	/**
	 * An empty saved session is invalid. A session flagged by a failed recheck is verified with
	 * the server now, and any error counts as invalid. Any other session is trusted at once, and
	 * each such call starts a CheckSession thread.
	 */
	private static boolean isSessionValid() {
		if (loginSession.getSession().length() == 0)
			return false;
				
		if (loginSession.isLmo()) {
			AppLog.info("Checking to make sure.");
			try {
				return checkDesktopSession() != null;
			} catch(Exception e) {
				AppLog.logException("Failed to make sure.", e);
				return false;  //error while checking so assume session is not valid.
			}
		}
		
		ThreadUtils.startThread("CheckSession", new SessionRecheckTask());
		return true;
	}
	
	/**
	 * Asks the server about the saved desktop session and returns the session to keep, or null.
	 * Empty and nosession replies give null, a requirelogin=id reply saves the id for the next
	 * start and gives null, and a reply containing < is ignored. A reply SessionStore recognises
	 * is stored there and replaced by its session type, and the result is saved as the login
	 * session.
	 */
	static String checkDesktopSession() {
		SessionStore sessions = new SessionStore();
		String desksession = loginSession.getSession();
		
		String version;
		try {
			version = VersionManager.getCurrentVersion();
		} catch (Exception e) {
			AppLog.logException("Failed to get version!", e);
			// The check still runs, with the word error as the version.
			version = "error";
		}
		
		// Placeholders are replaced one by one below; only the user session is encoded, the other
		// values go in as they are.
		String urlStr = AppConstants.siteUrl + "/user/checkdesktop?" +
			"desksession=DESKSESSION" +
			"&propagesession=PROPAGE" +
			"&ppusersession=PPUSERSESSION" +
			"&iid=IID" +
			"&v=VERSION";
		urlStr = urlStr.replace("DESKSESSION", desksession);
		String ppuserSession = loginSession.getUserSession();
		ppuserSession = FormUtils.encodeParam(ppuserSession);
		urlStr = urlStr.replace("PPUSERSESSION", ppuserSession);
		urlStr = urlStr.replace("PROPAGE", sessions.getSession());
		urlStr = urlStr.replace("IID", Install.getInstallId());
		urlStr = urlStr.replace("VERSION", version);	
		
		String result = DownloadUrl.download(urlStr).trim();
		if (result.length() == 0 || result.equals("nosession"))
			return null;

		if (result.startsWith("requirelogin")) {	
			// For example, requirelogin=abc stores abc, which startLogin then uses as the pro page
			// id with a restart.
			loginSession.setRequireLoginNextTime(result.split("=", 2)[1]);
			loginSession.commit();
			return null;
		}
		
		if (result.contains("<")) {
			AppLog.info("Ignoring session that doesn't look right: " + result);
			return null;
		}
		
		if (sessions.matchesSessionType(result)) {  
			sessions.setSession(result);
			result = sessions.getSessionType();
		}
		
		result = result.trim();
		loginSession.setSession(result);
		loginSession.commit();
		
		return result;		
	}	

}
