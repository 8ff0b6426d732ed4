/*
 * Fills a list-backed view with one row per HashTags entry, showing the entry's hash tag in the
 * TextView with id tvHashTag. Rows are inflated from the layout id given to the constructor and
 * then recycled. The first inflation caches the TextView in a holder stored as the row's tag, and
 * later reuses read it back instead of searching the view tree again.
 */
package com.evrevo.tempzter.ui.main.stories.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.HashTags;

import java.util.ArrayList;

public class HashTagAdapter extends ArrayAdapter<HashTags> {
    int layoutResourceId;
    private ArrayList<HashTags> arrayList;

    private Context context;

    public HashTagAdapter(Context context, int resource, ArrayList<HashTags> arrayList) {
        super(context, resource, arrayList);
        this.layoutResourceId = resource;
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        WeatherHolder weatherHolder = null;

        if (row == null) {
            // The context must be an Activity; any other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            weatherHolder = new WeatherHolder();
            weatherHolder.txtTitle = (TextView) row.findViewById(R.id.tvHashTag);

            row.setTag(weatherHolder);
        } else {
            weatherHolder = (WeatherHolder) row.getTag();
        }

        HashTags weanther = arrayList.get(position);
        weatherHolder.txtTitle.setText(weanther.getHashTag());

        return row;
    }

    static class WeatherHolder {
        TextView txtTitle;
    }
}
