package com.norneto.schools.parent.modal;

import java.util.List;

public class SchoolUsersResponse extends BaseResponse {
    private List<SchoolUser> schoolUsers;

    public List<SchoolUser> getSchoolUsers() {
        return this.schoolUsers;
    }

    /**
     * Replaces the staff member with the same id; does nothing when none has it.
     */
    public void updateSchoolUser(SchoolUser schoolUser) {
        for (int index = 0; index < this.schoolUsers.size(); index++) {
            if (this.schoolUsers.get(index).getId().equals(schoolUser.getId())) {
                this.schoolUsers.set(index, schoolUser);
                return;
            }
        }
    }
}
