/*
 * Holds a child's data: identity, registered class, admission and leaving details, and a list of
 * parents. Most fields have getters, and a few also have setters. getFather and getMother scan the
 * parents list for the first entry with a matching parent type.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;
import java.util.List;

/**
 * A student (a parent's child), with the class it is registered in and its parents.
 */
public class Child {
    private Long id;
    private String name;
    private Gender gender;
    private Timestamp dateOfBirth;
    /**
     * The class appears in several forms: a short name, a full name, an id and a ClassType.
     */
    private String registeredClass;
    private String registeredClassFullName;
    private Long registeredClassId;
    private ClassType registeredClassType;
    private Timestamp lastModifiedTime;
    /**
     * May be null; getFather and getMother check for that before scanning.
     */
    private List<Parent> parents;
    /**
     * The admission and leaving fields have getters only.
     */
    private Timestamp admissionDate;
    private Timestamp leavingDate;
    private StudentLeavingReason leavingReason;
    private String leavingComments;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Gender getGender() {
        return this.gender;
    }

    public void setDateOfBirth(Timestamp dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getRegisteredClass() {
        return this.registeredClass;
    }

    public void setRegisteredClass(String registeredClass) {
        this.registeredClass = registeredClass;
    }

    public String getRegisteredClassFullName() {
        return this.registeredClassFullName;
    }

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public ClassType getRegisteredClassType() {
        return this.registeredClassType;
    }

    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public void setLastModifiedTime(Timestamp lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public List<Parent> getParents() {
        return this.parents;
    }

    public void setParents(List<Parent> parents) {
        this.parents = parents;
    }

    public Timestamp getAdmissionDate() {
        return this.admissionDate;
    }

    public Timestamp getLeavingDate() {
        return this.leavingDate;
    }

    public StudentLeavingReason getLeavingReason() {
        return this.leavingReason;
    }

    public String getLeavingComments() {
        return this.leavingComments;
    }

    /**
     * The first parent marked as father, or null (also when there are no parents).
     */
    public Parent getFather() {
        if (this.parents != null) {
            for (Parent parent : this.parents) {
                // Parents without a type are skipped. The first match wins, so if several parents
                // are marked as father, only the first one in list order is returned.
                if (parent.getParentType() != null && parent.getParentType().isFather()) {
                    return parent;
                }
            }
        }
        return null;
    }

    /**
     * The first parent marked as mother, or null (also when there are no parents).
     */
    public Parent getMother() {
        if (this.parents != null) {
            for (Parent parent : this.parents) {
                // Follows the same rules as getFather: untyped entries are skipped, and the first
                // mother in list order is returned.
                if (parent.getParentType() != null && parent.getParentType().isMother()) {
                    return parent;
                }
            }
        }
        return null;
    }
}
