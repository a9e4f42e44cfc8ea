/* Stand-in for the argument of Google Maps' map delegate's addTileOverlay (no registry serves it), as a type only. */
package mapitems;

public final class TileOverlaySpec {
}
