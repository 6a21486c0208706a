package com.vallenor.steptouch.model.screen;

import android.graphics.drawable.Drawable;

import java.util.Vector;

/**
 * One album of the album list: a phone folder or a social album. Social albums use fixed ids
 * (54321, 98765, 56789) that the adapters recognise. The cover is a URI loaded by Picasso, or a
 * drawable when there is no URI.
 */
public class PhoneAlbum {

    private long id;
    private String name;
    /**
     * Set on its own and not taken from the size of albumPhotos, so the two can differ.
     */
    private int count;
    private String coverUri;
    private Drawable drawableCoverUri;
    /**
     * Created with the album and without a setter, so it is never null.
     */
    private Vector<Gallery> albumPhotos = new Vector<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public Drawable getDrawableCoverUri() {
        return drawableCoverUri;
    }

    public void setDrawableCoverUri(Drawable drawableCoverUri) {
        this.drawableCoverUri = drawableCoverUri;
    }

    /**
     * The album's photos; an album starts with an empty list.
     */
    public Vector<Gallery> getAlbumPhotos() {
        // The live list, not a copy: adding to it adds to the album.
        return albumPhotos;
    }
}
