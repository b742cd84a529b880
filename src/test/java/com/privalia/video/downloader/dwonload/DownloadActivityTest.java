/*
 * Robolectric tests of the downloads screen reached from the main screen's menu. The screen lists
 * the .mp4 files in VideoDownloader on external storage, newest first. It also covers sharing,
 * renaming, deleting, multi-select with select-all and bulk delete, a full-screen player, and a
 * return to MainActivity that shows an interstitial. setUp mounts storage and creates the folder,
 * writeFiles seeds it with dated files, and open() starts the activity from the real menu intent
 * and waits for either the list or the empty view. The row helpers index laid-out children, so
 * they are valid only after open() has let the list lay out.
 */
package com.privalia.video.downloader.dwonload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.privalia.video.downloader.Launcher;
import com.privalia.video.downloader.MainActivity;
import com.privalia.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * The VideoDownloader folder under this test's external storage directory, where every test
     * reads and writes files.
     */
    private File folder;
    /**
     * Kept so that a test can cycle the activity through pause, stop, restart, start and resume
     * after open().
     */
    private ActivityController<DownloadActivity> controller;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
        folder.mkdirs();
        // FileProvider keeps its roots across tests, but each test has another external directory.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    // Three mp4 files, oldest first, and one other file.
    private void writeFiles() throws Exception {
        // Times are spaced one second apart: old at now minus 10 s, middle at minus 9 s, new at
        // minus 8 s and notes.txt at minus 7 s. So the newest file is the .txt, which the list
        // must leave out.
        long now = System.currentTimeMillis();
        String[] names = {"old.mp4", "middle.mp4", "new.mp4", "notes.txt"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            // An empty file is enough, since only the name, the time and the shadowed metadata
            // matter.
            new FileOutputStream(file).close();
            file.setLastModified(now - 10000 + i * 1000);
        }
    }

    // Opens the downloads list from the main screen's downloads action.
    private DownloadActivity open() throws Exception {
        // Going through the menu item tests the intent MainActivity really sends, not one built by
        // hand.
        MainActivity main = (MainActivity) Launcher.launch();
        shadowOf(main).clickMenuItem(R.id.action_downloads);
        // visible() attaches the window so that the RecyclerView can measure and lay out its
        // children; getChildAt finds rows only after that.
        controller = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        DownloadActivity activity = controller.get();
        // Polls up to 300 rounds of a 10 ms sleep plus a main-looper pass, about three seconds,
        // and stops once the empty view is visible or the list has an adapter.
        for (int i = 0; i < 300 && (activity.emptyView.getVisibility() != View.VISIBLE) && rows(activity).getAdapter() == null; i++) {
            SystemClock.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Lets the list lay out its rows.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static RecyclerView rows(DownloadActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.lv_downloaded);
    }

    private static View row(DownloadActivity activity, int position) {
        // getChildAt counts laid-out children, which match adapter positions only while nothing is
        // scrolled and every row fits, as with the three rows used here.
        return rows(activity).getChildAt(position);
    }

    private static String name(DownloadActivity activity, int position) {
        // The title is the file name without .mp4, as the asserts on new, middle and old expect.
        return ((TextView) row(activity, position).findViewById(R.id.tv_studio_name)).getText().toString();
    }

    // A tap, or a long press, on the row's edge, where no button lies.
    private static void touch(DownloadActivity activity, int position, boolean longPress) {
        View row = row(activity, position);
        // x is 1, so the touch lands on the row's left edge. y is the row's vertical centre in the
        // RecyclerView's coordinates, because getTop is relative to the parent.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows(activity).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, y, 0));
        if (longPress) {
            // One second of looper time is longer than the platform's long-press timeout, so the
            // long press fires before ACTION_UP.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The up event keeps the down time so that both events form one gesture.
        rows(activity).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, y, 0));
        // Runs whatever the gesture posted to the main looper, such as a click.
        ShadowLooper.idleMainLooper();
    }

    private static void assertBackToMainWithTheInterstitial(android.app.Activity activity, InterstitialAd interstitialAd) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The ad was loaded and then shown, which closes it.
        assertFalse(interstitialAd.isLoaded());
    }

    @Test
    public void listsTheMp4FilesNewestFirstWithDateAndDuration() throws Exception {
        writeFiles();
        // The duration comes through MediaMetadataRetriever, which Robolectric answers from this
        // table, and only new.mp4 gets an entry. 3725000 ms is 3725 s, that is 1 h 2 min 5 s,
        // shown as 01:02:05.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(folder, "new.mp4"))), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        DownloadActivity activity = open();
        // notes.txt makes no row, so only three children exist.
        assertEquals(3, rows(activity).getChildCount());
        assertEquals("new", name(activity, 0));
        assertEquals("middle", name(activity, 1));
        assertEquals("old", name(activity, 2));
        assertEquals("01:02:05", ((TextView) row(activity, 0).findViewById(R.id.tv_studio_duration)).getText().toString());
        // Only non-empty is checked, because the date text depends on the clock and the locale.
        assertFalse(((TextView) row(activity, 0).findViewById(R.id.tv_studio_date)).getText().toString().isEmpty());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }

    @Test
    public void showsTheEmptyViewForAnEmptyFolderAndTheListWhenVideosArrive() throws Exception {
        // No files are written, so the folder is empty and the empty view must replace the list.
        DownloadActivity activity = open();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, rows(activity).getVisibility());

        // The user downloads videos elsewhere and comes back.
        writeFiles();
        // The full cycle must make the activity rescan the folder, and the wait below mirrors
        // open() but checks only for the adapter.
        controller.pause().stop().restart().start().resume();
        for (int i = 0; i < 300 && rows(activity).getAdapter() == null; i++) {
            SystemClock.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals(View.VISIBLE, rows(activity).getVisibility());
        assertEquals(3, rows(activity).getChildCount());
    }

    @Test
    public void rowSharesTheVideoThroughTheFileProvider() throws Exception {
        writeFiles();
        DownloadActivity activity = open();

        // Row 0 is new.mp4, the newest file.
        row(activity, 0).findViewById(R.id.iv_studio_share).performClick();
        // The started intent is a chooser, and the send intent it wraps sits in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // A content URI with this authority shows that the file went through FileProvider rather
        // than being shared as a file URI.
        assertEquals("com.privalia.video.downloader.my.package.name.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/new.mp4"));
    }

    @Test
    public void renameRefusesABlankNameAndDeleteRemovesFileAndRow() throws Exception {
        writeFiles();
        DownloadActivity activity = open();

        // Row 1 is middle.mp4. Its settings button opens a dialog whose view is a LinearLayout
        // with the name field as its first child.
        row(activity, 1).findViewById(R.id.iv_studio_settings).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText("   ");
        // A name of only spaces must be refused with the war_new_name toast and leave the file
        // untouched.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.war_new_name), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "middle.mp4").exists());

        row(activity, 1).findViewById(R.id.iv_studio_settings).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText("renamed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The rename stays in the same folder and adds .mp4 back, and row 1 shows the new name
        // without the list being re-sorted.
        assertFalse(new File(folder, "middle.mp4").exists());
        assertTrue(new File(folder, "renamed.mp4").exists());
        assertEquals("renamed", name(activity, 1));

        // Delete on row 0 removes new.mp4 with no confirmation, and the toast joins the delete
        // string and the name with a space.
        row(activity, 0).findViewById(R.id.iv_studio_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(folder, "new.mp4").exists());
        assertEquals(2, rows(activity).getChildCount());
        // With new.mp4 gone, renamed moves up to the first row.
        assertEquals("renamed", name(activity, 0));
        assertEquals(activity.getString(R.string.delete) + " new", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiSelectSelectsAllUnselectsAllAndDeletesExactlyTheSelectedRows() throws Exception {
        writeFiles();
        DownloadActivity activity = open();

        // A long press on row 1 turns multi-select on and selects that row, and a plain tap on row
        // 2 then adds it.
        touch(activity, 1, true);
        assertTrue(activity.multiSelect);
        touch(activity, 2, false);
        // selectedItems holds entries of downloads in the order they were picked.
        assertEquals(Arrays.asList(activity.downloads.get(1), activity.downloads.get(2)), activity.selectedItems);

        // The first select-all selects all three and sets the menu's second item to the unselect
        // icon. The second one clears the selection and also ends the action mode.
        activity.menu.performIdentifierAction(R.id.action_selectall, 0);
        assertEquals(3, activity.selectedItems.size());
        assertEquals(R.drawable.unselecticon, shadowOf(activity.menu.getItem(1).getIcon()).getCreatedFromResId());
        activity.menu.performIdentifierAction(R.id.action_selectall, 0);
        assertTrue(activity.selectedItems.isEmpty());
        assertNull(activity.actionMode);

        // Cancel deletes nothing.
        touch(activity, 1, true);
        // action_delete2 asks for confirmation, and android.R.id.button2 is the dialog's negative
        // button.
        activity.menu.performIdentifierAction(R.id.action_delete2, 0);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        // All four files remain, including the .txt.
        assertEquals(4, folder.list().length);

        touch(activity, 1, true);
        touch(activity, 2, false);
        activity.menu.performIdentifierAction(R.id.action_delete2, 0);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        // button1 is the positive button, so rows 1 and 2, middle and old, are deleted, leaving
        // new.mp4 and the untouched notes.txt.
        ShadowLooper.idleMainLooper();
        String[] left = folder.list();
        // File.list has no fixed order, so the names are sorted before comparing.
        Arrays.sort(left);
        assertArrayEquals(new String[]{"new.mp4", "notes.txt"}, left);
        assertEquals(1, rows(activity).getChildCount());
        assertEquals("new", name(activity, 0));
    }

    @Test
    public void backAndUpReturnToMainActivityAndShowTheInterstitial() throws Exception {
        // Each half uses a fresh activity from open(), because each return finishes the activity
        // it ran on.
        DownloadActivity activity = open();
        activity.onBackPressed();
        // The interstitial is a private field, so it is read by reflection.
        assertBackToMainWithTheInterstitial(activity, (InterstitialAd) ReflectionHelpers.getField(activity, "interstitialAd"));

        activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // peek leaves the intent queued, so the helper can still take it with
        // getNextStartedActivity.
        Intent up = shadowOf(activity).peekNextStartedActivity();
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertBackToMainWithTheInterstitial(activity, (InterstitialAd) ReflectionHelpers.getField(activity, "interstitialAd"));
    }

    @Test
    public void rowOpensTheFullViewThatPlaysSharesAndGoesBack() throws Exception {
        writeFiles();
        DownloadActivity list = open();
        // The info area of the newest row opens the full view for new.mp4.
        row(list, 0).findViewById(R.id.ll_studio_info).performClick();
        DownloadedVediofullview activity = (DownloadedVediofullview) Launcher.open(shadowOf(list).getNextStartedActivity());
        // The video view is given the plain file path, not a content URI.
        assertEquals(new File(folder, "new.mp4").getPath(),
                shadowOf((android.widget.VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());

        // The generic share button sets no package, while the other two target the listed app
        // packages, index for index.
        String[] packages = {null, "com.facebook.katana", "com.whatsapp"};
        int[] buttons = {R.id.sharebtn, R.id.facebooksharebtn, R.id.wtsappsharebtn};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(packages[i], share.getPackage());
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertTrue(uri.getPath().endsWith("/new.mp4"));
        }

        // Back from the player also returns to MainActivity with the interstitial, just like the
        // downloads list.
        activity.onBackPressed();
        assertBackToMainWithTheInterstitial(activity, (InterstitialAd) ReflectionHelpers.getField(activity, "interstitialAd"));
    }
}
