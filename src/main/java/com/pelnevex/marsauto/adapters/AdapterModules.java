/*
 * Binds Datumold items to rows inflated from item_module, showing each item's id next to its name.
 * The adapter keeps the caller's list object rather than its own copy. A tap on a row calls the
 * registered OnItemClick with that row's position and view code 0; with no listener set, taps are
 * ignored.
 */
package com.pelnevex.marsauto.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.listeners.OnItemClick;
import com.pelnevex.marsauto.listeners.OnLoadMoreListener;
import com.pelnevex.marsauto.models.Datumold;

import java.util.ArrayList;

public class AdapterModules extends RecyclerView.Adapter {
    public ArrayList<Datumold> list = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClick onItemClick;
    private Context mContext;

    public AdapterModules(Context context, ArrayList<Datumold> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        View v;
        // A single layout serves every row, so the view type argument is not used.
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_module, viewGroup, false);
        vh = new CustomViewHolder(v);
        return vh;
    }

    /**
     * The "" + prefix turns the id and name into text, so a null name shows as the word null.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((CustomViewHolder) holder).mTvId.setText("" + list.get(position).getId());
        ((CustomViewHolder) holder).mTvTitle.setText("" + list.get(position).getName());
        ((CustomViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // Passes the position captured when the row was bound.
                    onItemClick.onItemClick(position, 0);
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
     * Holds the index and title views, found once per inflated row.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView mTvId, mTvTitle;
        LinearLayout rootLayout;

        public CustomViewHolder(View view) {
            super(view);
            mTvId = view.findViewById(R.id.tvIndex);
            mTvTitle = view.findViewById(R.id.tvTitle);
        }
    }
}
