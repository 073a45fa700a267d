package com.norneto.schools.common.modal;

/**
 * The part of YouTube's oEmbed reply the app reads: the video's title.
 */
public class YoutubeVideoMetaData {
    private String title;

    public String getTitle() {
        return this.title;
    }
}
