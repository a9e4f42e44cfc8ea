/* Stand-in for Google Maps' IStreetViewPanoramaDelegate (no registry serves it), as a type only. */
package map.delegate;

import android.os.IInterface;

public interface StreetViewPanoramaDelegate extends IInterface {
}
