/*
 * Lists the videos for one module, chapter and topic read from the local database, and lets the
 * user download, play or delete each one. Every tap from AdapterVideolist reaches one listener,
 * which records selectedPosition and then either opens a YES/NO dialog or starts VideoSample. The
 * dialog's YES handler reads that same position to start a DownloadTask or delete the local file.
 * DownloadTask streams the URL over HTTP through an AES cipher into the local video file, shows
 * percentage progress in a shared ProgressDialog, and on success marks the row downloaded in the
 * list, on screen and in the database.
 */
package com.pelnevex.marsauto.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.adapters.AdapterVideolist;
import com.pelnevex.marsauto.base.BaseActivity;
import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.listeners.OnItemClick;
import com.pelnevex.marsauto.models.ContentResponseModel;
import com.pelnevex.marsauto.models.OutputResponseModel;
import com.pelnevex.marsauto.models.Videodatum;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.utilities.AlertDialogUtils;
import com.pelnevex.marsauto.utilities.Utilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityVideoList extends BaseActivity {

    private AdapterVideolist adapter;
    private RecyclerView recyclerView;
    /**
     * Rows shown on screen; the adapter is given this same list object, so changing a row's flag
     * here and calling notifyItemChanged is enough to redraw it.
     */
    ArrayList<Videodatum> videodata = new ArrayList<>();

    /**
     * The running download, kept so the progress dialog's dismiss listener can ask it to stop.
     */
    private AsyncTask mMyTask;
    private ProgressDialog mProgressDialog;
    /**
     * Index of the row last tapped; the click listener sets it before any dialog opens, and the
     * dialog buttons and onActivityResult read it later.
     */
    private int selectedPosition;
    private ContentResponseModel contentResponseModel;
    /**
     * Byte counts written by DownloadTask on its background thread to work out the percentage;
     * totalSize is -1 when the server sends no content length.
     */
    int downloadedSize = 0, totalSize = 0;
    private String androidId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // The caller must put a ContentResponseModel under this key; its module, chapter and topic
        // ids choose which video rows are loaded.
        contentResponseModel = (ContentResponseModel) getIntent().getSerializableExtra("extra_param_result_key");
        videodata = DatabaseUtils.getVideoURLs(this, contentResponseModel.moduleId, contentResponseModel.chapterId, contentResponseModel.topicId);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Needs recyclerView and videodata set first, because the adapter is built on both.
        setMyAdapter();
        // Builds the progress dialog now, so DownloadTask.onPreExecute and showOKDialog find
        // mProgressDialog already set.
        ShowProgress();
    }


    @Override
    protected void onResume() {
        super.onResume();
        setToolbar("Videos", R.mipmap.ic_back);
    }

    @Override
    public void reloadData() {
    }

    /**
     * View codes come from AdapterVideolist: the row itself sends VIEW_ITEM, and the icon sends
     * VIEW_DELETE or VIEW_DOWNLOAD depending on the row's downloaded flag.
     */
    private void setMyAdapter() {
        adapter = new AdapterVideolist(this, videodata);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int view) {
                selectedPosition = position;
                switch (view) {
                    case AdapterVideolist.VIEW_DOWNLOAD:
                        showOKDialog("Download", "Do you want to download ?", AdapterVideolist.VIEW_DOWNLOAD);
                        break;
                    case AdapterVideolist.VIEW_ITEM:
                        if (videodata != null && videodata.size() > 0 && videodata.get(position).isDownloaded()) {
                            String path = videodata.get(position).getURL();
                            // Only the last path segment is passed on, e.g. a/b/lesson1.mp4 gives
                            // lesson1.mp4; with no slash, lastIndexOf is -1, so the whole string
                            // is kept.
                            String video_uri = path.substring(path.lastIndexOf("/") + 1, path.length());
                            Intent intent = new Intent(ActivityVideoList.this, VideoSample.class);
                            intent.putExtra("video_path", video_uri);
                            // Request code 0 is the one onActivityResult checks for.
                            startActivityForResult(intent, 0);
                        } else {
                            Utilities.showToast(ActivityVideoList.this, "Please download video first");
                        }
                        break;
                    case AdapterVideolist.VIEW_DELETE:
                        // Delete is offered only for rows already marked downloaded; for other
                        // rows the tap does nothing.
                        if (videodata != null && videodata.size() > 0 && videodata.get(position).isDownloaded()) {
                            showOKDialog("Delete", "Do you want to delete ?", AdapterVideolist.VIEW_DELETE);
                        }
                        break;

                }

            }
        });

    }

    /**
     * Builds the horizontal 0–100 progress dialog that every download shares; because it is not
     * cancelable, the back button can't close it and it closes only when code dismisses it.
     */
    private void ShowProgress() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Downloading");
        mProgressDialog.setMessage("");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal, which onPostExecute performs after each download, asks the task to
                // stop; cancel(false) only sets the flag that the read loop checks and does not
                // interrupt the thread.
                mMyTask.cancel(false);
            }
        });
    }

    /**
     * Downloads one video URL into the local video file. The URL comes from the constructor, and
     * any arguments passed to execute are ignored. Returns true once the copy loop ends and the
     * streams are closed, and false if any exception is caught.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        private int position;
        private String myUrls;
        private int fileNo = 0;

        public DownloadTask(int position, String urls) {
            this.position = position;
            this.myUrls = urls;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so each new download starts with the
            // bar at 0.
            mProgressDialog.show();
            mProgressDialog.setProgress(0);

        }

        @Override
        protected Boolean doInBackground(String... stringlist) {
            String currentURL = myUrls;
            fileNo = 1;
            downloadedSize = 0;
            boolean status;

            try {
                URL url = new URL(currentURL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // The local file name is the URL's last path segment, the same rule that playback
                // and deletion use, so all three find the same file.
                String path = currentURL.substring(currentURL.lastIndexOf("/") + 1, currentURL.length());

                FileOutputStream fileOutput = new FileOutputStream(Utilities.getVideoFile(path));
                InputStream inputStream = urlConnection.getInputStream();
                totalSize = urlConnection.getContentLength();
                int bufferLength = 0;

                // the video is stored AES-encrypted on the device
                SecretKeySpec sks = new SecretKeySpec(("PLACEHOLDER_KEY!").getBytes(), "AES");

                // Plain "AES" leaves the mode and padding to the provider default;
                // CipherOutputStream encrypts each buffer as it is written and emits the final
                // block on close.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, sks);
                CipherOutputStream cos = new CipherOutputStream(fileOutput, cipher);


                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    cos.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    // No content length (-1) gives no percentage.
                    if (totalSize > 0) {
                        // Long arithmetic keeps downloadedSize*100 from overflowing an int for
                        // files above about 21 MB; e.g. 5,000 of 20,000 bytes gives 25.
                        publishProgress((int) ((downloadedSize * 100L) / totalSize));
                    }
                    // Checked after each chunk, so dismissing the dialog stops the copy at the
                    // next buffer.
                    if (isCancelled()) {
                        break;
                    }
                }

                // Reports the file name to the server; the request is queued asynchronously, so
                // the copy does not wait for its reply.
                contentDownloadedLog(url.toString());
                // Closing the cipher stream writes the last encrypted block and also closes the
                // underlying file stream.
                cos.flush();
                cos.close();
                inputStream.close();
                status = true;
            } catch (MalformedURLException e) {
                status = false;
                // showError posts the toast to the UI thread, because doInBackground runs off it.
                showError("Error : MalformedURLException " + e);
                e.printStackTrace();
            } catch (IOException e) {
                status = false;
                showError("Please check your network connection and try again.");
                e.printStackTrace();
            } catch (Exception e) {
                status = false;
                showError("Please check your network connection and try again.");

            }
            return status;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is the percentage published from the copy loop.
            mProgressDialog.setProgress(progress[0]);
            if (myUrls != null) {
                mProgressDialog.setMessage("Downloading file, please wait...");
            }
        }


        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            mProgressDialog.dismiss();
            if (isSuccess) {
                // The list, the visible row and the database record (keyed by the video name) are
                // updated together, so the icon switches to delete.
                videodata.get(position).setDownloaded(true);
                adapter.notifyItemChanged(position);
                DatabaseUtils.updateUrlDownloadStatus(ActivityVideoList.this, videodata.get(position).getName(), true);
            }
        }
    }

    void showError(final String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityVideoList.this, err, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the playback request (code 0) resets the last tapped row to not
        // downloaded in the list, on screen and in the database; the local file is not deleted
        // here.
        if (resultCode == RESULT_OK && requestCode == 0) {
            videodata.get(selectedPosition).setDownloaded(false);
            adapter.notifyItemChanged(selectedPosition);
            DatabaseUtils.updateUrlDownloadStatus(this, videodata.get(selectedPosition).getName(), false);
        }

    }

    /**
     * Shows a YES/NO dialog; i chooses the action YES runs (VIEW_DOWNLOAD or VIEW_DELETE), and the
     * row is taken from selectedPosition at the moment YES is pressed.
     */
    private void showOKDialog(String title, String message, int i) {

        final AlertDialog.Builder downloadDialog = new AlertDialog.Builder(this);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        final int type = i;
        downloadDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (type == AdapterVideolist.VIEW_DOWNLOAD) {
                    mProgressDialog.setMessage("Downloading file,please wait... ");
                    // The task is kept in mMyTask so that dismissing the progress dialog can
                    // cancel it.
                    mMyTask = new DownloadTask(selectedPosition, videodata.get(selectedPosition).getURL()).execute();
                } else if (type == AdapterVideolist.VIEW_DELETE) {
                    String path = videodata.get(selectedPosition).getURL();
                    // Uses the same last-segment file name rule as download and playback.
                    String video_uri = path.substring(path.lastIndexOf("/") + 1, path.length());
                    Utilities.showToast(ActivityVideoList.this, "File deleted successfully");
                    Utilities.deleteFile(Utilities.getVideoFile(video_uri));
                    videodata.get(selectedPosition).setDownloaded(false);
                    adapter.notifyItemChanged(selectedPosition);
                    DatabaseUtils.updateUrlDownloadStatus(ActivityVideoList.this, videodata.get(selectedPosition).getName(), false);

                }
            }
        });

        downloadDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            // NO only closes the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialogUtils.show(downloadDialog);
    }

    /**
     * Sends the device's ANDROID_ID, the app's product id and the file's last path segment to the
     * download log endpoint; the reply is parsed but its result is not used, and a failure is only
     * logged.
     */
    private void contentDownloadedLog(String url) {
        androidId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        APIUtils.getAPIInterface().sendContentDownloadedLog(androidId, AppConfig.PRODUCT_ID, fileName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                OutputResponseModel outputResponseModel;
                try {
                    outputResponseModel = new Gson().fromJson(APIUtils.bodyOf(response), OutputResponseModel.class);
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                }
            }
        });
    }
}
