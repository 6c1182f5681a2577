/*
 * A Record whose public constructor passes FormUtils.mapOf() with no arguments; TempRecordStore
 * builds it from stored content.
 */
package com.lorromex.cloud.records;

import com.lorromex.common.FormUtils;

public class EmptyRecord extends Record {
    public EmptyRecord() {
        super(FormUtils.mapOf());
    }

    protected EmptyRecord(String content) {
        super(content);
    }

}
