/*
 * A single test of whether a request matches; each implementation supplies the rule.
 */
package com.lorromex.cloud;

public interface CloudFileMatcher {
    boolean matches(RequestParam request);
}
