package com.ixvaro.fulltime.widget.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;

/**
 * A disk based cache that stores images in the external storage space
 * when it is mounted, and in the internal cache directory otherwise.
 */
public class FullTimeImageCache extends DiskBasedCache implements ImageLoader.ImageCache{

    String rootDir;

    /**
     * The cache lives in a subdirectory named rootDirectory under the external files dir or the
     * internal cache dir. rootDir keeps only the name.
     */
    public FullTimeImageCache(String rootDirectory, int maxCacheSizeInBytes) {
        super(getDiskCacheDir(rootDirectory), maxCacheSizeInBytes);
        rootDir = rootDirectory;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Cache.Entry entry = super.get(url);
        Bitmap bitmap;
        // get yields null when the entry is absent, and decodeByteArray yields null when the data
        // cannot be decoded, so a cache miss returns null.
        if(entry != null && entry.data != null)
            bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
        else
            bitmap = null;


        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        Cache.Entry e = new Cache.Entry();

        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        e.data = buffer.array();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 80 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);

        e.data = stream.toByteArray();

        super.put(url, e);
    }

    public static File getDiskCacheDir(String uniqueName) {
        String cachePath;
        // Requires FullTimeApp.onCreate to have run first. mkdirs also creates missing parent
        // directories.
        Context context = FullTimeApp.instance();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            cachePath = context.getExternalFilesDir(null).getPath();
        else
            cachePath = context.getCacheDir().getPath();
        File dir = new File(cachePath, uniqueName);
        dir.mkdirs();
        return dir;
    }
}
