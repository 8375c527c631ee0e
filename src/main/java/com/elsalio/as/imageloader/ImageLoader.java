/*
 * Shows the picture at a URL in an ImageView: a placeholder for an empty URL, a cached bitmap at
 * once, or a placeholder followed by a download on a pool thread. The cache and the three-thread
 * pool are static, so all instances share them. Each instance keeps its own map of each view's
 * latest URL, and that map decides on the main thread whether a finished download may still be
 * shown.
 */
package com.elsalio.as.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.elsalio.as.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Shows the picture at a URL in an ImageView: the user123 placeholder at once, then the
// downloaded bitmap, fetched off the main thread and kept in a small memory cache
public class ImageLoader {

    /**
     * LruCache has no sizeOf override here, so it counts entries: it keeps at most 40 bitmaps
     * whatever their size and drops the least recently used.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(40);
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

    // the latest url asked for each view, so a late download does not overwrite a newer one
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Posts back to the main looper, the only thread allowed to change a view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // This is recorded before any early return, so even a null or cached URL replaces an older
        // pending one, and that older download is then dropped.
        imageViews.put(imageView, url);

        if (url == null || url.equals("") || url.equals("0")) {
            imageView.setImageResource(R.drawable.user123);
            return;
        }

        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }

        imageView.setImageResource(R.drawable.user123);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; a failed or undecodable download gives null and leaves
                // the placeholder.
                final Bitmap bitmap = getBitmap(url);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was asked for URL A and then B, a late A finds B here and is
                        // skipped.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            InputStream is = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("ImageLoader", "" + e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
