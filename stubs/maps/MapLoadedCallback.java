/* Stand-in for the map-loaded binder listener that Google Maps hands its map delegate (no registry serves it), as a type only. */
package maps;

import android.os.IInterface;

public interface MapLoadedCallback extends IInterface {
}
