/*
 * Holds one track's id, title and URL, plus a playing flag that starts false and is read and set
 * through the two overloaded isPlaying methods.
 */
package com.evrevo.tempzter.ui.main.stories.data;

public class ItemMusicList {
    private String musicId;
    private String musicTitle;
    private String musicUrl;

    private boolean isPlaying;

    /**
     * The arguments come in title, id, URL order, which differs from the field order.
     */
    public ItemMusicList(String musicTitle, String musicId, String musicUrl) {
        this.musicId = musicId;
        this.musicUrl = musicUrl;
        this.musicTitle = musicTitle;
        this.isPlaying = false;
    }

    //GETTER
    public String getMusicId() {
        return this.musicId;
    }

    public String getMusicTitle() {
        return this.musicTitle;
    }

    public String getMusicUrl() {
        return this.musicUrl;
    }

    //PLAY STATE
    public boolean isPlaying() {
        return  this.isPlaying;
    }

    public void isPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
