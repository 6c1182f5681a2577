package com.lorromex.userdata;

/**
 * Thrown by export, copy and move while iCloud placeholder files are present in the data folder.
 */
public class LocationObject$ICloudTookFilesException extends RuntimeException {

}
