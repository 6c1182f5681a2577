package com.lorromex.cloud;

/**
 * Keys in the filter's StateStore: the finished-key list and the key-to-byte-size map.
 */
enum CloudFileFilter$StateValue {
  cloudFileMonitorUploadList, cloudFileToSize;

}
