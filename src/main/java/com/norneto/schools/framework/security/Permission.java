package com.norneto.schools.framework.security;

/**
 * A feature permission as bit flags: view=1, add=2, edit=4, delete=8, download=16.
 */
public class Permission extends BitFlags {

    public static final long VIEW = 1L;
    public static final long ADD = 2L;
    public static final long EDIT = 4L;
    public static final long DELETE = 8L;

    public Permission() {
        super();
    }

    public boolean canRead() {
        return isOn(VIEW);
    }

    public boolean canAdd() {
        return isOn(ADD);
    }

    public boolean canEdit() {
        return isOn(EDIT);
    }

    public boolean canDelete() {
        return isOn(DELETE);
    }

    /**
     * Writing is adding or editing.
     */
    public boolean canWrite() {
        return canAdd() || canEdit();
    }

    /**
     * View without add, edit or delete.
     */
    public boolean canOnlyRead() {
        return canRead() && isOff(ADD | EDIT | DELETE);
    }
}
