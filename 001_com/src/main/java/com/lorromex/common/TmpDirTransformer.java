/*
 * A ValueConverter that casts the value to String and returns it unchanged; a value that is not a
 * String throws ClassCastException.
 */
package com.lorromex.common;

class TmpDirTransformer implements ValueConverter {
    final TmpDir dir;

    TmpDirTransformer(TmpDir dir){
        this.dir = dir;
    }

    public String transform(String file) {
        return file;
    }

    public Object convert(Object value) {
        return transform((String) value);
    }
}
