/*
 * Carries the fields of a video save: its source type and url, a name and description, and one
 * target class.
 */
package com.norneto.schools.parent.modal;

/**
 * What the school user sends to save a video: a YouTube link or an uploaded file.
 */
public class SaveVideoRequest {
    /**
     * Nothing here checks that videoUrl fits this type; the two are set independently.
     */
    private SchoolVideo.SchoolVideoType videoType;
    private String name;
    private String description;
    private String videoUrl;
    /**
     * Each video has one class, unlike a document request, which takes a list of class ids; the
     * value is null when it was never set.
     */
    private Long registeredClassId;

    public SchoolVideo.SchoolVideoType getVideoType() {
        return this.videoType;
    }

    public void setVideoType(SchoolVideo.SchoolVideoType videoType) {
        this.videoType = videoType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public void setRegisteredClassId(Long registeredClassId) {
        this.registeredClassId = registeredClassId;
    }
}
