package com.lorromex.common;

/** FileUtils under the name its callers use. */
public class FileUtil extends FileUtils
{
}
