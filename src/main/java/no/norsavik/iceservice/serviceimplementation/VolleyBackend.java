/*
 * Lazily created singleton that owns a Volley request queue backed by a disk cache, plus a
 * separate queue that feeds an ImageLoader with an in-memory bitmap cache. get creates the empty
 * object, initService builds both queues, and needToInitService tells callers whether that step
 * still has to happen.
 */
package no.norsavik.iceservice.serviceimplementation;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.concurrent.Executor;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class VolleyBackend {

        /**
         * 100 × 1,048,576 = 104,857,600 bytes, the limit given to DiskBasedCache.
         */
        private static final int DEFAULT_DISK_USAGE_BYTES = 100 * 1048576;

        private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

        private static final String DEFAULT_CACHE_DIR = "volley";

        RequestQueue imageLoaderRequestQueue;
        RequestQueue mRequestQ;
        private ImageLoader mImageLoader;
        private static VolleyBackend singleton;

        /**
         * Also true when the singleton exists but init has not yet created mRequestQ.
         */
        public static boolean needToInitService() { return singleton == null || singleton.mRequestQ == null; }

        public static VolleyBackend initService(Context appContext) {
            VolleyBackend backend = get();
            backend.init(appContext);
            return backend;
        }

        /**
         * Volley hands each parsed response to this executor, so listeners run on RxJava
         * computation threads rather than the main thread; each call takes a fresh worker.
         */
        class RxComputationExecutor implements Executor {

            @Override
            public void execute(final Runnable command) {
                Schedulers.computation().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        command.run();
                    }
                });
            }
        }

        /**
         * Example: a 1080×1920 display gives 2,073,600 pixels, so the cache size is 20,736,000.
         */
        private static int getDefaultLruCacheSize(Context context) {
            Display display =
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            int screenPixels = width * height;

            // Room for ten screen-sized areas of pixels
            int cacheSize = screenPixels * 10;
            return cacheSize;
        }

        /**
         * Each call builds and starts new queues and replaces the previous references.
         */
        private void init(final Context mCtx) {

            File rootCache = new File(mCtx.getCacheDir(), DEFAULT_CACHE_DIR);

            mRequestQ = new RequestQueue(
                    new DiskBasedCache(rootCache, DEFAULT_DISK_USAGE_BYTES),
                    new BasicNetwork((HttpStack) new HurlStack()),
                    DEFAULT_NETWORK_THREAD_POOL_SIZE,
                    new ExecutorDelivery(new RxComputationExecutor()));

            mRequestQ.start();

            // Volley.newRequestQueue returns a started queue with default settings, used here only
            // for image requests.
            imageLoaderRequestQueue = Volley.newRequestQueue(mCtx);

            mImageLoader = new ImageLoader(imageLoaderRequestQueue,
                    new LruBitmapCache(getDefaultLruCacheSize(mCtx)));
            // Image responses are batched and delivered after 100 ms.
            mImageLoader.setBatchedResponseDelay(100);
        }

        /**
         * Synchronized so that concurrent first calls share one instance; it does not run init.
         */
        public static synchronized VolleyBackend get() {
            if (singleton == null) {
                singleton = new VolleyBackend();
            }
            return singleton;
        }

        public RequestQueue getRequestQueue() {
            return mRequestQ;
        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        private VolleyBackend() {
            // no public constructor
        }
}
