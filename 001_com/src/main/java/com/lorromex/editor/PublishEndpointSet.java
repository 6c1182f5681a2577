/*
 * Wraps the type list that ProPageEndpoints.getEndpoints copies. backupsAllowed reads the live
 * static flag rather than a snapshot, so its answer can change after creation.
 */
package com.lorromex.editor;

import com.lorromex.edit.publish.PublishType;

import java.util.List;

final class PublishEndpointSet implements PublishEndpoints {
    final List types;

    PublishEndpointSet(List types) {
        this.types = types;
    }

    @Override
    public boolean isSingleType() {
        return types.size() == 1;
    }

    @Override
    public boolean contains(PublishType type) {
        return types.contains(type);
    }

    @Override
    public boolean backupsAllowed() {
        return ProPageEndpoints.backupsAllowed;
    }
}
