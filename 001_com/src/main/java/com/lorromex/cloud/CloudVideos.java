/*
 * Lists the backup videos of the current access id and loads their preview images. getCachedVideos
 * turns the JSON entries cached in a per-access-id StateStore into BackupVideo recordings, while
 * fetchVideos starts a background CloudVideosFetcher that reports through a callback. The save and
 * load helpers read and write that same store. loadPreview returns a cached image when there is
 * one, and otherwise returns a blank thumbnail while requesting the real image asynchronously.
 * CloudVideoCachedJSON is the serialized cache entry, ordered by upload time.
 */
package com.lorromex.cloud;

import java.io.Serializable;
import java.util.Objects;

import com.lorromex.common.Logger2;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.StateStore;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.BlankThumbnail;
import com.lorromex.editor.Editor;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CloudVideos {
	Logger2 log = new Logger2("CLOUD VIDEOS");
	
	/**
	 * Holds the last started fetch thread; a second fetchVideos call overwrites it without
	 * stopping the first.
	 */
	private Thread fetchThread;
	String requestUrl;

	public CloudVideos(String requestUrl) {
		this.requestUrl = requestUrl;
		log.log("Setting request url: " + requestUrl);
	}

	public Set getCachedVideos() {
		String accessId = CloudIdStore.getAccessId();
		// Without an access id nothing is cached per user, so an empty immutable set is returned.
		if (accessId == null)
			return Collections.emptySet();
		StateStore cacheState = getCacheState(accessId);
		TreeSet cachedJsonList = loadCachedJsonList(cacheState);
		int numVideos = 0;
		Set result = new HashSet();
		for (final Iterator i = cachedJsonList.iterator(); i.hasNext();) {
			CloudVideos.CloudVideoCachedJSON ent = (CloudVideos.CloudVideoCachedJSON) i.next();
			String id = ent.id;
			String json = ent.json;
			try {
				JSONObject parsed = (JSONObject) JSONValue.parse(json);
				// The counter is bumped before toRecording, so an entry that fails during
				// conversion still uses up a number in the titles.
				numVideos++;
				result.add(toRecording(parsed, numVideos));
			} catch (Exception e) {
				Logger3.error("Failed to read cached json so ignoring entry. (id:" + id + " json:" + json + ")", e);
			}
		}
		return result;
	}

	public void fetchVideos(ResultCallback callback) {
		String userId = CloudIdStore.getAccessId();
		if ((this.requestUrl == null) || (userId == null)) {
			// Reports false synchronously on the caller's thread, while the success path reports
			// from the fetch thread.
			callback.onResult(false);
			return;
		}
		CloudVideosFetcher fetcher = new CloudVideosFetcher(this, userId, callback);
		this.fetchThread = ThreadUtils.startThread("GetCloudVideos", fetcher);
	}

	private CloudRecording toRecording(JSONObject obj, final int entNum) {
		// Each field is read with toString, so a missing key throws NullPointerException, which
		// getCachedVideos catches and logs for that entry.
		long recorded = Long.valueOf(obj.get("recorded").toString()).longValue();
		long modified = Long.valueOf(obj.get("modified").toString()).longValue();
		// Titles combine the device name and the entry's position in upload order, e.g. "Cam #2"
		// for the second entry of device Cam.
		String title = obj.get("deviceName") + " #" + entNum;
		String previewPath = obj.get("previewStoragePath").toString();
		String cloudId = obj.get("videoStoragePath").toString();
		return new BackupVideo(this, obj, title, recorded, modified, previewPath, cloudId);
	}

	void saveCachedJsonList(StateStore ss, TreeSet entries) {
		CloudVideos.StateNames names = CloudVideos.StateNames.jsonListCached;
		ss.put(names, entries);
	}

	TreeSet loadCachedJsonList(StateStore ss) {
		CloudVideos.StateNames names = CloudVideos.StateNames.jsonListCached;
		TreeSet emptySet = new TreeSet();
		// The empty TreeSet is the fallback when nothing is stored under jsonListCached.
		return (TreeSet) ss.get(names, emptySet);
	}

	void saveLastUpdate(StateStore ss, long value) {
		CloudVideos.StateNames names = CloudVideos.StateNames.lastUpdateUnixTimestampCached;
		ss.put(names, Long.valueOf(value));
	}

	final long loadLastUpdate(StateStore ss) {
		CloudVideos.StateNames names = CloudVideos.StateNames.lastUpdateUnixTimestampCached;
		// Returns 0 when no timestamp has been saved yet.
		return (long) (Long) ss.get(names, Long.valueOf(0L));
	}

	StateStore getCacheState(String accessId) {
		return StateStore.open("cloudVideos." + accessId);
	}

	CachedCloudFile requestFile(CloudStorage storage, String path) {
		PngImageReader reader = new PngImageReader(this);
		CachedCloudFile file = new CachedCloudFile(storage, path, reader);
		ThumbnailScaler readListener = new ThumbnailScaler(this);
		// Requested files are read by a PngImageReader and pass through a ThumbnailScaler
		// listener.
		return file.setListener(readListener);
	}

	BufferedImage loadPreview(String cloudId, String path) {
		try {
			CachedCloudFile file = requestFile(Editor.getBackupClient().openSession(), path);
			try {
				// A null cached object falls through to the blank thumbnail without requesting a
				// download; only a missing local file triggers getCached.
				BufferedImage result = (BufferedImage) file.readCachedObject();
				if (result != null)
					return result;
			} catch (FileNotFoundException e) {
				Logger3.log("No local image so using blank and requesting real one.");
				// The real image is fetched asynchronously and handed to a ThumbnailCallback for
				// this cloud id, while the blank is returned right away.
				file.getCached(new ThumbnailCallback(this, cloudId));
			}
		} catch (Exception e) {
			Logger3.error("Error requesting preview for cloud recording so returning blank", e);
		}

		return new BlankThumbnail();
	}

    static class CloudVideoCachedJSON implements Serializable, Comparable {
      private static final long serialVersionUID = 1L;
      protected String id;
      protected Long uploaded;
      protected String json;

      public CloudVideoCachedJSON(String id, long uploaded,
          String json) {
        this.id = id;
        this.uploaded = uploaded;
        this.json = json;
      }

      /**
       * Equality and hashCode use only the id, while compareTo orders by upload time only.
       */
      public boolean equals(Object obj) {
        if (this == obj)
          return true;
        if (obj == null || getClass() != obj.getClass())
          return false;
        CloudVideoCachedJSON other = (CloudVideoCachedJSON) obj;
        return Objects.equals(id, other.id);
      }

      public int hashCode() {
        return Objects.hash(id);
      }

      @Override
      public int compareTo(Object obj) {
        return compareByUploaded((CloudVideoCachedJSON) obj);
      }

      public int compareByUploaded(CloudVideoCachedJSON other) {
        // Compares the boxed Long values, so the upload time must be set, as the constructor
        // always does.
        return uploaded.compareTo(other.uploaded);
      }

    }

    enum StateNames {
      jsonListCached, lastUpdateUnixTimestampCached;


    }
}
