/*
 * Holds the school's departments and searches their subjects by name. Both helpers walk
 * departments in list order and then each department's subjects. Department.getSubjects never
 * returns null, so only the top-level list needs a null check.
 */
package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.modal.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The school's departments, each with its subjects.
 */
public class DepartmentsResponse extends BaseResponse {
    private List<Department> departments;

    public List<Department> getDepartments() {
        // May return null. The helpers below check for this, but this getter does not.
        return this.departments;
    }

    /**
     * The names of every department's subjects, department by department.
     */
    public String[] getSubjectsArray() {
        // For example, Science [Physics, Chemistry] and Arts [History] give {"Physics",
        // "Chemistry", "History"}. A null departments list gives an empty array. A subject with no
        // name adds a null entry.
        List<String> names = new ArrayList<>();
        if (this.departments != null) {
            for (Department department : this.departments) {
                for (Subject subject : department.getSubjects()) {
                    names.add(subject.getName());
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * The first subject with this name, or null.
     */
    public Subject getSubjectByName(String name) {
        if (this.departments != null) {
            for (Department department : this.departments) {
                for (Subject subject : department.getSubjects()) {
                    // Subjects without a name are skipped. A null name argument therefore finds
                    // nothing. If two departments share a subject name, the first department wins.
                    if (subject.getName() != null && subject.getName().equals(name)) {
                        return subject;
                    }
                }
            }
        }
        return null;
    }
}
