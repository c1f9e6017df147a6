/*
 * Builds the app's root folder on external storage and a temp-files folder below it, creating each
 * one when missing. The root path is exposed through a lazily created singleton. The constructor
 * runs initDirectories once; calling it again rebuilds the paths, with the flag false while that
 * work is under way.
 */
package com.norlatra.Model.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class that represents app storage directories and initializes
 * them if necessary.
 */
public class StorageDirectories
{
    private static StorageDirectories instance;

    private String rootDirectory = "";
    private String tmpDirectory = "";

    /**
     * Becomes true once initDirectories has finished setting up both paths.
     */
    private AtomicBoolean initialized;

    private StorageDirectories(Context context)
    {
        initialized = new AtomicBoolean(false);
        initDirectories(context);
    }

    public static StorageDirectories getInstance(Context context)
    {
        // Lazy creation without synchronization; only the first caller's context reaches the
        // constructor, and later contexts are ignored.
        if (instance == null) {
            instance = new StorageDirectories(context);
        }
        return instance;
    }



    public String getRootDirectory()
    {
        return rootDirectory;
    }

    public void initDirectories(Context context) {
        this.initialized.set(false);

        // set up root dir
        rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Skyletter";
        File rootDir = new File(rootDirectory);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            rootDir.mkdirs();
        }

        // set up tmp directory
        tmpDirectory = rootDirectory + File.separator + "Skyletter" + File.separator + "tmp_files";
        File tmpDir = new File(tmpDirectory);
        if (!tmpDir.exists() || !tmpDir.isDirectory()) {
            tmpDir.mkdirs();
        }
        this.initialized.set(true);
    }
}
