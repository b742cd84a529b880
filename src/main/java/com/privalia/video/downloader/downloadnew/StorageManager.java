/*
 * Manages a "VideoDownloader" folder at the root of external storage. A lazily built singleton
 * creates the folder on first use when storage is mounted, readable and writable, and static
 * helpers split file names, delete files and read modification times. getInstance keeps only the
 * first Context it is given. createUniqueFile, getVideoDirPath and listVideoFiles all point at the
 * same folder, so they rely on the constructor having created it.
 */
package com.privalia.video.downloader.downloadnew;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class StorageManager {

    private static StorageManager instance = null;
    /**
     * Set only by the first getInstance call.
     */
    private static Context appContext;

    //-----------------------------------------------------------------------------

    private StorageManager() {
        // When storage is not mounted, readable and writable, the folder is not created, and
        // listVideoFiles then returns null if it doesn't already exist.
        if (this.isStorageAvailable()) {
            createFolder("VideoDownloader");
        }
    }

    //-----------------------------------------------------------------------------

    public static StorageManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the first one from each building an instance.
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }

    //-----------------------------------------------------------------------------

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    //-----------------------------------------------------------------------------

    public static String stripExtension(String name) {
        // Cuts at the last dot, so "clip.final.mp4" gives "clip.final"; a name with no dot makes
        // lastIndexOf return -1 and substring throw.
        return name.substring(0, name.lastIndexOf("."));
    }

    //-----------------------------------------------------------------------------

    private static String getExternalRoot() {
        return Environment.getExternalStorageDirectory() + "/";
    }

    //-----------------------------------------------------------------------------

    public static String getExtension(String name) {
        // "clip.final.mp4" gives "mp4"; with no dot lastIndexOf is -1, so the whole name comes
        // back.
        return name.substring(name.lastIndexOf(".") + 1, name.length());
    }

    //-----------------------------------------------------------------------------

    public static Date getLastModified(String path) {
        // A missing file has lastModified 0, giving the start of the epoch.
        return new Date(new File(path).lastModified());
    }

    //-----------------------------------------------------------------------------

    public File createFolder(String folder) {
        File appFolder = new File(getExternalRoot() + folder);
        // mkdirs returns false when the folder already exists or can't be made; that result is
        // ignored and the File is returned either way.
        appFolder.mkdirs();
        return appFolder;
    }

    //-----------------------------------------------------------------------------

    public File createUniqueFile(String fileName, String extension) throws IOException {
        // trim file name
        String trimmedName = fileName.trim().replaceAll("  ", " ");

        // remove special characters
        String cleanName = trimmedName.replaceAll("[-+.^:,]","");
        // The name is trimmed, double spaces become single, and the characters - + . ^ : , are
        // removed, so " a.b  c " becomes "ab c". The extension is appended as given, so it needs
        // its own leading dot, as in ".mp4".
        File file = new File(getVideoDirPath() + "/" + cleanName + extension);
        if (file.exists()) {
            long current_time = System.currentTimeMillis();
            // A taken name gets an underscore and the current time in milliseconds before the
            // extension, as in "ab c_<millis>.mp4".
            return new File(getVideoDirPath() + "/" + cleanName + "_" + current_time + extension);
        } else {
            // createNewFile throws an IOException when the folder is missing, and that exception
            // reaches the caller.
            file.createNewFile();
            return file;
        }
    }

    //-----------------------------------------------------------------------------

    public boolean isStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory().canWrite()
                && Environment.getExternalStorageDirectory().canRead();
    }

    //-----------------------------------------------------------------------------

    // get path of video folder
    public String getVideoDirPath() {
        // The same folder the constructor creates and listVideoFiles reads, with a trailing slash.
        return (getExternalRoot() == null) ? null : getExternalRoot() + "VideoDownloader/";
    }

    //-----------------------------------------------------------------------------

    public File[] listVideoFiles() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VideoDownloader" );
        // Gives null when the folder is missing or can't be read, and an empty array when it has
        // no entries.
        return folder.listFiles();
    }

}//---------------
