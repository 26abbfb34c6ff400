// Plain stand-in for Google Maps' BitmapDescriptor (play-services-maps, not served): a marker's look, here only the default pin's hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float mHue;

    BitmapDescriptor(float hue) {
        mHue = hue;
    }

    /** The hue (0..360) of the default pin this look was made from. */
    public float getHue() {
        return mHue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor
                && Float.floatToIntBits(mHue) == Float.floatToIntBits(((BitmapDescriptor) o).mHue);
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(mHue);
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{hue=" + mHue + "}";
    }
}
