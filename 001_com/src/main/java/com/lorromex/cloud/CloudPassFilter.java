/*
 * A matcher that accepts every request; the filter it is given is kept but never consulted in this
 * class.
 */
package com.lorromex.cloud;

class CloudPassFilter implements CloudFileMatcher {
    final CloudFileFilter filter;

    CloudPassFilter(CloudFileFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean matches(RequestParam request) {
        return true;
    }
}
