/*
 * Downloads one URL to a fixed file in a subfolder of the app's external documents folder on an
 * AsyncTask, picking the file name from the type given to the constructor. doInBackground streams
 * the body in 1 KB chunks and publishes a whole percentage after each chunk. onProgressUpdate runs
 * on the UI thread and shows that percentage in the given view, swapping the spinner for the
 * download icon at 100. On an exception the listener gets status 0 and the task cancels itself; on
 * a normal finish onPostExecute reports status 1.
 */
package com.vallenor.steptouch.controller.printer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.util.Global;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Background Async Task to download file
 * */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {
      /**
       * Selects the target file name in getOutputMediaFile (0 to 3).
       */
      int type;
      /**
       * Used for the storage folder, string resources and the main looper that toasts are posted
       * to.
       */
      Context context;
      /**
       * Called with 0 from the worker thread on failure, and with 1 from the UI thread on
       * completion.
       */
      InterfaceDownloadStatus downloadStatus;
      /**
       * May be null, in which case progress is never drawn.
       */
      View currentView;

    private final String TAG = "DownloadFileFromURL";

    /**
     * Only keeps references; nothing starts until execute is called with the URL as its first
     * argument.
     */
    public DownloadFileFromURL(Context context, View view, InterfaceDownloadStatus downloadStatus, int type) {
        this.currentView = view;
        this.context = context;
        this.downloadStatus = downloadStatus;
        this.type = type;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Downloading file in background thread
     * */
    @Override
    protected String doInBackground(String... f_url) {
        int count;
        try {
            // Only the first argument is read; calling execute with no argument throws here, and
            // the catch below reports it as status 0.
            URL url = new URL(f_url[0]);
            // This connection is only used to read the content length; the bytes come from a
            // second stream opened on the same URL below.
            URLConnection conection = url.openConnection();
            conection.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(),
                    8192);

            // Null when the folder can't be created or the type is outside 0 to 3.
            File outputFile = getOutputMediaFile(type);
            String yourFilePath = outputFile != null ? outputFile.getAbsolutePath() : null;
            if (yourFilePath != null) {
                OutputStream output = new FileOutputStream(yourFilePath);

                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 at end of stream, and count bytes are written each pass, so a
                // short final chunk is copied exactly.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    //white double -->must publish int so do int
                    long conli = (100 * total) / lenghtOfFile;
                    // Example: after 512 of 2048 bytes, (100 * 512) / 2048 = 25, published as the
                    // text "25".
                    int conInt = (int) conli;
                    // Progress is sent as a String because that is this task's progress type.
                    publishProgress("" + conInt);
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } else {
                Log.e(TAG, "doInBackground: Error in File creation");
                // The toast is posted to the main looper because this code runs on the worker
                // thread; the task then returns normally.
                new Handler(context.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(context, R.string.err_in_file_creation, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            // This call runs on the worker thread, so the listener must not touch views directly
            // here.
            downloadStatus.onDownloadFinish(0, e.getMessage());
            // A cancelled task skips onPostExecute, so the failure is not reported as completed too.
            cancel(false);

            new Handler(context.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                }
            });
        }

        // The result is ignored; onPostExecute does not read its argument.
        return null;
    }

    /**
     * Updating progress bar
     * */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        String progressValue = progress[0];
        // The view must contain the three ids looked up below, or findViewById returns null and
        // the calls on them fail.
        if (currentView != null) {
            TextView tvProgress = currentView.findViewById(R.id.tvProgressInPercent);
            ImageView imgDownloadFile = currentView.findViewById(R.id.imgDownloadFile);
            ProgressBar progressBarSync = currentView.findViewById(R.id.progressBarSync);

            tvProgress.setText(progressValue + "%");
            tvProgress.setVisibility(View.VISIBLE);

            // Only the exact text "100" counts as done; "99" keeps the spinner showing and hides
            // the icon.
            if (!progressValue.equals("100")) {
                imgDownloadFile.setVisibility(View.GONE);
                progressBarSync.setVisibility(View.VISIBLE);
            } else {
                tvProgress.setVisibility(View.GONE);
                imgDownloadFile.setVisibility(View.VISIBLE);
                progressBarSync.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After completing background task
     * report completion to the listener **/
    @Override
    protected void onPostExecute(String file_url) {
        // Skipped when the task was cancelled in the catch block, so a failure is not also
        // reported as success.
        downloadStatus.onDownloadFinish(1, "Download Completed");
    }

    /**
     * Builds the path only; the file itself is created later by FileOutputStream, and an existing
     * file there is overwritten.
     */
    public File getOutputMediaFile(int type){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "KODAK STEP");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // mkdirs also creates missing parent folders; returning null makes doInBackground show
            // the file creation error.
            if (! mediaStorageDir.mkdirs()){
                Log.d("DownloadAsync", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyy").format(new Date());
        File mediaFile = null;
        // type: 0 = firmware, 1 = config, 2 = TMD, 3 = version file
        if (type == 0) {
            // Each type maps to one fixed name, so a new download replaces the last file of that
            // type.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + Global.fwFileName);
        } else if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + Global.cnxFileName);
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + Global.tmdFileName);
        } else if (type == 3) {
            // Type 3 takes its name from a string resource, not from Global.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + context.getResources().getString(R.string.version_file_name));
        }
        return mediaFile;
    }

}
