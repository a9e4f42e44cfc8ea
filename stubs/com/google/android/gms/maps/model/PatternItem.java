/* Stand-in for Google Maps' PatternItem, one element of a stroke pattern (Dash, Gap, Dot). */
package com.google.android.gms.maps.model;

public class PatternItem {
    PatternItem() {
    }
}
