package com.evrevo.tempzter.ui.main.stories.data;

/**
 * A music file found on the device (SongsManager.getSongsList): its title and path.
 */
public class AudioModel {

    private String aName;

    private String aPath;

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getaPath() {
        return aPath;
    }

    public void setaPath(String aPath) {
        this.aPath = aPath;
    }

}
