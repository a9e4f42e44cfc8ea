/* Stand-in for the map-long-click binder listener that Google Maps hands its map delegate (no registry serves it), as a type only. */
package maps;

import android.os.IInterface;

public interface MapLongClickListener extends IInterface {
}
