package com.norneto.schools.framework.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for video links.
 */
public class VideoUtil {

    /**
     * The video id of a YouTube link: youtube.com/watch?v=ID, youtu.be/ID, youtube.com/embed/ID or
     * youtube.com/v/ID.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    /**
     * The thumbnail image URL of a YouTube video, e.g. "https://youtu.be/abcdefghijk" gives
     * "https://img.youtube.com/vi/abcdefghijk/0.jpg". Other links have none and give null.
     */
    public static String getVideoThumbnail(String videoUrl) {
        if (videoUrl == null)
            return null;
        Matcher matcher = YOUTUBE_ID.matcher(videoUrl);
        return matcher.find() ? "https://img.youtube.com/vi/" + matcher.group(1) + "/0.jpg" : null;
    }
}
