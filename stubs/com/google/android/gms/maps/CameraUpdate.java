// Plain stand-in for Google Maps' CameraUpdate (play-services-maps, not served): a change of camera, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this update is applied to the current one. */
    abstract CameraPosition applyTo(CameraPosition current);
}
