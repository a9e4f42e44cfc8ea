/* Stand-in for the argument of Google Maps' map delegate's addGroundOverlay (no registry serves it), as a type only. */
package mapitems;

public final class GroundOverlaySpec {
}
