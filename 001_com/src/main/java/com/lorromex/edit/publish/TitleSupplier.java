/*
 * Gives the upload link for the publish task's historyKey as its value, looked up through
 * UploadLinkService.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Supplier;
import com.lorromex.editor.UploadLinkService;

class TitleSupplier implements Supplier {
    final PublishTask2 publish;

    TitleSupplier(PublishTask2 value) {
        this.publish = value;
    }

    @Override // com.lorromex.common.Supplier
    public Object get() {
        return titleText();
    }

    public String titleText() {
        return UploadLinkService.getUploadLink(this.publish.historyKey);
    }
}
