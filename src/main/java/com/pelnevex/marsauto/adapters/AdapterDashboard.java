/*
 * Binds DashboardData items to rows inflated from item_dashboard, showing each item's title and
 * icon, plus an update marker when isUpdateAvailable is true. The adapter keeps the caller's list
 * object, so the caller changes rows by editing that list and notifying the adapter. A tap on a
 * row calls the registered OnItemClick with the row position and view code 0; with no listener
 * set, the tap does nothing.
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
import com.pelnevex.marsauto.models.DashboardData;

import java.util.ArrayList;

public class AdapterDashboard extends RecyclerView.Adapter {
    public ArrayList<DashboardData> list = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClick onItemClick;
    private Context mContext;

    public AdapterDashboard(Context context, ArrayList<DashboardData> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        View v;
        // Every row uses the same layout, so the view type argument is ignored.
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dashboard, viewGroup, false);
        vh = new CustomViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((CustomViewHolder) holder).mTvMessage.setText("" + list.get(position).getTitle());
        ((CustomViewHolder) holder).ivIcon.setImageResource(list.get(position).getImage());
        // GONE rather than INVISIBLE lets the row reclaim the marker's space when no update is
        // available.
        if (list.get(position).isUpdateAvailable()) {
            ((CustomViewHolder) holder).mTvUpdate.setVisibility(View.VISIBLE);
        } else {
            ((CustomViewHolder) holder).mTvUpdate.setVisibility(View.GONE);

        }

        ((CustomViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // Passes the position captured when this row was bound.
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
     * Holds the row's views, looked up once for each inflated row, so binding does not search the
     * layout again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView mTvMessage, mTvUpdate;
        ImageView ivIcon;
        LinearLayout rootLayout;

        public CustomViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.llRoot);
            mTvMessage = view.findViewById(R.id.tvName);
            mTvUpdate = view.findViewById(R.id.tvUpdate);
            ivIcon = view.findViewById(R.id.ivIcon);
        }
    }
}
