package com.lorromex.editor;

/**
 * The screenshot upload to the site (SomImageUpload) under the name the email sender uses.
 */
public class SomImageUploader extends SomImageUpload {
}
