package com.lorromex;

import com.google.gdata.client.DocumentQuery;
import com.google.gdata.client.Service;
import com.google.gdata.client.authn.oauth.OAuthHmacSha1Signer;
import com.google.gdata.client.docs.DocsService;
import com.google.gdata.client.media.ResumableGDataFileUploader;
import com.google.gdata.client.uploader.FileUploadData;
import com.google.gdata.client.uploader.ResumableHttpFileUploader;
import com.google.gdata.client.uploader.ResumableHttpFileUploader.ResponseMessage;
import com.google.gdata.client.uploader.ResumableHttpFileUploader.UploadState;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.Link;
import com.google.gdata.data.acl.AclEntry;
import com.google.gdata.data.acl.AclRole;
import com.google.gdata.data.acl.AclScope;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.docs.DocumentListEntry.MediaType;
import com.google.gdata.data.docs.DocumentListFeed;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ContentType;
import com.lorromex.common.EventTracker;
import com.lorromex.common.Logger;
import com.lorromex.common.ObjectStreams;
import com.lorromex.oauth.ScopedAccountManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Static helpers that upload files to Google Docs through the GData client, signing requests with
 * OAuth credentials taken from the scope JSON.
 */
public class GoogleDocsUploader {
	/** The Google Data documents feeds, under the setting "app.googleDocsUrl". */
	static final String FEEDS = System.getProperty("app.googleDocsUrl", "https://docs.google.com") + "/feeds/";
	
	static {
		// Runs once when the class loads, before any request is signed.
		CustomPublishBasicUploadWithSelect.setupOAuth();
	}
	
	/**
	 * Returns quota total minus used, in bytes, or -1 if the request or the parsing fails.
	 */
	public static long getFreeSpaceBytes(String scopejson) {
		try {
			DocsService s = new DocsService("www.screencast-o-matic.com");
			s.setOAuthCredentials(ScopedAccountManager.forScope(FEEDS).getAccountParameters(scopejson),
					new OAuthHmacSha1Signer());
			
			URL url = new URL(FEEDS + "metadata/default");
			Service.GDataRequest dd = s.createEntryRequest(url);
			dd.execute();
			
			String t = ObjectStreams.readString(dd.getResponseStream());
			// The text between the quota tags is found by plain string splitting. A missing tag
			// throws, which the catch turns into -1.
			String total =  t.split("\\<gd:quotaBytesTotal\\>", 2)[1].split("\\</gd:quotaBytesTotal\\>",2)[0];
			String used = t.split("\\<gd:quotaBytesUsed\\>", 2)[1].split("\\</gd:quotaBytesUsed\\>", 2)[0];
			
			return (Long.valueOf(total) - Long.valueOf(used));
		 } catch (Exception e) {
			 Logger.error("Failed to check free space on google docs account.", e);
			 return -1;
		 }
	}

	@SuppressWarnings("unchecked")
	public static List listFolders(String scopejson) {
		List folders = new ArrayList();
		try {
			DocsService s = new DocsService("www.screencast-o-matic.com");
		    s.setOAuthCredentials(ScopedAccountManager.forScope(FEEDS).getAccountParameters(scopejson),
		    		new OAuthHmacSha1Signer());
		    
		    URL url = new URL(FEEDS + "default/private/full/-/folder");
		    
		    DocumentQuery query = new DocumentQuery(url);
		    DocumentListFeed feed = s.getFeed(query, DocumentListFeed.class);
		    
		    for (DocumentListEntry entry : feed.getEntries()) {
		    	String title = entry.getTitle().getPlainText();
		    	boolean readOnly = false;
		    	for (Object catobj : entry.getCategories()) {
		    		com.google.gdata.data.Category cat = (com.google.gdata.data.Category) catobj;
		    		// Folders shared with the user are flagged read-only.
		    		if (cat.getLabel().equalsIgnoreCase("shared-with-me")) {
		    			readOnly = true;
		    		}
		    	}
		    		
		    	String uploadUrl = null;
		    	String selfUrl = null;
		    	String parentUrl = null;
		    	String icon = null;
		    	
		    	for (Link link : entry.getLinks()) {
		    		if (link.getRel().endsWith("resumable-create-media")) {
		    			uploadUrl = link.getHref();
		    		}
		    		if (link.getRel().endsWith("parent")) {
		    			parentUrl = link.getHref();
		    		}
		    		if (link.getRel().endsWith("self")) {
		    			selfUrl = link.getHref();
		    		}
		    		if (link.getRel().endsWith("icon")) {
		    			icon = link.getHref();
		    		}
		    	}
		    	
		    	// A folder with no resumable-create-media link cannot take uploads, so it is left
		    	// out.
		    	if (uploadUrl == null) {
		    		continue;
		    	}
		    	
		    	folders.add(new GoogleDocsFolder(uploadUrl, selfUrl, parentUrl, icon, title, readOnly));
		    }
		} catch (Exception e) {
			Logger.error("Failed to get list of folders.", e);
		}
	    
	    return folders;
	}

