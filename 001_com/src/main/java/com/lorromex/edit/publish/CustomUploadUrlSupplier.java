/*
 * Supplies the fixed upload URL given at construction for the custom task's "uploaded" status
 * icon.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Supplier;

class CustomUploadUrlSupplier implements Supplier {
    final String url;
    final CustomUploadTask owner;
    
    CustomUploadUrlSupplier(CustomUploadTask owner,
            String url)
    {
        this.owner = owner;
        this.url = url;
    }
    
    public String getUrl() {
        return url;
    }
    
    @Override
    public Object get() {
        return getUrl();
    }
}
