package app.results;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.results.util.BitmapLruCache;
import app.results.util.FileCache;

import dk.jaldedex.common.data.App;

import text.StringUtils;

/**
 * Shows images from the web in image views: a download (BitmapLoadTask) is scaled down to the
 * maximum size and kept in memory (BitmapLruCache, shared by all loaders) and on disk (FileCache
 * in App.getCacheDirPath()), so the next request, also after a restart, needs no download.
 */
public final class ImageLoader {
    public static final BitmapLruCache memoryCache = new BitmapLruCache();

    public int defaultResId;
    public int maxWidth;
    public int maxHeight;

    public ImageLoader() {
        this(0, 0, 0);
    }

    public ImageLoader(int maxWidth, int maxHeight) {
        this(0, maxWidth, maxHeight);
    }

    public ImageLoader(int defaultResId) {
        this(defaultResId, 0, 0);
    }

    /**
     * A maximum of 0 leaves that side unlimited.
     */
    public ImageLoader(int defaultResId, int maxWidth, int maxHeight) {
        this.defaultResId = defaultResId;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public final void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * The image of this URL from memory or disk, or null when it was never loaded.
     */
    public final Bitmap getCachedBitmap(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = memoryCache.bitmaps.get(url);
        if (bitmap == null) {
            File file = getFileCache().getFileForKey(url);
            if (file.isFile()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    putInMemory(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * Shows the image of url in imageView: at once when cached, else after its download, while
     * the placeholder (defaultResId, or the loader's default when 0) is shown. A view that has
     * been given another URL in the meantime keeps that one.
     */
    public final void load(final String url, int defaultResId, final ImageView imageView) {
        int placeholder = defaultResId != 0 ? defaultResId : this.defaultResId;
        imageView.setTag(url);
        Bitmap cached = getCachedBitmap(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        new BitmapLoadTask(url, null, new BitmapLoadTask.Listener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                bitmap = scaleDown(bitmap);
                putInMemory(url, bitmap);
                saveToDisk(url, bitmap);
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }).execute();
    }

    /**
     * Keeps the aspect ratio: 1000x500 with a maximum of 480x720 gives 480x240.
     */
    public final Bitmap scaleDown(Bitmap bitmap) {
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
        }
        if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
        }
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static void putInMemory(String url, Bitmap bitmap) {
        if (memoryCache.bitmaps.put(url, bitmap) == null) {
            memoryCache.currentSize += bitmap.getRowBytes() * bitmap.getHeight();
        }
        memoryCache.trimToSize();
    }

    private static void saveToDisk(String url, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(getFileCache().getFileForKey(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static FileCache getFileCache() {
        return new FileCache(App.instance, App.getCacheDirPath());
    }
}
