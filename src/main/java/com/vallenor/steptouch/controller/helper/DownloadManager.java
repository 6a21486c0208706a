/*
 * Turns either a list of photos or a single URL into two parallel lists, URLs and file names, and
 * passes both to one private download routine. That routine makes the target folder on the
 * caller's thread, then fetches each URL in turn on a new thread and writes each response to a
 * file named by localFileName. The listener is called on the activity's main thread:
 * onDownloadFail with the first IOException, or onDownloadComplete with every local path. Files
 * written before a failure are left on disk.
 */
package com.vallenor.steptouch.controller.helper;

import android.app.Activity;
import android.net.Uri;

import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.model.screen.Gallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Copies web photos (e.g. from a Google album) into the app's cache, under
 * <external cache>/StepPrintImages/<folder>, where the album screens read them back. Downloads run
 * on a background thread; the listener hears back on the main thread.
 */
public class DownloadManager {

    /**
     * Both callbacks are posted through runOnUiThread, so an implementation can touch views
     * directly.
     */
    public interface DownloadingListener {
        /**
         * The local paths, in the order the photos were given.
         */
        void onDownloadComplete(ArrayList<String> localPaths);

        /**
         * Gets the first IOException; paths of photos already saved before it are not reported.
         */
        void onDownloadFail(Exception e);
    }

    /**
     * Downloads every photo's file path; a photo keeps its file name when it has one.
     * Throws IOException when the folder cannot be made.
     */
    public static void downloadURL(ArrayList<Gallery> photos, String folder, Activity activity, DownloadingListener listener) throws IOException {
        // The two lists are filled in step, so index i of one matches index i of the other, which
        // the download loop relies on.
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();
        for (Gallery photo : photos) {
            urls.add(photo.getFilePath());
            fileNames.add(photo.getFileName());
        }
        download(urls, fileNames, folder, activity, listener);
    }

    /**
     * Downloads one URL; an empty file name takes the URL's last path segment.
     * Throws IOException when the folder cannot be made.
     */
    public static void downloadSingleURL(String url, String fileName, String folder, Activity activity, DownloadingListener listener) throws IOException {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();
        urls.add(url);
        fileNames.add(fileName);
        download(urls, fileNames, folder, activity, listener);
    }

    private static void download(final ArrayList<String> urls, final ArrayList<String> fileNames, String folder,
                                 final Activity activity, final DownloadingListener listener) throws IOException {
        // The folder is checked and made here, before the thread starts, so this failure reaches
        // the caller as a thrown exception and not through the listener.
        final File directory = new File(activity.getExternalCacheDir(), "StepPrintImages" + folder);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> localPaths = new ArrayList<>();
                try {
                    // Photos are fetched one after another; the first one that fails ends the
                    // loop, so later photos are never tried.
                    for (int i = 0; i < urls.size(); i++) {
                        File file = new File(directory, localFileName(urls.get(i), fileNames.get(i)));
                        copyUrlToFile(urls.get(i), file);
                        localPaths.add(file.getAbsolutePath());
                    }
                } catch (final IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFail(e);
                        }
                    });
                    // Returning here keeps onDownloadComplete from also being posted after a
                    // failure.
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadComplete(localPaths);
                    }
                });
            }
        }).start();
    }

    /**
     * Example: a file name "a/b.jpg" gives "b.jpg"; an empty name with a URL ending in "/p/x.png"
     * gives "x.png"; an empty name with an empty last segment gives a unique id plus ".jpg".
     */
    private static String localFileName(String url, String fileName) {
        if (!AppUtil.isStringEmpty(fileName)) {
            return baseName(fileName);
        }
        String lastSegment = Uri.parse(url).getLastPathSegment();
        return AppUtil.isStringEmpty(lastSegment) ? AppUtil.getUniqueId() + ".jpg" : baseName(lastSegment);
    }

    /**
     * File.getName keeps only the part after the last separator, so "../x/y.jpg" becomes "y.jpg"
     * and the file is written directly in the folder; names that reduce to nothing, "." or ".."
     * get a unique ".jpg" name.
     */
    private static String baseName(String name) {
        String base = new File(name).getName();
        if (AppUtil.isStringEmpty(base) || ".".equals(base) || "..".equals(base)) {
            return AppUtil.getUniqueId() + ".jpg";
        }
        return base;
    }

    private static void copyUrlToFile(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Only a 200 answer is copied; any other code, such as 404, becomes an IOException
            // carrying that code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            try (InputStream inputStream = connection.getInputStream();
                 OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                // The body is copied in 8 KB chunks until read returns -1 at the end of the
                // stream.
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
            }
        } finally {
            // Disconnecting in finally frees the connection also when the status check or the copy
            // throws.
            connection.disconnect();
        }
    }
}
