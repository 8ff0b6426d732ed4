/*
 * Walks the external storage tree depth-first from its root and builds an AudioModel for each file
 * whose name ends in .mp3, in any letter case. getSongsList returns a new list on each call, in
 * the order listFiles gives, without sorting.
 */
package com.evrevo.tempzter.ui.main.stories.sounds;

import android.os.Environment;

import com.evrevo.tempzter.ui.main.stories.data.AudioModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the .mp3 tracks on the device's external storage. Each track's name is its file name
 * without the extension; hidden folders are skipped.
 */
public class SongsManager {

    private static final String MP3_EXTENSION = ".mp3";

    private final File mRoot;

    public SongsManager() {
        // The root is taken once, when the manager is built.
        mRoot = Environment.getExternalStorageDirectory();
    }

    public List<AudioModel> getSongsList() {
        List<AudioModel> songsList = new ArrayList<>();
        if (mRoot != null) {
            scanDirectory(mRoot, songsList);
        }
        return songsList;
    }

    private void scanDirectory(File directory, List<AudioModel> songsList) {
        File[] files = directory.listFiles();
        // listFiles gives null for a folder that cannot be read, and that folder is skipped
        // without error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanDirectory(file, songsList);
            } else if (file.getName().toLowerCase().endsWith(MP3_EXTENSION)) {
                AudioModel audioModel = new AudioModel();
                String name = file.getName();
                // Cuts the four extension characters, so "Track.MP3" becomes "Track".
                audioModel.setaName(name.substring(0, name.length() - MP3_EXTENSION.length()));
                audioModel.setaPath(file.getAbsolutePath());
                songsList.add(audioModel);
            }
        }
    }
}
