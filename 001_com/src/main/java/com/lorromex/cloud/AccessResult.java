/*
 * Holds the access id and display name read from a successful access check. S3CheckAccessTask
 * hands it to the access callback as the StorageEntry result.
 */
package com.lorromex.cloud;

class AccessResult implements StorageEntry
{
    final S3CheckAccessTask owner;
    final String accessId;
    final String displayName;

    AccessResult(S3CheckAccessTask owner, String accessId, String displayName)
    {
        this.owner = owner;
        this.accessId = accessId;
        this.displayName = displayName;
    }

    @Override
    public String getAccessId()
    {
        return accessId;
    }

    @Override
    public String getDisplayName()
    {
        return displayName;
    }
}
