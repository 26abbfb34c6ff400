// Plain stand-in for Google Maps' UiSettings (play-services-maps, not served): no controls are drawn.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
