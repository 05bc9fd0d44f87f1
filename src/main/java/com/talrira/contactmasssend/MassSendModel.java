/*
 * Serializable holder of one mass-send message. It keeps the id that ContactMessageManagerImpl
 * matches to replace a saved copy, the recipients as comma-separated id and name strings, and
 * fields for text, voice address and duration, image address and thumbnail, or a file path. The
 * fields are touched only by plain getters and setters.
 */
package com.talrira.contactmasssend;

import java.io.Serializable;

/**
 * One mass-send message: its recipients (ids and names, comma-separated) and one kind of
 * content (text, voice, image or file).
 */
public class MassSendModel implements Serializable {
    private String id;
    /**
     * Both recipient strings default to empty, which MassSendController treats as no recipients.
     */
    private String uids = "";
    private String unames = "";
    private String contentText;
    private String contentAudioUrl;
    private long contentAudioDuration;
    private String contentImageUrl;
    private String contentImageThumbUrl;
    private String filePath;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getUids() { return uids; }

    public void setUids(String uids) { this.uids = uids; }

    public String getUnames() { return unames; }

    public void setUnames(String unames) { this.unames = unames; }

    public String getContentText() { return contentText; }

    public void setContentText(String contentText) { this.contentText = contentText; }

    public String getContentAudioUrl() { return contentAudioUrl; }

    public void setContentAudioUrl(String contentAudioUrl) { this.contentAudioUrl = contentAudioUrl; }

    public long getContentAudioDuration() { return contentAudioDuration; }

    public void setContentAudioDuration(long contentAudioDuration) { this.contentAudioDuration = contentAudioDuration; }

    public String getContentImageUrl() { return contentImageUrl; }

    public void setContentImageUrl(String contentImageUrl) { this.contentImageUrl = contentImageUrl; }

    public void setContentImageThumbUrl(String contentImageThumbUrl) { this.contentImageThumbUrl = contentImageThumbUrl; }

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) { this.filePath = filePath; }
}
