package app.results.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FileCache {

    public final File cacheDir;

    public FileCache(Context context, String dirName) {
        // Use the given dir when external storage is mounted, otherwise the app cache dir
        cacheDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                new File(dirName) : context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public final File getFileForKey(final String key) {
        String filename = String.valueOf(key.hashCode());
        return new File(cacheDir, filename);
    }
}
