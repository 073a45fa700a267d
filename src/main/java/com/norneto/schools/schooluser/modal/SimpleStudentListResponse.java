package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.modal.Child;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Every student of the school in one list, each knowing its class; an empty instance stands for
 * no students.
 */
public class SimpleStudentListResponse extends BaseResponse {
    private List<Child> children;

    /**
     * Never null; changes to the list change this response.
     */
    public List<Child> toChildrenList() {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        return this.children;
    }

    /**
     * The students of the given class. A null class, the "All Students" placeholder or any other
     * invalid class gives every student.
     */
    public List<Child> filterBySelectedClass(RegisteredClass registeredClass) {
        if (registeredClass == null || registeredClass.isInvalidClass()) {
            return toChildrenList();
        }
        List<Child> students = new ArrayList<>();
        for (Child child : toChildrenList()) {
            if (registeredClass.getId().equals(child.getRegisteredClassId())) {
                students.add(child);
            }
        }
        return students;
    }

    /**
     * Sets the new picture time on the listed student with the same id as student.
     */
    public void updateTimestamp(Child student, Timestamp lastModifiedTime) {
        for (Child child : toChildrenList()) {
            if (child.getId() != null && child.getId().equals(student.getId())) {
                child.setLastModifiedTime(lastModifiedTime);
            }
        }
    }
}
