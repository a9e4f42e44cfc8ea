/*
 * Stand-in for the shape delegate that Google Maps' map delegate returns from addPolyline here (no
 * registry serves it), as a type only.
 */
package mapmodel;

import android.os.IInterface;

public interface ShapeDelegate extends IInterface {
}