	public static String uploadFile(String scope, File file, String name,
			boolean convert,
			GoogleDocs.Privacy privacy, GoogleDocsFolder folder,
			UploadProgressListener listener)
	 {
	    return uploadFile(scope, file, name, convert, privacy, folder, null, listener);
	 }
	
	/**
	 * Uploads the file and returns its document link. Every failure, including lack of space, is
	 * rethrown as a RuntimeException.
	 */
	public static String uploadFile(String scope, File file, String name,
									  boolean convert, GoogleDocs.Privacy privacy,  GoogleDocsFolder folder,
									  List tags, UploadProgressListener listener) {
		try {
			listener.setProgress(0);
			
			long freeSpace = getFreeSpaceBytes(scope);
			
			// -1 means the quota could not be read; the upload then goes ahead without the space
			// check.
			if (freeSpace > -1 && file.length() > freeSpace) {
				Logger.warn("Account doesn't have enough free space: " + freeSpace);
				EventTracker.track("GoogleNotEnoughSpace");
				throw new GoogleDocs.NotEnoughSpaceOnAccount();
			}
			
			String u = (FEEDS + "upload/create-session/default/private/full");
			
			new DateTime();
			String filename = file.getName();
			final String mime;
			// MP4 files get an explicit video MIME type.
			if (filename.endsWith("mp4")) {
				mime = "video/mp4";
			} else {
				mime = MediaType.fromFileName(filename).getMimeType();
			}

            DocsService s = new DocsService("www.screencast-o-matic.com");
            s.setOAuthCredentials(ScopedAccountManager.forScope(FEEDS).getAccountParameters(scope),
            		new OAuthHmacSha1Signer());

            // A folder's own upload URL replaces the default create-session URL.
            if (folder != null && folder.getUploadUrl() != null) {
            	u = folder.getUploadUrl();
            }
            
            if (!convert) {
            	// Added after the folder choice, so the flag applies to either URL.
            	u += "?convert=false";
            }
            
            DocumentListEntry entry = resumableUpload(s, u, name, file, mime, null, listener);
            
            
            // Permission failures are only logged. The upload still succeeds and its link is
            // returned.
            try {
            	if (privacy == GoogleDocs.Privacy.Public) {
            		makePublic(s, entry.getResourceId());
            	} else if (privacy == GoogleDocs.Privacy.Unlisted) {
            		makeUnlisted(s, entry.getResourceId());
            	}
            } catch (Exception e) {
            	Logger.error("Failed to set permissions to: " + privacy, e);
            	
            }
            
            // 100 is sent only here, after permissions are set, because the upload loop never
            // reports 100.
            listener.setProgress(100);
			
            return  entry.getDocumentLink().getHref();
		} catch (Exception e) {
			Logger.error("Failed to upload file to google docs: " + file, e);
			throw new RuntimeException("Failed to upload file to google docs: " + file, e);
		}
		
	}
	
	private static void makePublic(DocsService s, String resourceId) throws Exception {
		AclEntry entry = new AclEntry();
		entry.setScope(new AclScope(AclScope.Type.DEFAULT, null));
		entry.setRole(new AclRole(AclRole.READER.getValue()));
		URL url = new URL(FEEDS + "default/private/full/" + resourceId + "/acl");
		s.insert(url, entry);
	}
	
	private static void makeUnlisted(DocsService s, String resourceId) throws Exception {
		// The key-based reader rule is posted as raw Atom XML with GData-Version 3.0 rather than
		// built as an AclEntry.
		String entry = "<?xml version='1.0' encoding='UTF-8'?>" +
				"<entry xmlns='http://www.w3.org/2005/Atom' " +
				"xmlns:gAcl='http://schemas.google.com/acl/2007'>" +
				"<category scheme='http://schemas.google.com/g/2005#kind' " +
				"term='http://schemas.google.com/acl/2007#accessRule'/>" +
				"<gAcl:withKey key='" + "myAuthKey" + "'>" +
				"<gAcl:role value='reader' /></gAcl:withKey>" +
				"<gAcl:scope type='default'/>" +
				"</entry>";
		URL url = new URL(FEEDS + "default/private/full/" + resourceId + "/acl");
		Service.GDataRequest request = s.getRequestFactory().getRequest(
	            Service.GDataRequest.RequestType.INSERT,  url,
	            ContentType.ATOM_ENTRY);
		request.setHeader("GData-Version", "3.0");
		request.getRequestStream().write(entry.getBytes());
		request.execute();
	}
	
