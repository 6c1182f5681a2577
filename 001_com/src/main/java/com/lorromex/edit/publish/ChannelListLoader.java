/*
 * Runs on a background thread to list the children of one folder in the channel tree. On its first
 * run it fetches the channel list from the site, using the account's session and the stored
 * session. It parses each line into a SOM.SOMChannel and caches the list in the parent's
 * channelsByOwner, and later runs reuse that cache. Only the root folder gets children, one folder
 * per channel. The list goes to the callback, or null if any exception was thrown.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.SessionStore;
import com.lorromex.editor.gui.FolderListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ChannelListLoader implements Runnable {
    final RemoteFolder folder;
    final FolderListCallback callback;
    
    final ChannelFolderCallback parent;

    ChannelListLoader(ChannelFolderCallback parent, RemoteFolder folder, FolderListCallback callback) {
        this.parent = parent;
        this.folder = folder;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // Only the first run for a given ChannelFolderCallback fetches; later runs reuse the
            // cache, whichever folder they are for.
            if (this.parent.channelsByOwner == null) {
                String channelsAsString = "";
                String ph = SomAccountManager.getInstance().getSessionForId(this.parent.owner.publisher.getAccountId());
                String pp = new SessionStore().getSession();
                // Fetches only when at least one session string is non-empty. With both empty, the
                // text stays "" and the root gets an empty list, not an error.
                if (ph.length() > 0 || pp.length() > 0) {
                    channelsAsString = DownloadUrl.fetch(String.valueOf(AppConstants.siteUrl) + "/channel/getchannelsforupload?session=" + ph + "&pp=" + pp);
                }
                String channelsByOwnerAsString = channelsAsString.trim();
                HashMap channelsByOwner = new HashMap();
                ArrayList channels = new ArrayList();
                if (channelsByOwnerAsString.length() > 0) {
                    String[] split = channelsByOwnerAsString.split("\n");
                    // Each line is "id=name", optionally followed by a tab and the sharing owner
                    for (String line : split) {
                        // The limit of 2 keeps any '=' inside the name, so "12=a=b" gives id "12"
                        // and "a=b". A line with no '=' makes idAndProperties[1] throw, and the
                        // whole listing is then reported as null.
                        String[] idAndProperties = line.split("=", 2);
                        String id = idAndProperties[0];
                        String[] properties = idAndProperties[1].split("\t");
                        String name = properties[0];
                        String owner = null;
                        // An empty or "self" second field leaves owner null, meaning the channel
                        // is the user's own. For example, "7=Demo\tann" gives owner "ann".
                        if (properties.length > 1 && properties[1].length() > 0 && !properties[1].equals("self")) {
                            owner = properties[1];
                        }
                        SOM.SOMChannel channel = new SOM.SOMChannel(id, name, owner);
                        channels.add(channel);
                    }
                }
                // An empty response still stores an empty list, so later runs do not fetch again.
                channelsByOwner.put(this.parent.rootFolder, channels);
                this.parent.channelsByOwner = channelsByOwner;
            }
            ArrayList folders = new ArrayList();
            // This is an identity comparison: only the exact rootFolder instance lists channels.
            // Every other folder, including each channel folder, gets an empty list.
            if (this.folder == this.parent.rootFolder) {
                for (SOM.SOMChannel channel : (List<SOM.SOMChannel>) this.parent.channelsByOwner.get(this.parent.rootFolder)) {
                    String folderName = channel.name;
                    if (channel.owner != null) {
                        folderName = String.valueOf(folderName) + " (Shared by " + channel.owner + ")";
                    }
                    // The channel id becomes the folder id and the root's id becomes its parent.
                    // The " (Shared by ...)" suffix is removed again in
                    // ChannelFolderCallback.selectFolder.
                    folders.add(new RemoteFolder(channel.id, this.parent.rootFolder.getId(), folderName, true));
                }
            }
            this.callback.onFoldersLoaded(folders);
        } catch (Exception e) {
            // Null tells the callback the load failed, as opposed to an empty list.
            this.callback.onFoldersLoaded(null);
        }
    }
}
