/*
 * Downloads one file from a URL into a TTQ_Resources folder under the app's private files
 * directory, using a background AsyncTask. A caller first calls DownloadTask to store the context
 * and URL and derive the file name, then startDownlaod to run the copy. doInBackground writes the
 * file and sets outputFile to null on any error. onPostExecute, running on the UI thread, then
 * shows a "Download Failed" toast if outputFile is null, or dismisses a progress dialog if one has
 * been set.
 */
package com.galreria.boats;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownload{
    private static final String TAG = "Download Task";
    private Context context;
    private String downloadUrl = "", downloadFileName = "";
    private ProgressDialog progressDialog;
    private String folder;
    private downloadListener listener;

    public interface downloadListener{
        void downloadComplete(String path, boolean downloaded);
    }


    /**
     * The file name is the text after the last slash, with spaces encoded. For example,
     * ".../maps/my file.png" gives "my%20file.png". A URL with no slash makes lastIndexOf return
     * -1, so the whole string is used. downloadUrl must not be null.
     */
    public void DownloadTask(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;

        downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/')+1,downloadUrl.length());
        downloadFileName = downloadFileName.replace(" ", "%20");
        Log.e(TAG, downloadFileName);
    }

    /**
     * Must be called after DownloadTask, because the task reads context and downloadUrl. A new
     * AsyncTask is created each time, since a single instance can run only once.
     */
    public void startDownlaod() {
        new DownloadingTask().execute();
    }

    /**
     * Holds this run's folder and file. Whether outputFile is null when onPostExecute runs is the
     * only signal of success or failure.
     */
    private class DownloadingTask extends AsyncTask<Void, Void, Void> {
        File storageDir = null;
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (outputFile != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                        }
                    }, 3000);
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 3000);
                Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());

            }
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Spaces are encoded in the URL as well, matching the encoding of the stored file
                // name.
                downloadUrl = downloadUrl.replace(" ", "%20");
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                storageDir = new File(context.getFilesDir()+"/TTQ_Resources");
                if (!storageDir.exists()){
                    // mkdir creates only this one level, which is enough because the app's files
                    // directory already exists.
                    storageDir.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                Log.d("DIRECTORY",storageDir.getAbsolutePath());

                outputFile = new File(storageDir, downloadFileName);

                Log.d("Download outputFile: ", outputFile.toString());

                if (!outputFile.exists()) {
                    outputFile.getParentFile().mkdirs();
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                // Opening the stream truncates any existing file, so a repeated download
                // overwrites the earlier copy.
                // Both streams are closed however the copy ends.
                try (FileOutputStream fos = new FileOutputStream(outputFile);
                     InputStream is = connection.getInputStream()) {

                    // Copies in 1 KB chunks until read() returns -1 at the end of the stream,
                    // writing only the bytes actually read each time.
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    while ((bytesRead = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // an empty or partial file would count as downloaded and never be fetched again
                if (outputFile != null) outputFile.delete();
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }
            // The return value is unused; success is judged only from outputFile.
            return null;
        }

    }

}
