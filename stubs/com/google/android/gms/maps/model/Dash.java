/* Stand-in for Google Maps' Dash (see PatternItem): a dash of the given length in pixels. */
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public final float length;

    public Dash(float length) {
        this.length = Math.max(length, 0f);
    }
}
