/*
 * Keeps Dropbox sign-ins as a map from account display name to scribe tokens, loaded from the
 * "access-v2" entry of the "dboam" state store. Any entry under the older "access" key only sets
 * the linked flag. createCallback builds the authorize URL with scribe, starts a command server
 * whose handler fills the map, and opens the browser. Folder listing and shared links go through
 * postToApi, which sends a bearer-authorized POST with a JSON body built from name/value pairs,
 * while uploadFile posts chunks to the content endpoint. signOut saves the map under "access-v2",
 * drops the old key and clears the linked flag.
 */
package com.lorromex.oauth;

import com.lorromex.capture.session.CompletionCallback;

import com.lorromex.RemoteFolder;
import com.lorromex.common.AppConstants;
import com.lorromex.common.CommandServer;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.scribe.model.SignatureType;
import org.scribe.model.Token;

public class DropboxOAuthManager implements OAuthStatus, AccountRegistry {
	/**
	 * Keyed by the display name that the callback handler reads; the email or id arguments of the
	 * other methods are that value.
	 */
	HashMap<String, Token> tokensById;
	
	/**
	 * True only when the store still held tokens under the older "access" key at construction;
	 * signOut clears it.
	 */
	private boolean connected;
	private static DropboxOAuthManager instance;
	private String relaunchUrl;
	/**
	 * Created by createCallback; stopped by DropboxAuthCancel, or at once if createCallback fails.
	 */
	CommandServer server;


	public static DropboxOAuthManager getInstance() {
		if (instance == null)
			instance = new DropboxOAuthManager();
		return instance;
	}

	protected DropboxOAuthManager() {
		StateStore dopBoxState = StateStore.forName("dboam");
		HashMap<String, Token> oldTokens = (HashMap<String, Token>)dopBoxState.get("access", new HashMap<String, Token>());
		// The old tokens themselves are not used, only whether any existed.
		this.connected = !oldTokens.isEmpty();
		tokensById = (HashMap<String, Token>)dopBoxState.get("access-v2", new HashMap<String, Token>());
	}

	@Override
	public boolean hasAccount(String id) {
		return (id != null && tokensById.containsKey(id));
	}

	public boolean isLinked() {
		return connected;
	}
	
