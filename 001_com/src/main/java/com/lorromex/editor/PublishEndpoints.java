package com.lorromex.editor;

import com.lorromex.edit.publish.PublishType;

/**
 * Determine what ways the user is allowed to publish/save.
 */
public interface PublishEndpoints {
    /**
     * True if the user has only one option.
     */
    public boolean isSingleType();

    /**
     * True if the publish type is allowed.
     */
    public boolean contains(PublishType type);

    /**
     * True if backup recordings are allowed.
     */
    public boolean backupsAllowed();
}
