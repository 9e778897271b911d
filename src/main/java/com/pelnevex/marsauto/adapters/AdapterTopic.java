/*
 * Binds SubUnitList topics to rows inflated from item_topic, each showing a dotted index, a name
 * and icons for the kinds of content it has. The adapter keeps the caller's list object. Taps on
 * the row and on its download icon both reach the same OnItemClick listener, told apart by the
 * VIEW_ITEM and VIEW_DOWNLOAD codes, so the listener must switch on the code it receives.
 */
package com.pelnevex.marsauto.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.listeners.OnItemClick;
import com.pelnevex.marsauto.listeners.OnLoadMoreListener;
import com.pelnevex.marsauto.models.SubUnitList;

import java.util.ArrayList;

public class AdapterTopic extends RecyclerView.Adapter {
    public ArrayList<SubUnitList> list = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClick onItemClick;
    private Context mContext;
    /**
     * The second argument passed to OnItemClick, telling the listener which part of the row was
     * tapped.
     */
    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_DOWNLOAD = 1;
    public static final int VIEW_ITEM = 2;

    public AdapterTopic(Context context, ArrayList<SubUnitList> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        View v;
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topic, viewGroup, false);
        vh = new CustomViewHolder(v);
        return vh;
    }

    /**
     * Builds the index from moduleId, chapterId and id, e.g. 2, 3 and 5 give 2.3.5, and shows each
     * icon only when the topic has that content.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((CustomViewHolder) holder).mTvId.setText("" + (list.get(position).moduleId + "." + list.get(position).chapterId + "." + list.get(position).getId()));
        ((CustomViewHolder) holder).mTvTitle.setText("" + list.get(position).getName());
        // GONE removes the video icon's space when the topic has no video.
        if (list.get(position).isVideoAvailable()) {
            ((CustomViewHolder) holder).ivVideo.setVisibility(View.VISIBLE);
        } else {
            ((CustomViewHolder) holder).ivVideo.setVisibility(View.GONE);
        }

        // The text icon follows isTextAvailable in the same way.
        if (list.get(position).isTextAvailable()) {
            ((CustomViewHolder) holder).ivViewIcon.setVisibility(View.VISIBLE);
        } else {
            ((CustomViewHolder) holder).ivViewIcon.setVisibility(View.GONE);
        }
        ((CustomViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // A tap on the row outside the download icon reports VIEW_ITEM.
                    onItemClick.onItemClick(position, VIEW_ITEM);
                }
            }
        });

        ((CustomViewHolder) holder).ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // The download icon's own click listener reports VIEW_DOWNLOAD instead.
                    onItemClick.onItemClick(position, VIEW_DOWNLOAD);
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
     * Holds the index, title and three icon views, looked up once for each inflated row.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView mTvId, mTvTitle;
        LinearLayout rootLayout;
        ImageView ivViewIcon, ivVideo, ivDownload;

        public CustomViewHolder(View view) {
            super(view);
            mTvId = view.findViewById(R.id.tvIndex);
            mTvTitle = view.findViewById(R.id.tvTitle);
            ivViewIcon = view.findViewById(R.id.ivViewIcon);
            ivVideo=view.findViewById(R.id.ivVideo);
            ivDownload=view.findViewById(R.id.ivDownload);
        }
    }
}