	@Override
	public boolean isAuthorized() {
		return isLinked();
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
	public void removeAccount(String id) {
		if (id == null) {
			return;
		}
		// Unknown ids return early, so only accounts held in memory are removed from the store.
		Token old = tokensById.remove(id);
		if (old == null) {
			Logger3.info("Didn't find id in memory so not looking to remove on disk: " + id);
			return;
		}
		StateStore ss = StateStore.forName("dboam");
		// The store's "access-v2" map is edited and saved at once, so the removal persists without
		// waiting for signOut.
		HashMap<String, Token> tokensOnDisk = (HashMap<String, Token>)ss.get("access-v2", new HashMap<String, Token>());
		tokensOnDisk.remove(id);
		ss.save(true);
	}

	@Override
	public CompletionCallback createCallback(final MessageSource callback) {
		try {
			// The service is used only to build the authorize URL; its callback is the site's
			// redirect page, the same redirect_uri the handler sends when it exchanges the code.
			org.scribe.oauth.OAuthService oas = new org.scribe.builder.ServiceBuilder()
				.provider(new DropboxOAuthApi(this))
				.apiKey("YOUR_DROPBOX_APP_KEY")
				.apiSecret("YOUR_DROPBOX_APP_SECRET")
				.callback(AppConstants.siteUrl + "/oauth2CallBack?type=Dropbox")
				.signatureType(SignatureType.QueryString)
				.build();
			
			// Five candidate ports are given to the command server; the handler it runs completes
			// the sign-in.
			this.server = new CommandServer(new int[]{64500, 64600, 64700, 64800, 64900}, new DropboxCallbackHandler(this, callback));
			this.server.setAccepting(true);
			CompletionCallback authCancel = new DropboxAuthCancel(this);
            // The URL is kept in relaunchUrl so startAuthorization can reopen it; its state is the
            // time at which it was built.
            String url = oas.getAuthorizationUrl(null);
			relaunchUrl = url;
			LaunchBrowser.openUrl(url);
			return authCancel;
		} catch (Exception e) {
			if (this.server != null) {
				this.server.stop();
			}
			throw new RuntimeException("Failed to ask for oauth token.", e);
		}
	}
	@Override
	public void startAuthorization() {
		// Works only after createCallback has stored a URL.
		if (relaunchUrl == null) {
			throw new RuntimeException("No page to relaunch for new account");
		}
		LaunchBrowser.openUrl(relaunchUrl);
	}

	@Override
	public void signOut() {
		StateStore store = StateStore.forName("dboam");
		// Saving the map under "access-v2" and dropping "access" means the next construction finds
		// no old tokens and starts unlinked.
		store.put("access-v2", this.tokensById);
		store.remove("access");
		store.save(true);
		this.connected = false;
	}
	
	/**
	 * The ids of the returned RemoteFolders are lower-case Dropbox paths, so later calls pass
	 * paths as ids. A 404 is logged and gives null; other HTTP errors are logged and rethrown.
	 */
	public List<RemoteFolder> listFolders(String email, RemoteFolder parentFolder) {
		try {
			List<RemoteFolder> folders = new ArrayList<RemoteFolder>();
			for (DropboxFolderEntry entry : listEntries(email, parentFolder.getId())) {
				folders.add(new RemoteFolder(entry.getPath(), parentFolder.getId(), entry.getName()));
			}
			return folders;
		} catch (DownloadUrl.HTTPResponseNot200Exception e) {
			Logger3.error("Failed to request Dropbox folders for parent: " + parentFolder, e);
			// TODO: This is a particular case for this HTTP call
			if (e.getResponseCode() == 404) {
				return null;
			}							
			throw e;
		}
	}
	
	private List<DropboxFolderEntry> listEntries(String email, String id) {
		// The id "dropbox" stands for the root, which is sent as an empty path; any other id is
		// sent as the path as given.
		String recursive = id.equals("dropbox")?"":id;
		// Only the first page of list_folder results is read.
		String result = this.callApi(email, "/2/files/list_folder", "path", recursive);
		JSONObject jsonResult = (JSONObject)JSONValue.parse(result);
		List<DropboxFolderEntry> collectedValues = new ArrayList<DropboxFolderEntry>(); 
		for (JSONObject folderEntry : (Iterable<JSONObject>)(JSONArray)jsonResult.get("entries")) {
			// Entries whose .tag is not folder, such as files, are skipped.
			if (folderEntry.get(".tag").equals("folder")) {
				String name = folderEntry.get("name").toString();
				String path = folderEntry.get("path_lower").toString();
				DropboxFolderEntry item = new DropboxFolderEntry(path, name);
				collectedValues.add(item);
			}
		}
		return collectedValues;
	}

	/** Uploads the file through a Dropbox upload session in chunks of up to 100 MB, then commits it into the parent folder and returns the new file id. */
	public String uploadFile(String email, File file, String fileName, RemoteFolder parentFolder, DropboxProgressListener listener) {
		long leftToSend = file.length();
		long fileSize = file.length();
		String endpoint = System.getProperty("app.dropboxContentUrl", "https://content.dropboxapi.com") + "/2/files/upload_session/";
		// 100*1024*1024 = 104,857,600 bytes, which fits in an int; no chunk is longer than this.
		int CHUNK_SIZE = 100*1024*1024;

		Map<String, String> headers = FormUtils.mapOf("Authorization", "Bearer "+this.tokensById.get(email).getToken(), "Content-Type", "application/octet-stream");
		// One-element array holding the session id returned by the start call; null means no
		// session has been opened yet.
		final String idHolder[] = {null};
		while(leftToSend > 0) {

			Map<String, String> chunkHeaders;
			String command;
			
			// For example, a 250 MB file gives chunks of 100, 100 and 50 MB at offsets 0, 100 and
			// 200 MB; the first is sent with start and the others with append_v2 and their offset
			// in the cursor. For an empty file the loop does not run, and idHolder is still null
			// when finish is built.
			final int chunk = (int)Math.min(leftToSend, CHUNK_SIZE);
			final long offset = fileSize-leftToSend;
			chunkHeaders = new HashMap<String, String>(headers);
			// Content-Length is set for each chunk to match DropboxChunkBody.getLength.
			chunkHeaders.put("Content-Length", String.valueOf(chunk));
			if (idHolder[0] == null) {
				command = "start";
				// The first request opens the session with close false, and its response supplies
				// session_id.
				chunkHeaders.put("Dropbox-API-Arg", "{\"close\": false}");
			} else {
				command = "append_v2";
				String json = String.format("{\"cursor\": {\"session_id\": \"%s\",\"offset\": %d},\"close\": false}", 
						idHolder[0],
						Long.valueOf(offset));
				chunkHeaders.put("Dropbox-API-Arg", json);
			}
			Logger3.info("Making Dropbox upload request: " + endpoint+command+" (offset: "+offset+" len: "+chunk+" json: "+chunkHeaders.get("Dropbox-API-Arg")+")");
				
			String response = DownloadUrl.sendSized(endpoint+command, chunkHeaders, new DropboxChunkBody(this, chunk, file, offset, listener), "POST");
			leftToSend -= chunk;
			// Only the start response is parsed; append responses are not read.
			if (idHolder[0] == null) {
				JSONObject jsonResult = (JSONObject)JSONValue.parse(response);
				idHolder[0] = jsonResult.get("session_id").toString();
			}
		}
		// A parent of "dropbox" is the root, so the path becomes /fileName; a parent "videos"
		// gives "videos/fileName", which then gets the leading slash.
		String parent = parentFolder.getId().equals("dropbox")?"":parentFolder.getId();
		String path = this.escapeUnicode(parent+'/'+fileName);
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		// The cursor offset is the full file size, the byte count sent across all chunks; the
		// commit asks for mode add with autorename true.
		String json = String.format("{\"cursor\": {\"session_id\": \"%s\",\"offset\": %d},\"commit\": {\"path\": \"%s\",\"mode\": \"add\",\"autorename\": true,\"mute\": false}}", 
				idHolder[0],
				Long.valueOf(fileSize),
				path);
		Map<String, String> chunkHeaders = new HashMap<String, String>(headers);
		chunkHeaders.put("Dropbox-API-Arg", json);
		Logger3.info("Making Dropbox final upload request: " + endpoint+"finish"+" (json: "+chunkHeaders.get("Dropbox-API-Arg")+")");
		// finish is sent with an empty body, and the id read from its reply is returned.
		String response = DownloadUrl.sendText(endpoint+"finish", chunkHeaders, "", "POST");
		JSONObject jsonResult = (JSONObject)JSONValue.parse(response);
		return jsonResult.get("id").toString();
	}

	private String escapeUnicode(String input) {
	    StringBuilder b = new StringBuilder();
	    for (char c : input.toCharArray()) {
	      if (c >= 128)
	        b.append("\\u").append(String.format("%04X", (int) c));
	      else
	        b.append(c);
	    }
	    return b.toString();
	}

	/**
	 * Uses the same rules as the Box version: appends .mp4 if it is missing, then strips every \ /
	 * " : < > | * ? character.
	 */
	public String sanitizeFileName(String fileNameToClean) {
		if (!fileNameToClean.endsWith(".mp4")) {
			fileNameToClean += ".mp4";
		}
		fileNameToClean = fileNameToClean.replace("\\", "");
		fileNameToClean = fileNameToClean.replace("/", "");
		fileNameToClean = fileNameToClean.replace("\"", "");
		fileNameToClean = fileNameToClean.replace(":", "");
		fileNameToClean = fileNameToClean.replace("<", "");
		fileNameToClean = fileNameToClean.replace(">", "");
		fileNameToClean = fileNameToClean.replace("|", "");
		fileNameToClean = fileNameToClean.replace("*", "");
		fileNameToClean = fileNameToClean.replace("?", "");
		return fileNameToClean;
	}

	/**POST https://api.dropboxapi.com/2/sharing/create_shared_link_with_settings*/
	public String createSharedLink(String email, String uploadId) {
		// The uploaded file's id is sent as the path. The settings value starts with '{', so
		// postToApi inserts it as raw JSON rather than as a quoted string.
		String json = this.callApi(email, "/2/sharing/create_shared_link_with_settings", "path", uploadId, "settings", "{\"requested_visibility\":\"public\"}");
		JSONObject jsonResult = (JSONObject)JSONValue.parse(json);
		return jsonResult.get("url").toString();
	}

	/**
	 * Throws when the account has no token, instead of sending a request without authorization.
	 */
	private String callApi(String email, String endpoint, String ... formEntities) {
	    org.scribe.model.Token t = this.tokensById.get(email);
	    if (t == null) {
	        throw new RuntimeException("No token found for id: " + email);
	    }
		return postToApi(t, endpoint, formEntities);
	}

	/**
	 * With name/value pairs, builds a flat JSON object by hand. Values equal to true or false in
	 * any case, or starting with '{', go in raw; all others are quoted without escaping, so
	 * ("path", "/a") gives {"path": "/a"}. Without pairs it sends a form request with no body map,
	 * so no JSON content type is set.
	 */
	String postToApi(org.scribe.model.Token t, String endpoint, String ... formEntities ) {
		String method = "POST";
		Logger3.info("Making Dropbox request option: " + method + " " + endpoint +" params: (" + Arrays.toString(formEntities)+")");
		String apiCallUrl = System.getProperty("app.dropboxApiUrl", "https://api.dropboxapi.com")+endpoint;
		Map<String, String> m = FormUtils.mapOf("Authorization", "Bearer "+t.getToken());
		if (formEntities.length > 0) {
			m.put("Content-Type", "application/json");
			Map<String, String> nvp = FormUtils.mapOf(formEntities);
			String json = "{";
			for (Map.Entry e : nvp.entrySet()) {
				String val = (String) e.getValue();
				if (!val.equalsIgnoreCase("false") && !val.equalsIgnoreCase("true") && !val.startsWith("{")) {
					val = '"'+val+'"';
				}
				// Entries after the first are joined with a comma and a newline.
				json += (json.length()==1?"":",\n")+String.format("\"%s\": %s", e.getKey(), val);
			}
			json += "}";
			String response = DownloadUrl.sendText(apiCallUrl, m, json.toString(), method);
			Logger3.info("Dropbox response: " + response);
			return response;
		} else {
			// if no params, make sure content type isn't set
			String response = DownloadUrl.sendForm(apiCallUrl, m, (Map<String, String>) null, method);
			Logger3.info("Dropbox response: " + response);
			return response;
		}
	}
}
