/*
 * Supplier holding the URL captured when the status icon was built. get returns that string, not
 * the publisher's current URL.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Supplier;

class UploadUrlProvider implements Supplier {
  final UploadPublisher publisher;
  final String url;

  UploadUrlProvider(UploadPublisher uploadPublisher, String href) {
    this.publisher = uploadPublisher;
    this.url = href;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public Object get() {
    return getUrl();
  }

}
