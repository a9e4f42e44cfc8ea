/* Stand-in for the argument of Google Maps' map delegate's addMarker (no registry serves it), as a type only. */
package mapitems;

public final class MarkerSpec {
}
