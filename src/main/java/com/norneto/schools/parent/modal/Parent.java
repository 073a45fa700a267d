/*
 * Holds one parent's identity and contact fields, with a lastModifiedTime that
 * ParentProfile.updateModifiedTimestamp sets to mark the parent's picture as changed.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * A parent of a child: father or mother, with contact details.
 */
public class Parent {
    /**
     * ParentProfile matches this against a parent id when it refreshes picture timestamps, so a
     * parent with a null id is never matched.
     */
    private Long id;
    private String name;
    private String mobile;
    private String email;
    private ParentType parentType;
    private Timestamp lastModifiedTime;
    /**
     * There is no setter, so this stays false unless the object was filled with true some other
     * way.
     */
    private boolean disabled;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ParentType getParentType() {
        return this.parentType;
    }

    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public void setLastModifiedTime(Timestamp lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public boolean isDisabled() {
        return this.disabled;
    }
}
