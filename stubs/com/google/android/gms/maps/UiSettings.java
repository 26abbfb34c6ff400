// Plain stand-in for Google Maps' UiSettings (play-services-maps, not served): only the zoom-controls flag, kept.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mZoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }
}
