/*
 * Supplies, on each get call, the data path derived from a location object's current directory.
 */
package com.lorromex.userdata;

import com.lorromex.common.Supplier;

class LocationIdProvider implements Supplier {

    final LocationObject location;

    LocationIdProvider(LocationObject location) {
        this.location = location;
    }

    public String getId() {
        return LocationObject.getDataPath(location.getDir().getPath());
    }

    @Override
    public Object get() {
        return getId();
    }
}
