/*
 * A ListView adapter over a list of Site items that shows each site's name with an icon loaded by
 * Glide. The icon is chosen by checking the displayed name against a fixed series of substrings,
 * and a name that matches none of them gets its icon cleared. Row views are reused through a
 * holder kept in each view's tag, so the icon step has to overwrite whatever the recycled row
 * showed before.
 */
package com.privalia.video.downloader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privalia.video.downloader.R;
import com.privalia.video.downloader.model.Site;

import java.util.ArrayList;

public class SuggestionAdapter extends BaseAdapter {

    private ArrayList<Site> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This field is reassigned on every getView call and holds only the current row's holder.
     */
    SuggestionViewHolder holder;

    @SuppressLint("WrongConstant")
    public SuggestionAdapter(ArrayList<Site> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating happens only without a recycled view. A reused view gives back its holder from
        // the tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_suggestion, null);

            holder = new SuggestionViewHolder();

            holder.container = convertView.findViewById(
                    R.id.tv_background_suggestions);
            holder.titleView = convertView.findViewById(
                    R.id.tv_name_web_suggestions);
            holder.icon = convertView.findViewById(
                    R.id.img);

            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }

        // Set title
        holder.titleView.setText(items.get(position).getName());

        // Matching is a case-sensitive substring test, and the first hit in this order wins. For
        // example, "Facebook Watch" gets the Facebook icon, "facebook" gets none, and a name
        // containing both "Twitter" and "Browser" gets the Twitter icon.
        if (holder.titleView.getText().toString().contains("Facebook")) {

            // Loading into the same ImageView through Glide replaces any request still pending for
            // that view, so a fast-scrolling recycled row does not show a late icon from its
            // earlier site.
            Glide.with(context)
                    .load(R.drawable.facebook)
                    .into(holder.icon);


        } else if (holder.titleView.getText().toString().contains("Twitter")) {

            Glide.with(context)
                    .load(R.drawable.twitter)
                    .into(holder.icon);

        } else if (holder.titleView.getText().toString().contains("Vimeo")) {

            Glide.with(context)
                    .load(R.drawable.vimeo)
                    .into(holder.icon);

        } else if (holder.titleView.getText().toString().contains("Instagram")) {

            Glide.with(context)
                    .load(R.drawable.insta)
                    .into(holder.icon);

        } else if (holder.titleView.getText().toString().contains("Dailymotion")) {

            Glide.with(context)
                    .load(R.drawable.dailymotion)
                    .into(holder.icon);

        } else if (holder.titleView.getText().toString().contains("Veoh")) {

            Glide.with(context)
                    .load(R.drawable.veoh)
                    .into(holder.icon);

        } else if (holder.titleView.getText().toString().contains("Tumblr")) {

            Glide.with(context)
                    .load(R.drawable.tmblur)
                    .into(holder.icon);

        } else if (holder.titleView.getText().toString().contains("9gag")) {

            Glide.with(context)
                    .load(R.drawable.gag)
                    .into(holder.icon);

        } else if (holder.titleView.getText().toString().contains("Liveleak")) {

            Glide.with(context)
                    .load(R.drawable.liveleak)
                    .into(holder.icon);

        } else if (holder.titleView.getText().toString().contains("Browser")) {

            Glide.with(context)
                    .load(R.drawable.browseicon)
                    .into(holder.icon);

        } else {
            // A recycled row must not keep the previous site's icon.
            Glide.with(context).clear(holder.icon);
        }


        // The same view is returned whether it was newly inflated or recycled, now bound to this
        // position's site.
        return convertView;
    }

    private static class SuggestionViewHolder {

        public ImageView icon;
        LinearLayout container;
        TextView titleView;
    }
}
