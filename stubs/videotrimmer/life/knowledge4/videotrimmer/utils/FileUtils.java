// Stand-in for K4LVideoTrimmer's FileUtils (life.knowledge4.videotrimmer.utils), written from this project's callers.
package life.knowledge4.videotrimmer.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The file path behind a Uri. Content that is not a plain file is copied into the cache dir
     * first. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            File file = File.createTempFile("video", ".mp4", context.getCacheDir());
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception ex) {
            return null;
        }
    }
}
