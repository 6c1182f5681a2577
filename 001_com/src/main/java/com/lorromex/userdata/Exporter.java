/*
 * Describes an export format and writes a location object out, reporting progress.
 */
package com.lorromex.userdata;

import com.lorromex.common.ProgressListener;

import java.io.IOException;

public interface Exporter {

    String getTypeName();

    String getExtension();

    void exportTo(LocationObject locationObject, ProgressListener progressListener) throws IOException;
}
