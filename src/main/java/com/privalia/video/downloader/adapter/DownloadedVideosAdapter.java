/*
 * A RecyclerView adapter that lists downloaded video records for a DownloadActivity. Each row
 * shows a Glide thumbnail loaded from the record's file path, the name cut to 30 characters, the
 * date and the formatted duration. Tapping the thumbnail or the info area opens the full-screen
 * viewer. The share button sends the file through a FileProvider content URI, the settings button
 * opens a rename dialog, and the delete button removes the file. The videos and selectedItems
 * lists are the caller's own references, so renames and removals made here show up in the caller's
 * lists, and rows found in selectedItems are tinted. Each change ends with notifyDataSetChanged so
 * that every row rebinds.
 */
package com.privalia.video.downloader.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privalia.video.downloader.R;
import com.privalia.video.downloader.dwonload.DownloadActivity;
import com.privalia.video.downloader.dwonload.DownloadedVediofullview;
import com.privalia.video.downloader.downloadnew.StorageManager;
import com.privalia.video.downloader.downloadnew.VideoUtils;
import com.privalia.video.downloader.model.DownloadRecord;

import java.io.File;
import java.util.ArrayList;

/**
 * The adapter is declared without a holder type, so onBindViewHolder has to cast to
 * VideoViewHolder.
 */
public class DownloadedVideosAdapter extends RecyclerView.Adapter {
    private DownloadActivity activity;
    public ArrayList<DownloadRecord> videos;
    /**
     * This initial list is replaced by the constructor argument, so a null passed in stays null.
     */
    public ArrayList<DownloadRecord> selectedItems = new ArrayList<>();

    public DownloadedVideosAdapter(Context context, ArrayList<DownloadRecord> videos, ArrayList<DownloadRecord> selectedItems) {
        // The cast means the context must be a DownloadActivity, or construction throws
        // ClassCastException.
        activity = (DownloadActivity) context;
        this.videos = videos;
        this.selectedItems = selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @SuppressLint("WrongConstant")
    private void renameVideo(int position, String newName) {
        String oldName = videos.get(position).getName();
        String oldPath = videos.get(position).getPath();
        String fileExtension = videos.get(position).getExtension();

        File file = new File(oldPath);
        // The directory is kept up to and including its last slash. For example,
        // "/sdcard/Video/clip.mp4" renamed to "trip" with extension "mp4" gives
        // "/sdcard/Video/trip.mp4". A path with no slash gives -1 + 1 = 0, so the result is just
        // "trip.mp4".
        String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newName + "." + fileExtension;

        Log.i("myLog", newPath);
        // renameTo reports failure by returning false rather than throwing, and the record is
        // updated only when it returns true.
        boolean renameSuccess = file.renameTo(new File(newPath));
        if (renameSuccess) {
            videos.get(position).setName(newName);
            videos.get(position).setPath(newPath);
            notifyDataSetChanged();
            Toast.makeText(activity, new StringBuilder().append(activity.getResources().getString(R.string.rename)).append(" ").append(oldName).append(" to ").append(newName), Toast.LENGTH_SHORT).show();

            // Both paths are scanned so the media store can drop the old file and index the new
            // one.
            MediaScannerConnection.scanFile(activity, new String[]{oldPath, newPath}, null, null);
        } else {
            Toast.makeText(activity, new StringBuilder().append(activity.getResources().getString(R.string.cannot_rename)).append(" ").append(oldName).append(" to ").append(newName), Toast.LENGTH_SHORT).show();

        }
    }

    @SuppressLint("WrongConstant")
    private void openVideo(DownloadRecord download) {
        Intent intent = new Intent(activity, DownloadedVediofullview.class);
        // Only the bare file name with its extension is passed, not the directory, so the viewer
        // has to resolve where the file lives.
        intent.putExtra("keyvidname", download.getName() + "." + download.getExtension());

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareVideo(String videoPath) {


        File videoFile = new File(videoPath);
        // The authority is the package name plus a fixed suffix, and it must match a FileProvider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".my.package.name.provider", videoFile);
        Log.e("com.whatsapp_", "" + uri);


        Log.e("errrr.....", videoPath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // The wildcard video type lets any app that accepts videos appear in the chooser, whatever
        // the file's real format.
        shareIntent.setType("video/*");

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


        activity.startActivity(Intent.createChooser(shareIntent, "Share using..."));
    }

    @SuppressLint("WrongConstant")
    private void showRenameDialog(final int position) {
        LinearLayout layoutName = new LinearLayout(activity);
        layoutName.setPadding(10, 15, 10, 15);
        layoutName.setOrientation(LinearLayout.VERTICAL);

        final EditText inputName_txtInput = new EditText(activity);
        inputName_txtInput.setHint("New name...");
        inputName_txtInput.setBackgroundResource(R.drawable.bg_edittext);
        inputName_txtInput.setTextColor(activity.getResources().getColor(R.color.black));
        inputName_txtInput.setPadding(5, 10, 5, 10);
        layoutName.addView(inputName_txtInput);

        AlertDialog.Builder alert_name = new AlertDialog.Builder(activity);
        alert_name.setCancelable(true);
        alert_name.setView(layoutName);
        alert_name.setPositiveButton(activity.getResources().getString(R.string.rename), new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int whichButton) {
                // Input that is empty after trimming shows a warning and renames nothing, so a
                // name of only spaces is rejected. The dialog closes in both cases.
                if (inputName_txtInput.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.war_new_name), Toast.LENGTH_SHORT).show();
                } else {
                    renameVideo(position, inputName_txtInput.getText().toString().trim());

                }
                dialog.dismiss();
            }
        });

