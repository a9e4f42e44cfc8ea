/* Stand-in for the map-click binder listener that Google Maps hands its map delegate (no registry serves it), as a type only. */
package maps;

import android.os.IInterface;

public interface MapClickListener extends IInterface {
}