	/**
	 * Uploads in 10,000,000-byte chunks, with up to 10 attempts. Only the first attempt calls
	 * start(); later ones resume the same upload.
	 */
	private static DocumentListEntry resumableUpload(DocsService s, String u, String name, File file, String mime, DocumentListEntry entry, UploadProgressListener listener) throws Exception {
		ResumableGDataFileUploader uploader = null;
		Future<ResumableHttpFileUploader.ResponseMessage> future = null;
		int lastPercent = 0;
		int overallFailures = 0;
		try {
			final MediaFileSource myMedia = new MediaFileSource(file, mime);
			while (true) {
				try {
					if (uploader == null) {
						uploader = new ResumableGDataFileUploader.Builder(s, new URL(u), myMedia, entry)
						  .title(name)
						  .chunkSize(10 * 1000 * 1000L).build();
					}
					
					// Only the first started attempt sets the future that is later used for error
					// reporting and cancellation.
					if (future == null) {
						Logger.info("Starting first upload attempt.");
						lastPercent = 0;
						listener.setProgress(0);
						future = uploader.start();
					} else {
						Logger.info("Starting a RESUME upload attempt.");
						uploader.resume();
					}	
					
					while (!uploader.isDone()) {
						
						Thread.sleep(1000);
						int p = (int) (uploader.getProgress() * 100);
						if (p != lastPercent) {
							// Values below 100 only; the caller reports 100 once everything is
							// finished.
							if (p < 100) {
								listener.setProgress(p);
							}
							lastPercent = p;
						}

					}
						
					
					UploadState state = uploader.getUploadState();
					// COMPLETE and CLIENT_ERROR end the loop; any other final state is retried.
					if (state == UploadState.COMPLETE || 
							state == UploadState.CLIENT_ERROR) {
						break;
					} else {
						Logger.info("We don't have a completed upload state so trying again. (State: " + state + ")");
					}

				} catch (AuthenticationException ae) {
					EventTracker.track("GoogleAuthFailed");
					// Authentication failures are rethrown without a retry.
					throw ae;
				} catch (IOException ie) {
					Logger.error("Failed to start new upload attempt so sleeping for a little while.", ie);
					// I/O errors wait 5 seconds and count as a failed attempt.
					Thread.sleep(5000L);
				} catch (InterruptedException ie) {
					throw ie;
				} catch (Throwable e) {
					Logger.error("Something really bad happened.", e);
					throw new Exception(e);
				} finally {
					// Every attempt, whether it succeeded or not, ends here.
					if (uploader != null) {
						Logger.info("Google Docs upload done so closing file.");
						// The served gdata FileUploadData has no close(); its stream is freed with it.
					}
				}
				// Only attempts that did not end in COMPLETE or CLIENT_ERROR reach this count.
				overallFailures++;

				//we'll try this 10 times no matter what
				if (overallFailures >= 10) {
					break;
				}

			}


			if (uploader == null) {
				throw new RuntimeException("Failed to create google docs uploader.");
			}

			// The server's error body, when it can be read, is put into the exception message.
			if (uploader.getUploadState() == UploadState.CLIENT_ERROR) {
				String body = "";
				try {
					ResponseMessage response = future.get();

					if (response != null) {
						InputStream i = response.getInputStream();
						// The buffer is sized by the response's content length.
						byte[] b = new byte[response.getContentLength()];
						ObjectStreams.readFully(response.getInputStream(), b);
						i.close();
						body = new String(b);
					} else {
						body = "NO RESPONSE MESSAGE";
					}
				} catch (Exception e) {

					Logger.warn("Error while trying to report on CLIENT_ERROR during google docs upload.");
				}

				throw new RuntimeException("Got CLIENT_ERROR when uploading to google docs: " + body);
			}
			if (uploader.getUploadState() != UploadState.COMPLETE) {
				throw new RuntimeException("Upload to google docs did not complete. (State: " + uploader.getUploadState() + ")");
			}
			return uploader.getResponse(DocumentListEntry.class);
		} catch (InterruptedException ie) {
			// On interruption the running upload is cancelled before the exception is rethrown.
			try {
				if (future != null) {
					Logger.info("Trying to cancel google docs upload since we're been interrupted.");
					future.cancel(true);
				}
			} catch (Exception e) {
				Logger.error("Failed to cancel upload future.", e);
			}
			throw ie;
		}
	}

	private String account;
	private GoogleDocs.Privacy privacy;
	private String fileName;
	private File file;
	private RemoteFolder folder;
	private UploadCallback callback;
	private Thread thread;
	private volatile boolean cancelled;
	private volatile String shareUrl;

	/**
	 * Uploads the video into a Drive folder of the account on a thread of its own; privacy is a
	 * GoogleDocs.Privacy ordinal. The callback hears the progress and whether it worked.
	 */
	public void start(String account, int privacy, String fileName, File file, RemoteFolder folder, UploadCallback callback) {
		this.account = account;
		this.privacy = GoogleDocs.Privacy.values()[privacy];
		this.fileName = fileName;
		this.file = file;
		this.folder = folder;
		this.callback = callback;
		thread = com.lorromex.common.ThreadUtils.startThread("GoogleDocsUpload", this::upload);
	}

	private void upload() {
		boolean success = false;
		try {
			shareUrl = GoogleDocs.upload(account, file, fileName, false, privacy, folder, callback::onProgress);
			success = !cancelled;
		} catch (Exception e) {
			Logger.error("Failed to upload to Google Docs: " + file, e);
		} finally {
			callback.onFinished(success);
		}
	}

	/** The link of the uploaded file; null until the upload has succeeded. */
	public String getShareUrl() {
		return shareUrl;
	}

	public void cancel() {
		cancelled = true;
		if (thread != null) {
			thread.interrupt();
		}
	}

}
