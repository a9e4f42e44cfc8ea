/* Stand-in for Google Maps' tile overlay delegate (ITileOverlayDelegate; no registry serves it), as a type only. */
package mapmodel;

import android.os.IInterface;

public interface TileOverlayDelegate extends IInterface {
}
