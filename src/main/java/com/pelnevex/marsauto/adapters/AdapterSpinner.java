/*
 * Feeds SpinnerData titles to a spinner. addItems appends items and keeps the Context used for
 * inflating. getView and getDropDownView both go through bind and differ only in the platform
 * layout they inflate. A row view is reused whenever the spinner passes one back as convertView.
 */
package com.pelnevex.marsauto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevex.marsauto.models.SpinnerData;

import java.util.ArrayList;

public class AdapterSpinner extends BaseAdapter {
    /**
     * Items accumulate: addItems appends to what is already here, so passing the same list twice
     * shows each title twice.
     */
    private ArrayList<SpinnerData> list = new ArrayList<>();
    private Context mContext;

    /**
     * Must run before the spinner asks for any view, because bind inflates through mContext and
     * this is the only place it is set; notifyDataSetChanged then makes the spinner redraw with
     * the new count.
     */
    public void addItems(Context context, ArrayList<SpinnerData> items) {
        mContext = context;
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SpinnerData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions; because items are only ever appended, an existing item keeps
        // its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is kept as it is and only its text is reset; both platform layouts put
        // their text in android.R.id.text1.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(list.get(position).getTitle());
        return view;
    }
}
