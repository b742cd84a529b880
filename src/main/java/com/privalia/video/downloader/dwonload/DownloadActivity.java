/*
 * Lists the .mp4 files in the VideoDownloader folder, newest first, with a multi-select action
 * mode for deleting or selecting all, plus banner and interstitial ads. Each time the screen
 * resumes, LoadDownloadsTask scans the folder off the main thread, then builds a fresh adapter
 * over the downloads and selectedItems lists. A long press starts the action mode, and after that
 * taps toggle items; toggleSelection and refreshList push both shared lists into the adapter, and
 * ending the action mode clears the selection. Back and the up arrow both return to MainActivity
 * and show the interstitial if one is ready.
 */
package com.privalia.video.downloader.dwonload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.privalia.video.downloader.MainActivity;
import com.privalia.video.downloader.R;
import com.privalia.video.downloader.adapter.DownloadedVideosAdapter;
import com.privalia.video.downloader.downloadnew.RecyclerItemClickListener;
import com.privalia.video.downloader.downloadnew.StorageManager;
import com.privalia.video.downloader.downloadnew.VideoUtils;
import com.privalia.video.downloader.model.DownloadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DownloadActivity extends AppCompatActivity {
    /**
     * Last code passed to handleMenuAction, 1 for delete and 2 for select all; the delete dialog's
     * OK handler reads it when pressed.
     */
    int pendingAction;
    /**
     * Action mode menu, set in onCreateActionMode; the item at index 1 has its icon switched
     * between the select-all and unselect icons.
     */
    Menu menu;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Non-null only while the action mode is showing; toggleSelection does nothing while it is
     * null.
     */
    ActionMode actionMode;
    /**
     * True from the first long press until the action mode ends; while it is true, a tap toggles
     * an item.
     */
    boolean multiSelect = false;
    /**
     * Shared with the adapter by reference; replaced by a new list when the action mode starts or
     * ends, which is why refreshList assigns it again.
     */
    ArrayList<DownloadRecord> selectedItems = new ArrayList<>();
    /**
     * Replaced by LoadDownloadsTask's list on each load, with the newest file first.
     */
    ArrayList<DownloadRecord> downloads = new ArrayList<>();
    TextView emptyView;
    private RecyclerView recyclerView;
    private DownloadedVideosAdapter adapter;
    private AdView adView;
    private InterstitialAd interstitialAd;


    //Create an ActionMode Callback
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.menu_multi_select, menu);
            // Stored so handleMenuAction and the tap handler can change the select-all icon later.
            DownloadActivity.this.menu = menu;
            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the system the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result = true;

            switch (item.getItemId()) {
                case R.id.action_delete2:
                    // The codes 1 and 2 are the ones handleMenuAction checks; returning false for
                    // any other item leaves it unhandled.
                    DownloadActivity.this.handleMenuAction(1);
                    break;
                case R.id.action_selectall:
                    DownloadActivity.this.handleMenuAction(2);
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs when the mode is finished or dismissed; the fresh empty list plus refreshList
            // makes the adapter show nothing selected.
            actionMode = null;
            multiSelect = false;
            selectedItems = new ArrayList<>();
            DownloadActivity.this.refreshList();
        }
    };

    //-----------------------------------------------------------------------------

    private void loadBannerAd() {
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Banner Ads
        adView.loadAd(adRequest);
    }

    //-----------------------------------------------------------------------------

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme provides no action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    //-----------------------------------------------------------------------------

    private void loadDownloads() {
        // A new task is made on every call, because an AsyncTask instance can be executed only
        // once.
        new LoadDownloadsTask().execute(new Void[0]);
    }

    //-----------------------------------------------------------------------------

    public void toggleSelection(int index) {
        // Toggles by the record at index in downloads, so index must be a valid position in the
        // current list. The title shows the selection count, for example "3" with three items, and
        // is blank at zero.
        if (actionMode == null) {
            return;
        }
        if (selectedItems.contains(downloads.get(index))) {
            selectedItems.remove(downloads.get(index));
        } else {
            selectedItems.add(downloads.get(index));
        }

        if (selectedItems.size() > 0) {
            actionMode.setTitle("" + selectedItems.size());
        } else {
            actionMode.setTitle("");
        }

        // Binds the current lists to the adapter again, so a replaced selectedItems list is picked
        // up.
        refreshList();
    }

    //-----------------------------------------------------------------------------

    private class LoadDownloadsTask extends AsyncTask {
        /**
         * Shown in onPreExecute and dismissed in showResults.
         */
        private ProgressDialog progressDialog;
        // Filled on the background thread and handed to downloads in showResults, so the main
        // thread never reads a list that is being built. It stays empty for an empty folder.
        private ArrayList<DownloadRecord> loaded = new ArrayList<>();

        /**
         * Runs on the background thread: lists the folder, sorts it by modification time, and adds
         * a DownloadRecord for each non-directory entry whose extension is "mp4" in any letter
         * case. Returns "OK" when the folder is missing or has no entries, which showResults
         * treats as the empty case; null means the folder had entries.
         */
        protected String loadFiles(Void... voids) {
            File[] files = StorageManager.getInstance(DownloadActivity.this).listVideoFiles();
            // the folder is missing or can't be read
            if (files == null) {
                return "OK";
            }
            // FileDateComparator puts the later lastModified first, so the newest file ends up at
            // index 0.
            Arrays.sort(files, new FileDateComparator());
            if (files.length <= 0) {
                return "OK";
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    Log.d("myLog", "Is directory");
                } else {
                    String name = file.getName();
                    String extension = StorageManager.getExtension(name);
                    // A name with no dot yields the whole name as its extension, so it fails this
                    // check, and stripExtension is never called on a dotless name.
                    if (extension.toLowerCase().equals("mp4")) {
                        String title = StorageManager.stripExtension(name);
                        String path = file.getPath();

                        // Opens each file with MediaMetadataRetriever, so the scan takes longer as
                        // the file count grows; a file that can't be read gets a duration of 0.
                        long videoDuration = VideoUtils.getVideoDuration(DownloadActivity.this, Uri.fromFile(new File(path)));

                        Date lastModified = StorageManager.getLastModified(path);

                        DownloadRecord download = new DownloadRecord(title, extension, path, videoDuration, lastModified);
                        loaded.add(download);
                    } else {
                        Log.d("myLog", "Do not add");
                    }
                }
            }

            return null;
        }

        @SuppressLint("WrongConstant")
        protected void showResults(String error) {
            super.onPostExecute(error);

            // Checked so a dialog that is missing or already closed is not dismissed again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Swapped on the main thread, so downloads is replaced only after the scan is
            // complete.
            downloads = loaded;
            // Any non-null value, here only "OK" from a missing or empty folder, shows the empty
            // view instead of the list.
            if (null != error) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                // The adapter built next holds the same list objects, so changes made to downloads
                // and selectedItems in place show after notifyDataSetChanged.
                recyclerView.setVisibility(View.VISIBLE);

                // creating adapter and pass it to recyclerview
                adapter = new DownloadedVideosAdapter(DownloadActivity.this, downloads, selectedItems);

                // set the created adapter to recyclerview
                recyclerView.setAdapter(adapter);

                // refresh recyclerview
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // loadDownloads passes an empty Void array, so the cast succeeds.
            return loadFiles((Void[]) objects);
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Object o) {
            // onPostExecute runs on the main thread, so showResults can change views.
            showResults((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(DownloadActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        class FileDateComparator implements Comparator {
            public int compare(Object lhs, Object rhs) {
                // Comparing the two longs instead of subtracting avoids overflow when the
                // difference is cast to int. Times 200 and 100 give -1, so 200 sorts first.
                if (((File) lhs).lastModified() > ((File) rhs).lastModified()) {
                    return -1;
                } else if (((File) lhs).lastModified() < ((File) rhs).lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }//----------------


    // action 1 deletes the selected items, action 2 selects or unselects all
    public void handleMenuAction(int action) {
        // For action 1 nothing is deleted yet; the dialog's OK handler reads pendingAction when
        // the user presses it.
        pendingAction = action;

        if (pendingAction == 1) {

            //delete
            AlertDialog dialog = new AlertDialog.Builder(DownloadActivity.this).create();

            dialog.setTitle("Delete Alert");

            // Setting Dialog Message
            dialog.setMessage("Are you sure?");

            // Setting Positive "OK" Button
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (pendingAction == 1) {
                        if (selectedItems.size() > 0) {
                            // Each pass looks up the record's current index, because removals
                            // shift positions: with A, B and C listed and A and C selected, A is
                            // found at 0, and after A is removed C is found at 1, not 2.
                            for (int i = 0; i < selectedItems.size(); i++) {
                                DownloadRecord video = selectedItems.get(i);
                                adapter.deleteVideo(downloads.indexOf(video));
                                downloads.remove(selectedItems.get(i));
                                adapter.notifyDataSetChanged();
                            }
                            if (actionMode != null) {
                                // Finishing the mode runs onDestroyActionMode, which clears the
                                // selection and refreshes the list.
                                actionMode.finish();
                            }
                        }
                    } else if (pendingAction == 2) {
                        // code for select all
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // Setting Negative "Cancel" Button
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // on pressing cancel button
                    dialog.dismiss();
                    // Cancel also leaves multi-select mode, so the selection is dropped rather
                    // than kept.
                    if (actionMode != null) {
                        actionMode.finish(); // Finish Action Mode
                    }
                }
            });
            // Showing Alert Message
            dialog.show();


        } else if (action == 2) {
            // Select all works as a toggle: when every item is already selected, it clears them
            // all.
            if (selectedItems.size() == downloads.size()) {
                selectedItems.clear();
                adapter.notifyDataSetChanged();
            } else {
                // An item that is already selected is removed first, so toggleSelection adds it
                // back; while the action mode is active, each record ends up selected exactly
                // once.
                for (int i = 0; i < downloads.size(); i++) {
                    if (selectedItems.contains(downloads.get(i))) {
                        selectedItems.remove(downloads.get(i));
                    }
                    toggleSelection(i);
                }
            }

            // When every item is selected, the icon switches to unselect; otherwise it switches
            // back to select all and the action mode ends, which clears the selection through
            // onDestroyActionMode.
            if (selectedItems.size() == downloads.size()) {
                this.menu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselecticon));
            } else {
                this.menu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectall));
                actionMode.finish();
            }
        }
    }

    //-----------------------------------------------------------------------------


    public void refreshList() {
        // Both lists are assigned again because selectedItems is replaced when the action mode
        // starts or ends, and downloads is replaced on every load.
        adapter.selectedItems = selectedItems;
        adapter.videos = downloads;
        adapter.notifyDataSetChanged();
    }

    //-----------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and closes the
        // activities above it, instead of stacking a new one.
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

        // The interstitial shows only if isLoaded reports a ready ad at this moment; otherwise the
        // case is just logged.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // show the interstitial ad if it is loaded
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else
            Log.d("TAG", "The interstitial wasn't loaded yet.");
    }

    //-----------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        setupActionBar();


        // Shown instead of the list when the folder is missing or empty.
        emptyView = findViewById(R.id.nofound);

        // Initializing recyclerView
        recyclerView = findViewById(R.id.lv_downloaded);

        // item size does not depend on the content
        recyclerView.setHasFixedSize(true);

        // vertical list layout
        this.layoutManager = new LinearLayoutManager(getApplicationContext());

        // set the created layout to your recyclerview
        recyclerView.setLayoutManager(this.layoutManager);

        // Banner Ad
        adView = findViewById(R.id.adView);

        // Load the banner ad
        loadBannerAd();

        //Defining ad for interstitial ad
        interstitialAd = new InterstitialAd(this.getApplicationContext());

        //Assign the Interstitial Ad Unit ID
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_Interstitial));
        //Load the interstitial ad
        interstitialAd.loadAd(new AdRequest.Builder().build());

        setTitle("Downloads");

        //Add ClickListener on RecyclerView Item
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int index) {
                // Outside multi-select mode a tap does nothing; inside it, the tap toggles the
                // item and sets the select-all icon according to whether every item is now
                // selected.
                if (multiSelect) {
                    // if multiple selection is enabled then select item on single click else perform normal click on item.
                    toggleSelection(index);
                    if (selectedItems.size() == downloads.size()) {
                        menu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselecticon));
                    } else {
                        menu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectall));

                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int index) {
                // Only the first long press starts multi-select with a fresh, empty selection;
                // later long presses just toggle, like a tap.
                if (!multiSelect) {
                    selectedItems = new ArrayList<>();
                    multiSelect = true;

                    if (actionMode == null) {
                        // startActionMode runs onCreateActionMode, which sets menu, so the tap
                        // handler can change the icon afterward.
                        actionMode = startActionMode(actionModeCallback); //show ActionMode.
                    }
                }
                // Runs after actionMode is set, so the item that was long-pressed becomes the
                // first selection.
                toggleSelection(index);//toggle the selection
            }
        }));
    }

    //-----------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow does the same as back: it returns to MainActivity and shows the
            // interstitial if one is ready.
            case android.R.id.home:
                Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                interstitialAd.loadAd(new AdRequest.Builder().build());
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");

                }
        }
        // Also reached after the home case, because that case has no return.
        return super.onOptionsItemSelected(item);
    }

    //-----------------------------------------------------------------------------

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Loading here instead of in onCreate means the folder is scanned again each time the
        // screen comes back into view.
        this.loadDownloads();
    }

    //-----------------------------------------------------------------------------


}//----------------
