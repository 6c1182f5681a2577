/*
 * A process-wide store linking a local recording's id to its cloud id. Ids persist in a "cloudId"
 * state file in the recording's temp directory and are cached in a static concurrent map. A read
 * is accepted only when the saved local id matches and the saved access id is empty or equal to
 * the current one. Setting a new access id clears the cache, so every id is read again under it.
 */
package com.lorromex.cloud;

import com.lorromex.common.Install;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.UniqueIdGenerator;
import com.lorromex.userdata.LocationObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudIdStore {
    /**
     * Values are cloud ids, "WRONG_ACCESS", or the sentinel "NO_ID"; ConcurrentHashMap refuses
     * null values, so a known absence needs a sentinel.
     */
    private static Map idCache = new ConcurrentHashMap();
    private static String accessId = null;

    public static void setAccessId(String s) {
        accessId = s;
        // Clearing the cache forces every recording back through readCloudId against the new
        // access id.
        idCache.clear();
    }

    public static String getAccessId() {
        return accessId;
    }

    public static boolean hasCloudId(LocationObject localRecording) {
        return getCloudId(localRecording) != null;
    }

    public static String getCloudId(LocationObject localRecording) {
        String key = (String) idCache.get(localRecording.getId());
        if (key != null) {
            // A reference comparison works here because both sides are the same interned string
            // literal.
            return key == "NO_ID" ? null : key;
        } else {
            key = readCloudId(localRecording);
            // A failed read is cached as "NO_ID", so later lookups skip the state file until the
            // entry is removed or overwritten.
            idCache.put(localRecording.getId(), key == null ? "NO_ID" : key);
            return key;
        }
    }

    private static String readCloudId(LocationObject localRecording) {
        StateStore state = new StateStore(localRecording.getTmpDir(), "cloudId");
        String key = (String) state.get("id");
        String recId = (String) state.get("localId");
        // A missing saved access id defaults to empty, and an empty one is accepted under any
        // current access id.
        String savedAccessId = (String) state.getOrDefault("accessId", "");
        if (!localRecording.getId().equals(recId)) {
            return null;
        } else {
            // With no current access id, or a saved access id that differs, the result is the
            // non-null "WRONG_ACCESS". hasCloudId therefore reports true, and createCloudId
            // refuses.
            return accessId != null && (savedAccessId.isEmpty() || savedAccessId.equals(accessId)) ? key : "WRONG_ACCESS";
        }
    }

    public static String createCloudId(LocationObject localRecording) {
        if (hasCloudId(localRecording)) {
            throw new IllegalStateException("Not adding Id since one already exists!");
        } else {
            // The id is the install id, a hyphen, then the next unique id.
            String id = Install.getInstallId() + "-" + UniqueIdGenerator.nextId();
            storeCloudId(localRecording, id);
            Logger3.info("CLOUD ID New id: " + id + " for recId: " + localRecording.getId());
            return id;
        }
    }

    public static void removeCloudId(LocationObject localRecording) {
        if (!hasCloudId(localRecording)) {
            throw new IllegalStateException("Not removing Id since one doesn't exist!");
        } else {
            // The file is deleted before the cache entry is dropped, so the next lookup reads from
            // disk and finds nothing.
            StateStore.delete(localRecording.getTmpDir(), "cloudId");
            idCache.remove(localRecording.getId());
        }
    }

    public static void storeCloudId(LocationObject obj, String cloudId) {
        // Storing requires an access id, which is written with the id so that later reads can
        // check it.
        if (accessId == null) {
            throw new IllegalStateException("Can't set cloudId with no access id!");
        } else {
            StateStore state = new StateStore(obj.getTmpDir(), "cloudId");
            state.put("id", cloudId);
            state.put("localId", obj.getId());
            state.put("accessId", accessId);
            state.save();
            idCache.put(obj.getId(), cloudId);
        }
    }
}
