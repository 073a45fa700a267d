/*
 * Reply carrying a list of school videos beside the BaseResponse fields.
 */
package com.norneto.schools.parent.modal;

import java.util.List;

public class SchoolVideosResponse extends BaseResponse {
    private List<SchoolVideo> schoolVideos;

    public List<SchoolVideo> getSchoolVideos() {
        return this.schoolVideos;
    }
}
