/* Stand-in for the argument of Google Maps' map delegate's addPolyline (no registry serves it), as a type only. */
package mapitems;

public final class PolylineSpec {
}
