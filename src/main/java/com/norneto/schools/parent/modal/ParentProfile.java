package com.norneto.schools.parent.modal;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in parent with the session token and the children, as kept in the cache.
 */
public class ParentProfile {
    private String token;
    private Parent parent;
    private List<Child> children;
    private Long lastSyncTime;
    private boolean maintenance;
    private boolean disabled;
    private boolean deleted;

    public ParentProfile() {
    }

    public ParentProfile(String token, Parent parent, List<Child> children) {
        this.token = token;
        this.parent = parent;
        this.children = children;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Parent getParent() {
        return this.parent;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
    }

    public List<Child> getChildren() {
        return this.children;
    }

    public void setChildren(List<Child> children) {
        this.children = children;
    }

    public Long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean hasSiblings() {
        return this.children != null && this.children.size() > 1;
    }

    /**
     * The ids of the children in order; null when there are no children.
     */
    public List<Long> getChildIds() {
        if (this.children == null) {
            return null;
        }
        List<Long> childIds = new ArrayList<Long>(this.children.size());
        for (Child child : this.children) {
            childIds.add(child.getId());
        }
        return childIds;
    }

    /**
     * The child with this id, or null.
     */
    public Child getChild(Long childId) {
        if (this.children != null && childId != null) {
            for (Child child : this.children) {
                if (childId.equals(child.getId())) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Marks the child's picture as changed now, on the given object and on this profile's copy of
     * the same child, so image urls built from either pick up the new picture.
     */
    public void updateChildModifiedTimestamp(Child child) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        child.setLastModifiedTime(now);
        Child profileChild = getChild(child.getId());
        if (profileChild != null) {
            profileChild.setLastModifiedTime(now);
        }
    }

    /**
     * Marks the picture of the parent with this id as changed now, wherever this profile holds
     * that parent (the logged-in parent and the children's parents). Returns the logged-in parent
     * if it matches, else the first match among the children's parents, or null.
     */
    public Parent updateModifiedTimestamp(Long parentId) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        Parent updated = null;
        if (this.parent != null && parentId != null && parentId.equals(this.parent.getId())) {
            this.parent.setLastModifiedTime(now);
            updated = this.parent;
        }
        if (this.children != null && parentId != null) {
            for (Child child : this.children) {
                if (child.getParents() == null) {
                    continue;
                }
                for (Parent childParent : child.getParents()) {
                    if (parentId.equals(childParent.getId())) {
                        childParent.setLastModifiedTime(now);
                        if (updated == null) {
                            updated = childParent;
                        }
                    }
                }
            }
        }
        return updated;
    }
}
