/*
 * Keeps Box sign-ins as a map from account login to OAuth2 tokens, loaded from the "boam" state
 * store at construction and shared with the callback handler. createCallback starts a local server
 * on one of several fixed ports and opens the browser at the authorize page with a random state.
 * The handler later stores the tokens it gets through requestTokens and callApi. The other methods
 * use a stored access token to list folders, upload a file as multipart data and create a shared
 * link, reading fields from responses with regular expressions or the JSON parser. signOut writes
 * the whole in-memory map back to the store.
 */
package com.lorromex.oauth;

import com.lorromex.capture.session.CompletionCallback;

import com.lorromex.RemoteFolder;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.MultipartUploader;
import com.lorromex.common.StateStore;
import com.lorromex.common.StreamWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class BoxOAuthManager implements AccountRegistry {
	/**
	 * Refresh tokens get a fixed two-week life from the moment the token request started:
	 * 1000*60*60*24*7*2 = 1,209,600,000 ms.
	 */
	private static final Long TWO_WEEKS_MS = 1000l*60*60*24*7*2;
	/** The Box API address, the setting "app.boxApiUrl". */
	static String apiUrl() { return System.getProperty("app.boxApiUrl", "https://api.box.com"); }
	/**
	 * Keyed by the login from /users/me; the email arguments of the other methods are that value.
	 */
	HashMap<String, OAuth2Tokens> tokensById;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static BoxOAuthManager instance;
	private String relaunchUrl;
	/**
	 * Set by createCallback and compared by the handler; each new createCallback call replaces it,
	 * so only the latest browser flow can complete.
	 */
	String authState;
	/**
	 * Created by createCallback; stopped by BoxAuthCancel, or at once if createCallback fails.
	 */
	LocalServer server;

	public static BoxOAuthManager getInstance() {
		if (instance == null)
			instance = new BoxOAuthManager();
		return instance;
	}

	protected BoxOAuthManager() {
		// The map comes from the store's "access" entry, with an empty map offered as the default.
		tokensById = (HashMap<String, OAuth2Tokens>)StateStore.forName("boam").get("access", new HashMap<String, OAuth2Tokens>());
	}

	@Override
	public boolean hasAccount(String email) {
		if (email == null) {
			return false;
		}
		return tokensById.containsKey(email);
	}

	@Override
	public boolean hasAccounts() {
		return getAccounts().isEmpty();
	}
	
	@Override
	public List<String> getAccounts() {
		// Returns a copy of the keys, so callers can change the list without touching the map.
		return new ArrayList<String>(tokensById.keySet());
	}

	@Override
	public void removeAccount(String email) {
		if (email == null) {
			return;
		}
		// Only accounts held in memory are removed from disk; an unknown login returns early
		// without opening the store.
		OAuth2Tokens old = tokensById.remove(email);
		if (old == null) {
			Logger3.info("Didn't find id in memory so not looking to remove on disk: " + email);
			return;
		}
		StateStore stateStore = StateStore.forName("boam");
		// The store's own "access" map is edited and saved at once, so the removal persists
		// without waiting for signOut.
		HashMap<String, OAuth2Tokens> tokOnDisk = (HashMap<String, OAuth2Tokens>) stateStore.get("access", new HashMap<String, OAuth2Tokens>());
		tokOnDisk.remove(email);
		stateStore.save(true);
	}

	@Override
	public CompletionCallback createCallback(final MessageSource messageSource) {
		try {
			// LocalServer is given five candidate ports; whichever one getPort reports is written
			// into redirect_uri below.
			this.server = new LocalServer(new int[]{64500,64600,64700,64800,64900}, new BoxCallbackHandler(this, messageSource));
			this.server.setEnabled(true);
			CompletionCallback callback = new BoxAuthCancel(this);
			// 130 random bits written in base 32 give a state of at most 26 characters.
			authState = new BigInteger(130, new SecureRandom()).toString(32);
			// The URL is kept so startAuthorization can reopen the same page with the same state.
			relaunchUrl = String.format(apiUrl() + "/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=http://127.0.0.1:%d/callback&state=%s", "YOUR_BOX_CLIENT_ID", Integer.valueOf(this.server.getPort()), authState);
			LaunchBrowser.openUrl(relaunchUrl);
			return callback;
		} catch (Exception e) {
			// If the server was already created it is stopped, so its port is not left open after
			// the failure.
			if (this.server != null) {
				this.server.stop();
			}
			throw new RuntimeException("Failed to ask for oauth token.", e);
		}
	}

	@Override
	public void startAuthorization() {
		// Works only after createCallback has built the URL.
		if (relaunchUrl == null)
			throw new RuntimeException("No page to relaunch for new account");
		LaunchBrowser.openUrl(relaunchUrl);
	}

	@Override
	public void signOut() {
		// Writes the current in-memory tokens under "access" and saves them; no account is removed
		// here.
		StateStore stateStore = StateStore.forName("boam");
		stateStore.put("access", tokensById);
		stateStore.save(true);
	}

	/**
	 * Finds the first "key": "value" pair anywhere in the text by regex, so nested objects are
	 * searched too and the earliest match wins. The value may not contain whitespace, and escapes
	 * such as \/ are left in place (createSharedLink undoes that one). Returns null when nothing
	 * matches.
	 */
	static String extractJsonString(String json, String key) {
		Matcher valueMatcher = Pattern.compile("\""+key+"\":\\s*\"(\\S*?)\"").matcher(json);
		if(valueMatcher.find()) {
			String value = valueMatcher.group(1);
			System.out.println("Found " + key);
			return value;
		} else {
			System.out.println("Failed to find: " + key);
			return null;
		}
	}

	/**
	 * Sends an authorized GET to the 2.0 API path and returns the body; formEntities are only
	 * logged, not sent. Returns null when tokens is null.
	 */
	String callApi(String endpoint, OAuth2Tokens tokens, String... formEntities) {
		if (tokens == null)
			return null;
		Logger3.info("Calling box api method: " + endpoint + " params:" + Arrays.asList((Object[]) formEntities));
		String postResponse = DownloadUrl.fetch(apiUrl() + "/2.0" + endpoint, Collections.singletonMap("Authorization", "Bearer " + tokens.getAccessToken()));
		Logger3.info("Got box api response: " + postResponse);
		return postResponse;
	}

	/**
	 * Streams the file as the multipart part with parent_id set to the folder's id, closes the
	 * input even if the upload throws, and returns the first "id" value found in the response. The
	 * account must have stored tokens.
	 */
	public String uploadFile(String email, File content, String encodedFileName, RemoteFolder folder, BoxProgressListener listener) throws IOException {
		String uploadUrl = apiUrl() + "/2.0/files/content";
		FileInputStream fileInputStream = new FileInputStream(content);
		String uploadResult;
		try {
			// Progress from the uploader reaches the caller's listener through
			// BoxProgressForwarder.
			uploadResult = MultipartUploader.upload(uploadUrl,
					Collections.singletonMap("Authorization", "Bearer " + this.tokensById.get(email).getAccessToken()),
					Collections.singletonMap("parent_id", folder.getId()),
					encodedFileName, fileInputStream, (int) content.length(), "video/mp4", new BoxProgressForwarder(this, listener));
		} finally {
			fileInputStream.close();
		}
		Logger3.info("Got response from box upload: " + uploadResult);
		String uploadId = extractJsonString(uploadResult, "id");
		return uploadId;
	}

	/**
	 * Appends .mp4 unless the name already ends with it, then deletes every \ / " : < > | * ?
	 * character. For example "a:b?.mov" becomes "ab.mov.mp4".
	 */
	public String sanitizeFileName(String fileName) {
		if (!fileName.endsWith(".mp4")) {
			fileName += ".mp4";
		}
		fileName = fileName.replace("\\", "");
		fileName = fileName.replace("/", "");
		fileName = fileName.replace("\"", "");
		fileName = fileName.replace(":", "");
		fileName = fileName.replace("<", "");
		fileName = fileName.replace(">", "");
		fileName = fileName.replace("|", "");
		fileName = fileName.replace("*", "");
		fileName = fileName.replace("?", "");
		return fileName;
	}

	/**
	 * Sends a PUT to the file with a JSON body asking for a shared link at the given access level,
	 * then reads the first "url" value and turns each escaped \/ back into /.
	 */
	public String createSharedLink(String email, String fileId, String access) {
		OAuth2Tokens tok = this.tokensById.get(email);
		Map<String, String> headers = Collections.singletonMap("Authorization", "Bearer " + tok.getAccessToken());
		String response = DownloadUrl.send(apiUrl() + "/2.0/files/"+fileId, headers, new BoxSharedLinkBody(this, access), "PUT");
		String link = extractJsonString(response, "url");
		link = link.replace("\\/", "/");
		return link;
	}

	/**
	 * Matches only unsigned digits; Integer.valueOf throws on a value beyond int range.
	 */
	private static Integer extractJsonInt(String json, String key) {
		Matcher valueMatcher = Pattern.compile("\""+key+"\":\\s*(\\d+)").matcher(json);
		if(valueMatcher.find()) {
			String value = valueMatcher.group(1);
			System.out.println("Found " + key + ": " + value);
			return Integer.valueOf(value);
		} else {
			System.out.println("Failed to find: " + key);
			return null;
		}
	}

	/**
	 * Posts a form-encoded token request in which grantType and the key/value pair choose the
	 * grant, for example ("authorization_code", "code", code); values are written unencoded. The
	 * access expiry is the request start plus expires_in seconds, so expires_in 3600 gives start +
	 * 3,600,000 ms. A response without expires_in throws a NullPointerException when the Integer
	 * is unboxed.
	 */
	static OAuth2Tokens requestTokens(final String grantType, final String key, final String value) {
		long start = System.currentTimeMillis();
		String postContent = DownloadUrl.post(apiUrl() + "/oauth2/token", Collections.emptyMap(), new StreamWriter() {
			public void writeTo(OutputStream stream) throws IOException {
				stream.write(String.format("grant_type=%s&%s=%s&client_id=%s&client_secret=%s", grantType, key, value, "YOUR_BOX_CLIENT_ID", "YOUR_BOX_CLIENT_SECRET").getBytes());
			}
		});
		String accessToken = extractJsonString(postContent, "access_token");
		Integer expiresInSeconds = extractJsonInt(postContent, "expires_in");
		String refreshToken = extractJsonString(postContent, "refresh_token");
		return new OAuth2Tokens(accessToken, start+expiresInSeconds*1000, refreshToken, start+TWO_WEEKS_MS);
	}
	
	/**
	 * Maps each folder under the parent to a RemoteFolder with the parent's id. A 404 from the
	 * listing gives null rather than an empty list; other HTTP errors are rethrown.
	 */
	public List<RemoteFolder> listFolders(String email, RemoteFolder parentFolder) {
		try {
			List<RemoteFolder> folders = new ArrayList<RemoteFolder>();
			for (BoxItem entry : listEntries(email, parentFolder.getId(), true)) {
				folders.add(new RemoteFolder(entry.getId(), parentFolder.getId(), entry.getName()));
			}
			return folders;
		} catch (DownloadUrl.HTTPResponseNot200Exception e) {
			// TODO: This is a particular case for this HTTP call
			if (e.getResponseCode() == 404) {
				return null;
			}							
			throw e;
		}		
	}

	/**
	 * Reads a single page of up to 1000 items and keeps either folders or files, as the flag asks.
	 */
	private List<BoxItem> listEntries(String email, String parentId, boolean isLookingForFolders) {
		//GET https://api.box.com/2.0/folders/{folder_id}/items
		String result = callApi("/folders/"+parentId+"/items?limit=1000", this.tokensById.get(email));
		JSONObject jsonResult = (JSONObject)JSONValue.parse(result);
		List<BoxItem> collectedValues = new ArrayList<BoxItem>(); 
		for (JSONObject folderEntry : (Iterable<JSONObject>)(JSONArray)jsonResult.get("entries")) {
			if ((folderEntry.get("type").equals("folder") && isLookingForFolders) ||
				(folderEntry.get("type").equals("file") && !isLookingForFolders) ) {
				BoxItem item = new BoxItem(
						folderEntry.get("id").toString(), folderEntry.get("name").toString());
				collectedValues.add(item);
			}
		}
		return collectedValues;
	}
}
