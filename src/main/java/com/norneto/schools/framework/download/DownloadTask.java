package com.norneto.schools.framework.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.norneto.schools.framework.client.BaseRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.LogExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file from the school server, with the logged-in user's token, into the app's
 * download folder under fileName, then opens it. A file already there is opened without
 * downloading again.
 */
public class DownloadTask extends AsyncTask<Void, Void, File> {

    private Context context;
    private String url;
    private File file;

    public DownloadTask(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null)
            dir = context.getFilesDir();
        this.file = new File(dir, fileName);
    }

    public boolean downloadedFileExists() {
        return file.exists() && file.length() > 0;
    }

    /**
     * Returns the file, or null when the download failed.
     */
    @Override
    protected File doInBackground(Void... params) {
        if (downloadedFileExists())
            return file;
        File partFile = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty(BaseRESTClient.HEADER_APP_INFO, LogExceptionHandler.getAppDebugInfo());
            String token = AppContext.getAppType().isParentApp() ? AppContext.getParentToken() : AppContext.getSchoolUserToken();
            if (token != null)
                connection.setRequestProperty(BaseRESTClient.HEADER_JSON_WEB_TOKEN, token);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            } finally {
                out.close();
                in.close();
            }
            return partFile.renameTo(file) ? file : null;
        } catch (Exception e) {
            LogExceptionHandler.sendErrorSync("Unable to download url=" + url, e);
            partFile.delete();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Opens the file in a viewer for its type. Without one, the user is told where it was saved.
     */
    @Override
    protected void onPostExecute(File downloaded) {
        if (downloaded == null) {
            AppContext.longTermPopup("Unable to download the file. Check Network and try again !!");
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(downloaded).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI of the app's FileProvider, which the viewer may read; a file URI would be refused.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", downloaded), mimeType != null ? mimeType : "*/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppContext.longTermPopup("File saved to " + downloaded.getPath());
        }
    }
}
