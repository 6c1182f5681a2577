package com.lorromex.cloud;

/**
 * Keys in the per-access-id video cache: the cached JSON entries and the last update time.
 */
enum CloudVideos$StateNames {
  jsonListCached, lastUpdateUnixTimestampCached;


}
