/*
 * Memory-budgeted bitmap store that evicts the least recently accessed entries once the tracked
 * byte total exceeds a quarter of the maximum heap.
 */
package app.results.util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapLruCache {
    /**
     * Access order (third constructor argument true) makes iteration start at the least recently
     * read or written key, which trimToSize removes first.
     */
    public final Map<String, Bitmap> bitmaps = Collections
            .synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    public long currentSize = 0;
    public long maxSize = 1000000;

    public BitmapLruCache() {
        // With a 256 MB heap limit, maxSize becomes 64 MB.
        maxSize = Runtime.getRuntime().maxMemory() / 4;
    }

    public final void trimToSize() {

        if (currentSize > maxSize) {
            Iterator<Map.Entry<String, Bitmap>> iter = bitmaps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();

                // currentSize must already reflect the stored bitmaps. Each removal subtracts
                // rowBytes times height, and eviction stops once the total is at or under maxSize.
                currentSize = currentSize - getSizeInBytes(entry.getValue());
                iter.remove();

                if (currentSize <= maxSize) {
                    break;
                }
            }
        }

    }

    private long getSizeInBytes(Bitmap bitmap) {

        if (bitmap == null) {
            return 0;
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
