/*
 * Talks to Google Drive for one account, using the OAuth credential that GoogleDataOAuthManager
 * holds for that address. It lists the subfolders of a folder and uploads a local .docx or .mp4
 * file. Each public method builds its own Drive service from the shared transport, JSON factory,
 * application name and API root URL, so no Drive state lasts between calls. An upload checks free
 * quota, sends the file in resumable chunks while reporting progress, optionally shares it, and
 * returns its browser link.
 */
package com.lorromex;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.google.api.services.drive.model.Permission;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.Logger3;
import com.lorromex.oauth.GoogleDataOAuthManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleDocs {

	/**
	 * Gives the quota left in bytes, total minus used. Any failure is logged and gives -1, which
	 * callers read as unknown rather than full; this includes a missing quota value that fails to
	 * unbox.
	 */
	private static long getFreeSpace(Drive driveService) {
		try {
			About about = driveService.about().get().execute();
			Long total = about.getQuotaBytesTotal();
			Long used = about.getQuotaBytesUsed();
			return total-used;
		}
		catch (Exception e) {
			Logger3.error("Failed to check free space on google docs account.", e);
			return -1;
		}
	}

	/**
	 * Returns one RemoteFolder for each folder directly inside parent, each recording parent's id
	 * as its own parent; Drive errors pass out as IOException.
	 */
	public static List listFolders(String gmailAddress, RemoteFolder parent) throws IOException {
		List folders = new ArrayList();
		GoogleDataOAuthManager oauth = GoogleDataOAuthManager.getInstance(GoogleDataOAuthManager.Scope.googledrive);
		Credential cred = oauth.getCredential(gmailAddress);
		Drive driveService = new Drive.Builder(GoogleDataOAuthManager.HTTP_TRANSPORT, GoogleDataOAuthManager.JSON_FACTORY, cred)
					.setApplicationName(oauth.getApplicationName())
					.setRootUrl(GoogleDataOAuthManager.API_URL)
					.build();
		Drive.Files.List files = driveService.files().list();
		files.setQ("mimeType = '"+"application/vnd.google-apps.folder"+"' and '" + parent.getId() + "' in parents");
		// Drive answers in pages, and each next-page token is set back on the same request. The
		// loop ends when the token is null or empty.
		do {
			FileList fl = files.execute();
			for (File f : fl.getItems()) {
				folders.add(new RemoteFolder(f.getId(), parent.getId(), f.getTitle()).setPath(f.getIconLink()));
			}
			files.setPageToken(fl.getNextPageToken());
		} while (files.getPageToken() != null && files.getPageToken().length() > 0);
		return folders;
	}

	public static String upload(String gmailAddress, java.io.File outputFile, String title, boolean convertToGoogleDocFormat, GoogleDocs.Privacy privacy, RemoteFolder parent, IntCallback uploadProgressListener) {
		return upload(gmailAddress, outputFile, title, convertToGoogleDocFormat, privacy, parent, null, uploadProgressListener);
	}

	/**
	 * Progress goes to uploadProgressListener as 0 first and 100 last, with the uploader's own
	 * progress in between. Every failure is logged and rethrown as a RuntimeException wrapping the
	 * cause, the space check included, so NotEnoughSpaceOnAccount reaches callers only as
	 * getCause().
	 */
	public static String upload(final String gmailAddress, final java.io.File outputFile, final String title, final boolean convertToGoogleDocFormat, final GoogleDocs.Privacy privacy, final RemoteFolder parent, final List permissions, final IntCallback uploadProgressListener) {
		try {
			GoogleDataOAuthManager oauth = GoogleDataOAuthManager.getInstance(GoogleDataOAuthManager.Scope.googledrive);
			Credential cred = oauth.getCredential(gmailAddress);
			Drive driveService = new Drive.Builder(GoogleDataOAuthManager.HTTP_TRANSPORT, GoogleDataOAuthManager.JSON_FACTORY, new CredentialRequestInitializer(cred))
						.setApplicationName(oauth.getApplicationName())
						.setRootUrl(GoogleDataOAuthManager.API_URL)
						.build();
			uploadProgressListener.accept(0);
			long space = getFreeSpace(driveService);
			// A -1 from getFreeSpace skips the check, so the upload still runs when the quota
			// could not be read.
			if (space > -1 && outputFile.length() > space) {
				Logger3.warn("Account doesn't have enough free space: " + space);
				ErrorStore.setError("GoogleNotEnoughSpace");
				throw new NotEnoughSpaceOnAccount();
			}
			// The type comes from the file name only: a name ending in .docx is sent as a Word
			// document and anything else as MP4. The extension is added to the title, so title
			// Guide with file out.docx gives Guide.docx.
			String ext = outputFile.getName().endsWith(".docx") ? "docx" : "mp4";
			String contentType = ext.equals("docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "video/mp4";
			File f = new File();
			f.setTitle(title + "." + ext);
			f.setMimeType(contentType);
			// No folder given (the step document's upload): Drive puts the file in its top folder.
			if (parent != null)
				f.setParents(Arrays.asList(new ParentReference().setId(parent.getId())));
			InputStream input = new FileInputStream(outputFile);
			try {
				InputStreamContent mediaContent = new InputStreamContent(contentType, input);
				mediaContent.setLength(outputFile.length());
				Drive.Files.Insert insert = driveService.files().insert(f, mediaContent);
				insert.setConvert(convertToGoogleDocFormat);
				MediaHttpUploader uploader = insert.getMediaHttpUploader();
				// With direct upload off the client sends a resumable upload in chunks of the
				// smallest allowed size, which gives the progress listener frequent updates.
				uploader.setDirectUploadEnabled(false);
				uploader.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
				uploader.setProgressListener(new UploadProgressListener(uploadProgressListener));
				f = insert.execute();
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					Logger3.warn("Failed to close input stream for upload.");
				}
			}
			// Private keeps the default owner-only access. Otherwise anyone may read: Unlisted
			// sets withLink so only link holders can open it, while Public leaves it false.
			if (privacy != Privacy.Private) {
				Permission p = new Permission();
				p.setType("anyone");
				p.setRole("reader");
				p.setValue("");
				p.setWithLink(privacy == Privacy.Unlisted);
				driveService.permissions().insert(f.getId(), p).execute();
			}
			uploadProgressListener.accept(100);
			return f.getAlternateLink();
		} catch (Exception e) {
			Logger3.error("Failed to upload file to google docs: " + outputFile, e);
			throw new RuntimeException("Failed to upload file to google docs: " + outputFile, e);
		}
	}


	/** The Google account has too little free space for the file. */
	public static class NotEnoughSpaceOnAccount extends RuntimeException {
		public NotEnoughSpaceOnAccount() {
			super("Not enough space on the account");
		}
	}

	/** Who may open an uploaded document; the order matches the editor's privacy values. */
	public enum Privacy {
		Private, Unlisted, Public
	}
}
