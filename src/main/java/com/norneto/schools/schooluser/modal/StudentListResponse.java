/*
 * Holds one class's students as given to the constructor, and getChildren swaps a null list for an
 * empty stored one so callers can iterate without checks.
 */
package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.modal.Child;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of one class.
 */
public class StudentListResponse extends BaseResponse {
    private List<Child> children;

    /**
     * The list is stored, not copied.
     */
    public StudentListResponse(List<Child> children) {
        this.children = children;
    }

    /**
     * Never null.
     */
    public List<Child> getChildren() {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        return this.children;
    }
}
