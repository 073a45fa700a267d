package com.norneto.schools.parent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.tasks.DownloadImageTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Loads images by URL into views. Downloads run on a small thread pool and are kept in a disk
 * cache (cacheDir/images, one file per URL, reused for IMAGE_CACHE_MAX_AGE) and in a memory cache
 * of decoded bitmaps. A view shows the image of the URL it was last asked to load.
 */
public class ImageUtil implements Constants {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static File cacheDir;

    public static void initImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /**
     * Drops the URL's image from both caches, so the next load downloads it again.
     */
    public static void clearImageCache(String url) {
        if (url == null) {
            return;
        }
        for (String key : MEMORY_CACHE.snapshot().keySet()) {
            if (key.endsWith("|" + url)) {
                MEMORY_CACHE.remove(key);
            }
        }
        File file = getCacheFile(url);
        if (file != null) {
            file.delete();
        }
    }

    public static void loadImage(ImageView imageView, String url) {
        loadScaledImage(imageView, 0, url);
    }

    /**
     * Decoded at about DEFAULT_IMAGE_WIDTH pixels wide.
     */
    public static void loadScaledImage(ImageView imageView, String url) {
        loadScaledImage(imageView, DEFAULT_IMAGE_WIDTH, url);
    }

    /**
     * Decoded at about width pixels wide (0 keeps the full size), to save memory.
     */
    public static void loadScaledImage(final ImageView imageView, final int width, final String url) {
        if (imageView == null || url == null) {
            return;
        }
        imageView.setTag(url);
        Bitmap cached = MEMORY_CACHE.get(width + "|" + url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, width);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocks until the image is loaded; null when it cannot be downloaded or decoded. The download
     * itself always runs on the pool, so this may be called on the UI thread.
     */
    public static Bitmap loadImageSync(final String url) {
        if (url == null) {
            return null;
        }
        try {
            return EXECUTOR.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return load(url, 0);
                }
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SubsamplingScaleImageView getSubsamplingScaledImage(View view, int id) {
        return (SubsamplingScaleImageView) view.findViewById(id);
    }

    public static void loadSubsamplingScaledImage(SubsamplingScaleImageView imageView, String url) {
        loadSubsamplingScaledImage(imageView, url, null);
    }

    public static void loadSubsamplingScaledImage(SubsamplingScaleImageView imageView, String url, DownloadImageTask.ImageLoadListener listener) {
        new DownloadImageTask(imageView, listener).execute(url);
    }

    /**
     * Shows the image in a dialog titled with the given title.
     */
    public static void showImagePopup(String url, String title) {
        Context context = AppContext.getMenuActivity();
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        loadImage(imageView, url);
        new AlertDialog.Builder(context).setTitle(title).setView(imageView).setPositiveButton("Close", null).show();
    }

    private static Bitmap load(String url, int width) {
        String key = width + "|" + url;
        Bitmap bitmap = MEMORY_CACHE.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = getCacheFile(url);
        if (file == null || !file.exists() || System.currentTimeMillis() - file.lastModified() > TimeUnit.SECONDS.toMillis(IMAGE_CACHE_MAX_AGE)) {
            file = download(url, file);
        }
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= width) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap != null) {
            MEMORY_CACHE.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Downloads into the cache file (or a temporary file before initImageLoader); null on failure.
     */
    private static File download(String url, File file) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File part = null;
        try {
            if (file == null) {
                file = File.createTempFile("image", ".tmp");
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            // Each download writes a file of its own and renames it over the cache file once
            // complete, so loads of the same URL never write or decode a half-written file.
            part = File.createTempFile("image", ".part", file.getParentFile());
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            return part.renameTo(file) ? file : null;
        } catch (Exception e) {
            e.printStackTrace();
            if (part != null) {
                part.delete();
            }
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File getCacheFile(String url) {
        return cacheDir == null ? null : new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }
}
