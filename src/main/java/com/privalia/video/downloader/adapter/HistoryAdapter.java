/*
 * A ListView adapter over a list of HistoryItem entries that shows each entry's title and URL.
 * Tapping a row stores its URL in the static selectedUrl and brings MainActivity forward. Deleting
 * a row removes the entry from HistoryDatabase first, and from the displayed list only if that
 * works. Row views are reused through a holder kept in each view's tag.
 */
package com.privalia.video.downloader.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privalia.video.downloader.MainActivity;
import com.privalia.video.downloader.R;
import com.privalia.video.downloader.database.HistoryDatabase;
import com.privalia.video.downloader.model.HistoryItem;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    private ArrayList<HistoryItem> entries;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * This field is overwritten on every getView call and ends up holding only the last row's
     * holder. The click listeners capture the entry, not this field.
     */
    HistoryViewHolder holder;
    /**
     * Being static, the value outlives this adapter and can be read without a reference to it.
     */
    public static String selectedUrl;
    public static String selectedTitle;


    @SuppressLint("WrongConstant")
    public HistoryAdapter(Activity activity, ArrayList<HistoryItem> entries) {
        this.activity = activity;
        this.entries = entries;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    private void openHistoryItem(HistoryItem entry) {

        Log.d("", "ssss   " + entry.getUrl());
        selectedUrl = entry.getUrl();
        Intent intent = new Intent(activity, MainActivity.class);

        // CLEAR_TOP finishes the activities above an existing MainActivity so that it becomes the
        // visible screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }



    @SuppressLint("WrongConstant")
    private void deleteHistoryItem(HistoryItem entry) {

        // The database removal comes first, so a failed removal leaves the on-screen list matching
        // what is stored.
        if (HistoryDatabase.getInstance(activity).removeEntry(entry)) {
            entries.remove(entry);
            notifyDataSetChanged();
            Toast
                    .makeText(activity,
                            activity.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        } else {
            Toast
                    .makeText(activity,
                            activity.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered. Otherwise its holder is
        // taken back from the tag, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_hisbook_layout,
                    null);

            holder = new HistoryViewHolder();

            holder.container = convertView.findViewById(
                    R.id.ll_finish);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.urlView = convertView.findViewById(R.id.tv_url);
            holder.deleteLayout = convertView.findViewById(R.id.rl_delete);

            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        // Listeners are set again on every call and capture this final entry, because a recycled
        // view would otherwise still act on the entry it showed before.
        final HistoryItem entry = entries.get(position);


        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openHistoryItem(entry);

            }
        });

        holder.titleView.setText(entry.getTitle());
        holder.urlView.setText(entry.getUrl());

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteHistoryItem(entry);
            }
        });








        return convertView;
    }

    private static class HistoryViewHolder {

        RelativeLayout deleteLayout;
        LinearLayout container;
        TextView titleView;
        TextView urlView;

    }
}
