/*
 * Binds Videodatum items to rows inflated from item_videolist, showing each video's name and one
 * icon that acts as the row's action button. The icon shows delete for downloaded videos and
 * download for the rest, and a tap on it reports VIEW_DELETE or VIEW_DOWNLOAD to match. A tap
 * elsewhere on the row reports VIEW_ITEM. The adapter keeps the caller's list object, so the
 * caller flips a row's downloaded flag and calls notifyItemChanged to switch its icon.
 */
package com.pelnevex.marsauto.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.listeners.OnItemClick;
import com.pelnevex.marsauto.listeners.OnLoadMoreListener;
import com.pelnevex.marsauto.models.Videodatum;

import java.util.ArrayList;

public class AdapterVideolist extends RecyclerView.Adapter {
    public ArrayList<Videodatum> list = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClick onItemClick;
    private Context mContext;
    /**
     * Codes passed as the second OnItemClick argument; ActivityVideoList switches on
     * VIEW_DOWNLOAD, VIEW_ITEM and VIEW_DELETE.
     */
    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_DOWNLOAD = 1;
    public static final int VIEW_ITEM = 2;
    public static final int VIEW_DELETE = 3;

    public AdapterVideolist(Context context, ArrayList<Videodatum> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        View v;
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_videolist, viewGroup, false);
        vh = new CustomViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((CustomViewHolder) holder).mTvTitle.setText("" + list.get(position).getName());
        // The icon mirrors the downloaded flag at bind time, so it changes only after the row is
        // rebound.
        if (list.get(position).isDownloaded()) {
            ((CustomViewHolder) holder).ivVideo.setImageResource(R.mipmap.ic_delete);
        } else {
            ((CustomViewHolder) holder).ivVideo.setImageResource(R.drawable.ic_download_icon);
        }
        ((CustomViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // A tap on the row itself reports VIEW_ITEM whatever the download state.
                    onItemClick.onItemClick(position, VIEW_ITEM);
                }
            }
        });
        ((CustomViewHolder) holder).ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // The flag is read again at tap time, so the reported action follows the
                    // list's current state even if the row has not been redrawn yet.
                    if (list.get(position).isDownloaded()) {
                        onItemClick.onItemClick(position, VIEW_DELETE);

                    } else {
                        onItemClick.onItemClick(position, VIEW_DOWNLOAD);

                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Holds the title and action icon views, found once for each inflated row.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        ImageView ivVideo;

        public CustomViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tvTitle);
            ivVideo = view.findViewById(R.id.ivVideo);
        }
    }
}
