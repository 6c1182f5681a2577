/*
 * Implements LocalizedStrings without any text: every lookup returns null, except
 * getStringWithDefault, which hands back the caller's fallback unchanged.
 */
package com.lorromex.common;

public final class FallbackTextResolver implements LocalizedStrings {
    @Override
    public String getString(String key, String vars) {
        return null;
    }

    @Override
    public String getOptionalString(String key, String vars) {
        return null;
    }

    @Override
    public String getStringWithDefault(String key, String vars, String fallback) {
        return fallback;
    }

    @Override
    public String getStringByKey(String key) {
        return null;
    }
}
