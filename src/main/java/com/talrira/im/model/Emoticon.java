package com.talrira.im.model;

import java.io.Serializable;

/**
 * A sticker the user collected: its id on the server, the picture and thumbnail addresses, and
 * the local copy (path) once downloaded.
 */
public class Emoticon implements Serializable {
    private String id;
    private String imageUri;
    private String thumbImageUri;
    private String path;

    public Emoticon() {
    }

    public Emoticon(String id, String imageUri, String thumbImageUri) {
        this.id = id;
        this.imageUri = imageUri;
        this.thumbImageUri = thumbImageUri;
    }

    public String getId() { return id; }

    public String getImageUri() { return imageUri; }

    public String getThumbImageUri() { return thumbImageUri; }

    /** The local copy of the picture; null until downloaded. */
    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }
}
