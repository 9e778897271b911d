/*
 * Shows one sub-unit's HTML content in a WebView. The content comes from the local database when
 * it is marked downloaded; otherwise it is fetched from the content API, stored, and re-read from
 * the database before display. Tapping the audio icon either decrypts an already downloaded file
 * into a temp file and opens it in an audio viewer, or, after a confirmation, runs DownloadTask.
 * DownloadTask encrypts the stream to disk, shows progress, logs the download to the server and
 * records it in the database. The WebView scroll position is saved in preferences and restored
 * when the bookmark flag is set.
 */
package com.pelnevex.marsauto.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.activities.ActivityVideoList;
import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.models.Audiodatum;
import com.pelnevex.marsauto.models.ContentResponseModel;
import com.pelnevex.marsauto.models.OutputResponseModel;
import com.pelnevex.marsauto.models.SubUnitList;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.services.ServiceAudio;
import com.pelnevex.marsauto.utilities.AlertDialogUtils;
import com.pelnevex.marsauto.utilities.Utilities;
import com.pelnevex.marsauto.widget.BusyIndicator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentContent extends Fragment {

    private ImageView ivAudio;
    private ImageView ivVideo;
    private TextView tvTitle;
    /**
     * Sub-unit passed through newInstance; its moduleId, chapterId and id are the keys for both
     * the database lookup and the content API call.
     */
    private SubUnitList data;
    private boolean isPlayAudio = false;
    private ProgressBar progressBar;
    /**
     * Handle returned by busyIndicator.show, kept so hideProgressDialog can close the same
     * indicator.
     */
    private ProgressDialog pd;
    private WebView lWebView;
    private View rootView;
    private BusyIndicator busyIndicator;
    /**
     * Current content for this sub-unit; replaced by the database copy after an API fetch and read
     * by the click handlers and DownloadTask.
     */
    private ContentResponseModel contentResponseModel;

    private int selectedPosition;


    /**
     * Horizontal download dialog built once in ShowProgress and shown by each DownloadTask; it
     * must exist before a download starts.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Last started download task, cancelled when the download dialog is dismissed.
     */
    private AsyncTask mMyTask;
    /**
     * Byte counters shared with DownloadTask; they are written on its background thread and reset
     * at the start of each download.
     */
    int downloadedSize = 0;
    int totalSize = 0;

    /**
     * Stores the sub-unit under the same key that onCreate reads back, so fragments should be
     * created through this method.
     */
    public static FragmentContent newInstance(SubUnitList pSubUnitResponseModel) {
        FragmentContent fragment = new FragmentContent();
        Bundle args = new Bundle();
        args.putSerializable("extra_param_result_key", pSubUnitResponseModel);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentContent() {
        // Required empty public constructor
    }

    /**
     * Enables the options menu and unpacks the sub-unit; data stays null without arguments, and
     * onCreateView would then fail when it dereferences it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            data = (SubUnitList) getArguments().getSerializable(
                    "extra_param_result_key");
        }
    }

    /**
     * Looks up stored content before findViews so the click listeners see it, and calls
     * ShowProgress before any download can start. The title joins the keys and name, for example
     * moduleId 2, chapterId 3, id 5 and name Intro give "2.3.5 Intro".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content, container, false);

        contentResponseModel = DatabaseUtils.getContentDetails(getActivity(),
                data.moduleId,
                data.chapterId,
                data.getId()
                );

        findViews();
        ShowProgress();

        tvTitle.setText(data.moduleId+"."+data.chapterId+"."+data.getId() +" "+ data.getName());

        // Stored content is used only when a record exists and is flagged downloaded; a missing
        // record or an undownloaded one goes to the API.
        if (null != contentResponseModel && contentResponseModel.isDownloaded()) {
            loadDataToWebview();
        } else {
            callContentAPI();
        }
        return rootView;
    }

    /**
     * Binds the views and sets icon visibility from the sub-unit's availability flags.
     * loadDataToWebview later resets the audio icon from the actual audio data. It also wires
     * scroll persistence and the audio and video click handlers.
     */
    private void findViews() {

        busyIndicator = new BusyIndicator(getActivity());
        progressBar = rootView
                .findViewById(R.id.progress_bar);
        lWebView = rootView.findViewById(R.id.webView);
        ivAudio = rootView.findViewById(R.id.ivAudio);
        ivVideo = rootView.findViewById(R.id.ivVideo);
        if (data.isVideoAvailable()) {
            ivVideo.setVisibility(View.VISIBLE);
        } else {
            ivVideo.setVisibility(View.GONE);
        }
        if (data.isAudioAvailable()) {
            ivAudio.setVisibility(View.VISIBLE);
        } else {
            ivAudio.setVisibility(View.GONE);
        }
        tvTitle = rootView.findViewById(R.id.tvTitle);
        lWebView.getSettings().setBuiltInZoomControls(true);
        lWebView.getSettings().setDisplayZoomControls(false);

        lWebView.setBackgroundColor(Color.TRANSPARENT);

        // Deferred with post so the observer is attached and scrollTo runs after the WebView is
        // part of the laid-out hierarchy.
        lWebView.post(new Runnable() {

            @Override
            public void run() {
                ViewTreeObserver obs = lWebView
                        .getViewTreeObserver();
                obs.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        // Every scroll overwrites the single saved position; any exception while
                        // saving is swallowed so scrolling itself never fails.
                        try {
                            PreferenceHelper.setPreferenceValue(getActivity(),
                                    "scroll_position",
                                    lWebView.getScrollY());
                        } catch (Exception ex) {

                        }

                    }
                });

                // With the bookmark flag set, the last saved offset is restored; otherwise the
                // page starts at the top.
                boolean is_bookmarked = PreferenceHelper
                        .getBooleanPreferenceValue(getActivity(),
                                "is_bookmarked");
                if (is_bookmarked) {
                    lWebView.scrollTo(
                            0,
                            PreferenceHelper.getIntPreferenceValue(
                                    getActivity(),
                                    "scroll_position"));
                } else {
                    lWebView.scrollTo(0, 0);
                }

            }
        });


        ivAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only the first audio entry is considered. It plays only when that entry exists
                // and is flagged downloaded.
                if (null != contentResponseModel
                        && null != contentResponseModel.getAudiodata()
                        && contentResponseModel.getAudiodata().size() > 0
                        && contentResponseModel.getAudiodata().get(0)
                        .isDownloaded()) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        String audioPath = contentResponseModel.getAudiodata().get(0).getURL();
                        // The file name is the text after the last slash, for example
                        // ".../audio/a1.mp3" gives "a1.mp3". DownloadTask derives the same name,
                        // so both refer to the same stored file.
                        String audioName = audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.length());

                        // The stored file is encrypted, so a decrypted copy is written to the temp
                        // file that the viewer intent then opens.
                        Utilities.decryptAudio(audioName);

                        intent.setDataAndType(Uri.fromFile(Utilities.getTempFile(audioName)), "audio/*");
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Utilities.showToast(getActivity(),
                                getResources().getString(R.string.file_missing));
                        contentResponseModel.getAudiodata().get(0).setDownloaded(false);
                        ivAudio.setImageResource(R.drawable.download_audio);
                        DatabaseUtils.updateUrlDownloadStatus(getActivity(),
                                contentResponseModel.getAudiodata().get(0).getName(), false);
                    }
                } else {
                    // Not downloaded, or no audio data: asks whether to download instead of
                    // playing.
                    showOKDialog("Download", "Do you want to download ?", 1);
                }
            }
        });

        // Video needs no local download; the whole content model is passed to ActivityVideoList,
        // provided the model and its video data exist.
        ivVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null != contentResponseModel
                        && null != contentResponseModel.getVideodata()) {
                    Intent intent = new Intent(getActivity(),
                            ActivityVideoList.class);

                    intent.putExtra("extra_param_result_key",
                            contentResponseModel);
                    startActivity(intent);
                } else {
                    showError("Please check your network connection and try again.");
                }
            }
        });
    }

    /**
     * Confirmation dialog; YES downloads the first audio entry when audio data exists, otherwise
     * it shows the network error toast. NO only closes the dialog.
     */
    private void showOKDialog(final String title, final String msg, final int pos) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(title);
        alert.setMessage(msg);

        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
                if (null != contentResponseModel
                        && null != contentResponseModel.getAudiodata()
                        && contentResponseModel.getAudiodata().size() > 0) {

                    mProgressDialog.setMessage("Downloading file,please wait... ");
                    // The URL goes through the constructor rather than execute's arguments, which
                    // doInBackground ignores.
                    mMyTask = new DownloadTask(0, contentResponseModel.getAudiodata().get(0).getURL()).execute();
                } else {
                    showError("Please check your network connection and try again.");
                }
            }
        });

        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
            }
        });

        AlertDialogUtils.show(alert);
    }

    /**
     * Expects contentResponseModel to be non-null. Empty HTML is replaced by a short placeholder
     * paragraph so the view never stays blank.
     */
    private void loadDataToWebview() {

        if (!TextUtils.isEmpty(contentResponseModel.getData())) {

            lWebView.loadData(contentResponseModel.getData(),
                    "text/html; charset=UTF-8", null);
        } else {
            String errMsg = "<p>No data available.</p>";
            lWebView.loadData(errMsg, "text/html; charset=UTF-8", null);
        }
        // Three icon states: a play icon when the first audio is downloaded, a download icon when
        // audio exists but is not downloaded, and hidden when there is no audio.
        if (null != contentResponseModel
                && null != contentResponseModel.getAudiodata()
                && contentResponseModel.getAudiodata().size() > 0
                && contentResponseModel.getAudiodata().get(0).isDownloaded()) {
            ivAudio.setImageResource(R.drawable.sound_new_icon);
            ivAudio.setVisibility(View.VISIBLE);
        } else if (contentResponseModel.getAudiodata() != null && contentResponseModel.getAudiodata().size() != 0) {
            ivAudio.setImageResource(R.drawable.download_audio);

            ivAudio.setVisibility(View.VISIBLE);
        } else {
            ivAudio.setVisibility(View.GONE);
        }
    }


    /**
     * Requests the content with the sub-unit keys, product id, the sub-unit's download date and
     * the saved language id, under a busy indicator.
     */
    private void callContentAPI() {
        showProgressDialog();

        String langID = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");

        Call<ResponseBody> call = APIUtils.getAPIInterface().getContent(
                data.moduleId, data.chapterId, data.getId(), AppConfig.PRODUCT_ID,data.getDownload_date(),langID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    final Gson gson = new Gson();
                    contentResponseModel = gson.fromJson(APIUtils.bodyOf(response), ContentResponseModel.class);

                    // After saving, the model is re-read from the database so the displayed copy
                    // matches what later visits will load, including stored download flags.
                    if (null != contentResponseModel) {
                        //Save to DB
                        DatabaseUtils.insertContent(getActivity(), data.moduleId,
                                data.chapterId, data.getId(), contentResponseModel);

                        contentResponseModel = DatabaseUtils.getContentDetails(
                                getActivity(), data.moduleId, data.chapterId,
                                data.getId());
                        loadDataToWebview();
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                    Utilities.showToast(getActivity(), "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });
    }


    private void showProgressDialog() {
        pd = busyIndicator.show("",   getString(R.string.please_wait));
    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }

    /**
     * Builds the determinate horizontal dialog used for downloads. It is not cancelable by the
     * user, so it closes only through dismiss in onPostExecute. Dismissal calls cancel(false),
     * which lets the read loop stop at its next isCancelled check rather than interrupting it.
     */
    private void ShowProgress() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Downloading");
        mProgressDialog.setMessage("");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mMyTask.cancel(false);
            }
        });
    }

    /**
     * Downloads one audio URL, encrypts the bytes as it writes them to the audio file, and reports
     * percentage progress to mProgressDialog.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        private int position;
        private String myUrls;
        private int fileNo = 0;


        public DownloadTask(int i, String urls) {
            position = i;
            myUrls = urls;
        }

        /**
         * Runs on the UI thread before the background work, so the dialog is visible from zero
         * percent.
         */
        protected void onPreExecute() {
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected Boolean doInBackground(String... url) {

            boolean flag = false;

            try {


                String currentURL = myUrls;
                fileNo = 1;
                // The counter is a fragment field that outlives earlier tasks, so it is zeroed
                // here.
                downloadedSize = 0;
                URL url1 = new URL(currentURL);
                HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();


                String filename = currentURL.substring(currentURL.lastIndexOf("/") + 1, currentURL.length());
                FileOutputStream fileOutput = new FileOutputStream(Utilities.getAudioFile(filename));

                InputStream fis = urlConnection.getInputStream();

                // getContentLength returns -1 when the server sends no length, which the progress
                // check below handles.
                totalSize = urlConnection.getContentLength();


                // The bytes are encrypted as they are written, so the stored file is not playable
                // directly; playback goes through Utilities.decryptAudio.
                SecretKeySpec sks = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
                // Create cipher
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, sks);
                CipherOutputStream cos = new CipherOutputStream(fileOutput, cipher);

                byte[] buffer = new byte[1024];

                int bufferLength = 0;
                // read returns -1 at end of stream, which ends the loop; each chunk is at most
                // 1024 bytes.
                while ((bufferLength = fis.read(buffer)) > 0) {
                    cos.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    // No content length (-1) gives no percentage.
                    if (totalSize > 0) {
                        // The multiply is done in long to avoid int overflow. For example, 512000
                        // of 1024000 bytes gives 51200000 / 1024000 = 50 percent.
                        publishProgress((int) ((downloadedSize * 100L) / totalSize));
                    }
                    if (isCancelled()) {
                        break;
                    }
                }
                // The download is reported to the server once the loop ends.
                contentDownloadedLog(url1.toString());
                cos.flush();
                // Closing the cipher stream finishes the cipher, which writes the final padded
                // block; without the close the file would be truncated.
                cos.close();
                fis.close();
                flag = true;
            } catch (MalformedURLException e) {
                // This runs on the background thread, so errors go through showError, which posts
                // the toast to the UI thread.
                showError("Error : MalformedURLException " + e);
                e.printStackTrace();
                flag = false;
            } catch (IOException e) {
                showError("Please check your network connection and try again.");
                e.printStackTrace();
                flag = false;
            } catch (Exception e) {
                showError("Please check your network connection and try again.");
                flag = false;
            }

            return flag;

        }

        /**
         * Called on the UI thread with the percentage published in doInBackground.
         */
        protected void onProgressUpdate(Integer... progress) {
            mProgressDialog.setProgress(progress[0]);
            if (myUrls != null)
                mProgressDialog.setMessage("Downloading file, please wait...");

        }

        /**
         * Dismissing also fires the dialog's dismiss listener, whose cancel call has no effect on
         * a task that has already finished. Only a successful download marks the first audio entry
         * as downloaded, in memory and in the database, and switches to the play icon.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();

            if (result) {
                contentResponseModel.getAudiodata().get(0).setDownloaded(true);
                DatabaseUtils.updateUrlDownloadStatus(getActivity(),
                        contentResponseModel.getAudiodata().get(0).getName(), true);
                ivAudio.setImageResource(R.drawable.sound_new_icon);
            }
        }

    }

    /**
     * Wraps the toast in runOnUiThread so it can be called from DownloadTask's background thread.
     */
    void showError(final String err) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stops ServiceAudio whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();

        Intent svc = new Intent(getActivity(), ServiceAudio.class);
        getActivity().stopService(svc);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Clears the temp directory on stop; a decrypted copy is recreated by Utilities.decryptAudio
     * on the next audio tap.
     */
    @Override
    public void onStop() {
        super.onStop();

        Utilities.deleteTempDirectory();
    }

    private String androidId = "";

    /**
     * Sends the device's ANDROID_ID, the product id and the downloaded file name to the server.
     * The response is only parsed, and parse failures show the generic error toast.
     */
    private void contentDownloadedLog(String url) {

        androidId = Settings.Secure.getString(
                getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The file name is taken after the last slash, the same way the download and the audio
        // click handler name the file.
        String fileName = url.substring(url.lastIndexOf('/') + 1);

        Call<ResponseBody> call = APIUtils.getAPIInterface().sendContentDownloadedLog(
                androidId, AppConfig.PRODUCT_ID, fileName);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    final Gson gson = new Gson();
                    OutputResponseModel outputResponseModel = gson.fromJson(APIUtils.bodyOf(response), OutputResponseModel.class);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                    Utilities.showToast(getActivity(), "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
            }
        });
    }
}
