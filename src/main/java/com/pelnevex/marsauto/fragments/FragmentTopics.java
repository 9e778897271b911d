/*
 * Lists the topics of one unit, read from the local database by the unit's module id and its own
 * id, and opens a topic's content screen when a row is tapped. The unit arrives as a Serializable
 * argument from newInstance and is restored in onCreate, which the lifecycle runs before
 * onCreateView builds the list. A horizontal progress dialog is also configured here, whose
 * dismissal cancels the stored AsyncTask, along with a toast helper that posts to the UI thread
 * and a static routine that encrypts one file into another with AES.
 */
package com.pelnevex.marsauto.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.adapters.AdapterTopic;
import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.listeners.OnItemClick;
import com.pelnevex.marsauto.models.SubUnitList;
import com.pelnevex.marsauto.models.UnitList;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;
import com.pelnevex.marsauto.widget.BusyIndicator;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FragmentTopics extends Fragment {
    private View rootView;
    /**
     * The unit whose topics are shown; it stays null when no arguments were set, and the list is
     * then left without an adapter.
     */
    private UnitList data;
    private RecyclerView recyclerView;
    private AdapterTopic adapter;
    private ArrayList<SubUnitList> subUnitList;
    private ProgressDialog pd;
    private BusyIndicator busyIndicator;
    TextView cur_val;
    Dialog dialog;
    int downloadedSize = 0;
    int totalSize = 0;
    ProgressBar pb;
    private AsyncTask mMyTask;
    private ProgressDialog mProgressDialog;

    public static FragmentTopics newInstance(UnitList data) {
        FragmentTopics fragment = new FragmentTopics();
        Bundle args = new Bundle();
        // Stored as Serializable in the arguments bundle, which the fragment keeps when it is
        // re-created.
        args.putSerializable("extra_param_result_key", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            data = (UnitList) getArguments().getSerializable(
                    "extra_param_result_key");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared toolbar title, which a row tap changes to the unit name, when this
        // screen comes back to the front.
        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.topics));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_topics, container, false);
        findViews();
        // Only builds and configures the download dialog; it is not shown here.
        ShowProgress();

        subUnitList = new ArrayList<>();
        if (data != null) {
            subUnitList = DatabaseUtils.getTopicDetails(getActivity(), data.moduleId, data.getId());
            setMyAdapter(subUnitList);
        }
        return rootView;
    }

    private void findViews() {
        busyIndicator = new BusyIndicator(getActivity());
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);


    }

    private void setMyAdapter(final ArrayList<SubUnitList> subUnitList) {


        // specify an adapter
        adapter = new AdapterTopic(getActivity(), subUnitList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int view) {

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The title is set to the unit's name, not the topic's, before the content screen
                // replaces this one.
                SidemenuActivity.toolbarTitle.setText(data.getName());
                // subUnitList is the same list handed to the adapter, so the position maps
                // straight to the tapped topic.
                ft.replace(R.id.container, FragmentContent.newInstance(subUnitList.get(position)));
                ft.addToBackStack(FragmentTopics.class.getName());
                ft.commit();
            }
        });
    }

    private void showProgressDialog() {

        pd = busyIndicator.show("", getString(R.string.please_wait));
    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }

    void showError(final String err) {
        // Posting to the UI thread lets background work report an error, since a Toast has to be
        // shown from the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void ShowProgress() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Downloading");
        mProgressDialog.setMessage("");
        // Back and outside taps do not close it, so it closes only when dismissed in code, which
        // then runs the listener below.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // cancel(false) marks the task as cancelled without interrupting a doInBackground
                // that is already running.
                mMyTask.cancel(false);
            }
        });
    }

    static void encrypt() throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        FileInputStream fis = new FileInputStream("data/cleartext");
        FileOutputStream fos = new FileOutputStream("data/encrypted");
        SecretKeySpec sks = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(),
                "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        int b;
        // The file is copied through the cipher stream eight bytes at a time; read returns -1 at
        // end of file, and only the b bytes actually read are written.
        byte[] d = new byte[8];
        while ((b = fis.read(d)) != -1) {
            cos.write(d, 0, b);
        }
        // Closing the cipher stream finishes the cipher, writing its final block, and closes the
        // file stream beneath it, so fos is not closed separately.
        cos.flush();
        cos.close();
        fis.close();
    }


}
