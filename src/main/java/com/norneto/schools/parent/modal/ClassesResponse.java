/*
 * Wraps a school year's registered classes and looks up one class by its id.
 */
package com.norneto.schools.parent.modal;

import com.norneto.schools.schooluser.modal.RegisteredClass;

import java.util.List;

/**
 * The registered classes of a school year.
 */
public class ClassesResponse extends BaseResponse {
    private List<RegisteredClass> registeredClasses;

    public List<RegisteredClass> getRegisteredClasses() {
        return this.registeredClasses;
    }

    /**
     * The class with this id, or null.
     */
    public RegisteredClass getRegisteredClass(Long registeredClassId) {
        // A null list or a null id skips the search and gives null instead of throwing.
        if (this.registeredClasses != null && registeredClassId != null) {
            for (RegisteredClass registeredClass : this.registeredClasses) {
                // Calling equals on the argument keeps a class with a null id from throwing; on
                // duplicate ids the first match wins.
                if (registeredClassId.equals(registeredClass.getId())) {
                    return registeredClass;
                }
            }
        }
        return null;
    }
}
