/*
 * An IntentService downloads the file named by the "url" extra with Retrofit and saves it in a
 * subfolder of the app's external documents folder, with the "type" extra choosing the file name.
 * onHandleIntent stores both extras in fields and calls initDownload, which splits the URL into a
 * base and a file name and runs the call synchronously on the service's worker thread.
 * downloadFile then writes the body and checks its length. All results go out as broadcasts with
 * action "downloadComplete": "isFrom"="progress" carries an int percent, and "isFrom"="yes"
 * carries "isComplete" "yes" or "no". The IOException path sends "isComplete"="no" with no
 * "isFrom".
 */
package com.vallenor.steptouch.controller.printer;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DownloadFileService extends IntentService {
    /**
     * Whole megabytes of the reported body size, rewritten on every chunk.
     */
    private int totalFileSize;
    /**
     * Full URL of the current intent, split into base and file name in initDownload.
     */
    private String url;
    /**
     * Set per intent; passed to getOutputMediaFile to choose the file name.
     */
    private int type;

    /**
     * The name is given to the worker thread that runs onHandleIntent.
     */
    public DownloadFileService() {
        super("Download Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry extras or getExtras returns null and this throws; a missing "type"
        // reads as 0, the firmware name.
        type = intent.getExtras().getInt("type");
        url = intent.getExtras().getString("url");
        initDownload();
    }

    private void initDownload() {
        // Retrofit's builder rejects a base URL that does not end in "/", so the split must keep
        // that slash on the base.
        String baseUrl = AppUtil.getBaseUrlFromUrl(url);
        String fileName = AppUtil.getFileNameFromUrl(url);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();
        DownloadInterface downloadInterface = retrofit.create(DownloadInterface.class);

        // The file name goes through @Url, so Retrofit resolves it against the base URL.
        Call<ResponseBody> request = downloadInterface.downloadFiles(fileName);
        try {
            // A blocking call is allowed because onHandleIntent runs off the main thread; body()
            // is null for a non-2xx response, which downloadFile turns into "".
            ResponseBody responseBody = request.execute().body();
            filePath = downloadFile(responseBody);
            // A non-empty path means the written length matched the reported length.
            if (filePath != null && !filePath.equals("")) {
                Log.d(DownloadFileService.class.getSimpleName(), "initDownload: downloadComplete yes");
                Intent intent = new Intent("downloadComplete");
                intent.putExtra("isComplete", "yes");
                intent.putExtra("isFrom", "yes");
                sendBroadcast(intent);
                stopSelf();
            } else {
                Log.d(DownloadFileService.class.getSimpleName(), "initDownload: downloadComplete No");
                Intent intent = new Intent("downloadComplete");
                intent.putExtra("isComplete", "no");
                intent.putExtra("isFrom", "yes");
                sendBroadcast(intent);
                stopSelf();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(DownloadFileService.class.getSimpleName(), "initDownload: downloadComplete Catch" + e);
            Intent intent = new Intent("downloadComplete");
            intent.putExtra("isComplete", "no");
            sendBroadcast(intent);
            stopSelf();
        }
    }

    /**
     * Last saved path, or "" after any failed or short download; downloadFile overwrites it on
     * every call.
     */
    private String filePath = "";

    /**
     * Returns the saved path only when the file's length equals the reported content length, and
     * "" otherwise; a null body also gives "".
     */
    private String downloadFile(ResponseBody body) throws IOException {
        int count;
        // Reads use a 4 KB array over an 8 KB buffered stream, and one progress broadcast goes out
        // per read.
        byte data[] = new byte[1024 * 4];
        String yourFilePath = "";

        if (body != null) {

            // OkHttp reports -1 when the length is unknown, and then the final length check fails
            // and "" is returned.
            long fileSize1 = body.contentLength();
            InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);
            // The path is fixed per type, so the branch below decides whether an old file is
            // deleted first.
            File outputFile = new File(getOutputMediaFile(type).getAbsolutePath());
            // Both branches run the same copy loop; the other one deletes the existing file before
            // writing.
            if (!outputFile.exists()) {
                OutputStream output = new FileOutputStream(outputFile);
                try {
                    long total = 0;
                    long startTime = System.currentTimeMillis();
                    while ((count = bis.read(data)) != -1) {

                        total += count;
                        // Example: 5,242,880 bytes / 1024² = 5.0, stored as 5.
                        totalFileSize = (int) (fileSize1 / Math.pow(1024, 2));

                        double current = Math.round(total / Math.pow(1024, 2));

                        // Example: 1,048,576 of 4,194,304 bytes gives 104,857,600 / 4,194,304 =
                        // 25.
                        int progress = (int) ((total * 100) / fileSize1);

                        long currentTime = System.currentTimeMillis() - startTime;

                        // Receivers tell progress from the outcome by the "isFrom" extra.
                        Intent intent = new Intent("downloadComplete");
                        intent.putExtra("progress", progress);
                        intent.putExtra("isFrom", "progress");
                        sendBroadcast(intent);
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    bis.close();

                } catch (IOException e) {
                    System.err.println("Error: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // The stream is closed here as well so a failed read does not leave it open; a
                    // second close of a closed FileOutputStream has no effect.
                    try {
                        output.close();
                    } catch (IOException e) {
                        System.err.println("Error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

            } else {
                //delete previously created file before downloading the new content
                outputFile.delete();
                // Same copy as the branch above, into a fresh file after the delete.
                OutputStream output = new FileOutputStream(outputFile);
                try {
                    long total = 0;
                    long startTime = System.currentTimeMillis();
                    while ((count = bis.read(data)) != -1) {

                        total += count;
                        totalFileSize = (int) (fileSize1 / Math.pow(1024, 2));

                        double current = Math.round(total / Math.pow(1024, 2));

                        int progress = (int) ((total * 100) / fileSize1);

                        long currentTime = System.currentTimeMillis() - startTime;

                        Intent intent = new Intent("downloadComplete");
                        intent.putExtra("progress", progress);
                        intent.putExtra("isFrom", "progress");
                        sendBroadcast(intent);
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    bis.close();

                } catch (IOException e) {
                    System.err.println("Error: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    try {
                        output.close();
                    } catch (IOException e) {
                        System.err.println("Error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            // Example: a 4096-byte body fully written gives 4096 == 4096 and the path is kept; a
            // stream cut at 3000 bytes gives "".
            if (outputFile.length() == body.contentLength()) {
                yourFilePath = outputFile.toString();
                filePath = yourFilePath;
            } else {
                filePath = "";
            }
        } else {
            filePath = "";
        }
        return filePath;
    }

    /**
     * Uses the same subfolder and names as DownloadFileFromURL, so both write to the same paths
     * for the same type.
     */
    public File getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        // getExternalFilesDir is app-specific storage, so no storage permission is needed to write
        // here.
        File mediaStorageDir = new File(contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "KODAK STEP");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null if the folder can't be made.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("DownloadAsync", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyy").format(new Date());
        File mediaFile = null;
        // type: 0 = firmware, 1 = config, 2 = TMD, 3 = version file
        if (type == 0) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + Global.fwFileName);
        } else if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + Global.cnxFileName);
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + Global.tmdFileName);
        } else if (type == 3) {
            // Type 3 reads its name from a string resource; any other type outside 0 to 3 yields
            // null.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + getResources().getString(R.string.version_file_name));
        }
        return mediaFile;
    }
}
