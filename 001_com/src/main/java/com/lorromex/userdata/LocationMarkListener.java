/*
 * Is told when a location object gains or loses a marker.
 */
package com.lorromex.userdata;

public interface LocationMarkListener {

    void onMarked(LocationObject locationObject, LocationObject.Marker marker);

    void onUnmarked(LocationObject locationObject, LocationObject.Marker marker);


}
