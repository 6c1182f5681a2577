/*
 * Builds a table from PublishType ordinal to a fixed case number from 1 to 10, in the form used to
 * switch on an enum. Ordinals that get no number stay 0. Each assignment sits in its own try, so a
 * constant missing from PublishType at run time raises NoSuchFieldError for that entry only and
 * the others are still filled.
 */
package com.lorromex.editor;

import com.lorromex.edit.publish.PublishType;

/**
 * Maps PublishType values to switch case indexes.
 */
class PublishTypeSwitchMap {
    /**
     * The table is sized by the enum's constant count at run time, so every ordinal is a valid
     * index.
     */
    static final int[] map = new int[PublishType.values().length];

    static {
        try {
            map[PublishType.somUpload.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[PublishType.ytUpload.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[PublishType.vimeoUpload.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[PublishType.gdocsUpload.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[PublishType.dropboxUpload.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[PublishType.saveVideo.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[PublishType.boxUpload.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[PublishType.somChannelUpload.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            map[PublishType.customUpload.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            map[PublishType.customSaveVideo.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
