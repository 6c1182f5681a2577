/*
 * Supplies the string returned by a POST to the requester's url, sent with no extra headers and
 * with a body that PostBodyWriter builds from this command and params. Each call to get sends the
 * request again.
 */
package com.lorromex.cloud;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Supplier;

import java.util.Collections;
import java.util.List;

class PostDownloadUrl implements Supplier {
    final S3Requester requester;
    final List params;
    final String command;

    PostDownloadUrl(S3Requester requester, List list, String command) {
        super();
        this.requester = requester;
        this.params = list;
        this.command = command;
    }

    public String getUrl() {
        return DownloadUrl.request(this.requester.url, Collections.EMPTY_MAP, new PostBodyWriter(this), "POST");
    }

    @Override
    public Object get() {
        return getUrl();
    }
}
