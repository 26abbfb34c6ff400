// Plain stand-in for Google Maps' BitmapDescriptor (play-services-maps, not served): a marker's look, here only the default pin's hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