        alert_name.setNegativeButton(activity.getResources().getString(R.string.cancel), new DismissDialogListener());
        alert_name.create().show();
    }

    /**
     * The Cancel button closes the dialog and changes nothing else.
     */
    class DismissDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    /**
     * Ids equal positions, so a row's id changes whenever a row above it is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public VideoViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_downloaded_layout, viewGroup, false));
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton, settingsButton, shareButton;
        TextView dateView, durationView, nameView;
        LinearLayout infoLayout;
        ImageView thumbnailView;

        public VideoViewHolder(View v) {
            super(v);
            thumbnailView = v.findViewById(R.id.iv_studio_thumb);
            infoLayout = v.findViewById(R.id.ll_studio_info);
            nameView = v.findViewById(R.id.tv_studio_name);
            dateView = v.findViewById(R.id.tv_studio_date);
            durationView = v.findViewById(R.id.tv_studio_duration);
            shareButton = v.findViewById(R.id.iv_studio_share);
            deleteButton = v.findViewById(R.id.iv_studio_delete);
            settingsButton = v.findViewById(R.id.iv_studio_settings);


            // Giving the row root a listener makes it clickable, so taps outside the child views
            // are taken but do nothing.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


        }
    }

    @SuppressLint("WrongConstant")
    public void deleteVideo(int position) {

        String videoName = videos.get(position).getName();
        // The record leaves the list only if StorageManager.deleteFile reports success; otherwise
        // the list stays as it was and a failure toast appears.
        if (StorageManager.deleteFile(videos.get(position).getPath())) {
            videos.remove(position);
            // notifyDataSetChanged rebinds every row, so the positions captured by the row
            // listeners are renewed after the list shifts.
            notifyDataSetChanged();
            String message = activity.getResources().getString(R.string.delete);
            Toast.makeText(activity, message + " " + videoName, Toast.LENGTH_SHORT).show();
        } else {
            String message = activity.getResources().getString(R.string.cannot_delete);
            Toast.makeText(activity, message + videoName, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VideoViewHolder) holder, position);
    }

    /**
     * The position is captured by the settings and delete listeners at bind time. This holds only
     * because every change rebinds all rows, so no row keeps a stale index.
     */
    public void bindViewHolder(final VideoViewHolder holder, int position) {

        // The tag holds the row's record, so code that has only the row's view can get back to its
        // data.
        holder.itemView.setTag(videos.get(position));
        final DownloadRecord record = videos.get(position);



        // Glide is given the local file path and shows a frame from that file as the thumbnail.
        Glide.with(activity)
                .load( record.getPath())
                .into(holder.thumbnailView);

        holder.nameView.setText(record.truncatedName(30));
        holder.dateView.setText(record.getDateText());
        holder.durationView.setText(VideoUtils.formatDuration(record.getDuration()));

        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openVideo(record);
            }
        });
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openVideo(record);
            }
        });


        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareVideo(record.getPath());
            }
        });
        holder.settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showRenameDialog(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteVideo(position);
            }
        });





        // Set selected state
        if (selectedItems.contains(videos.get(position)))
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.list_item_selected_state)); // Selected
        else
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.list_item_normal_state)); // Normal
    }



}
