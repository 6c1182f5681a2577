/*
 * Supplier that returns the publisher's caption key. The key is looked up again on every get, not
 * captured once.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Supplier;

class PublisherNameProvider implements Supplier {

  final BasePublisher publisher;

  PublisherNameProvider(BasePublisher basePublisher) {
    this.publisher = basePublisher;
  }

  public String getName() {
    return publisher.getCaptionKey();
  }

  @Override
  public Object get() {
    return getName();
  }

}
