/*
 * Volley's ImageLoader stores and reads decoded bitmaps by url through putBitmap and getBitmap,
 * which call LruCache put and get, so once the total passes maxSize the least recently used
 * entries are evicted.
 */
package no.norsavik.iceservice.serviceimplementation;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory image cache for Volley's ImageLoader; the size is counted in pixels.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // This makes maxSize a pixel budget rather than bytes: a 100 by 50 bitmap uses 5000 of it.
        return value.getWidth() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
