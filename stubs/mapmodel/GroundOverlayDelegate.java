/* Stand-in for Google Maps' ground overlay delegate (IGroundOverlayDelegate; no registry serves it), as a type only. */
package mapmodel;

import android.os.IInterface;

public interface GroundOverlayDelegate extends IInterface {
}
