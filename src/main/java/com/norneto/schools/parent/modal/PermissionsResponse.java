/*
 * Carries two parallel lists, permission names and their flags, which callers pair by index.
 */
package com.norneto.schools.parent.modal;

import com.norneto.schools.framework.security.Permission;

import java.util.List;

/**
 * A teacher's permissions: permissions.get(i) holds the flags of permissionNames.get(i).
 */
public class PermissionsResponse extends BaseResponse {
    private List<PermissionName> permissionNames;
    private List<Permission> permissions;

    public List<PermissionName> getPermissionNames() {
        return this.permissionNames;
    }

    /**
     * Looks up by position with no bounds or null check, so an index past the end of the list, or
     * a null permissions list, throws.
     */
    public Permission getPermission(int index) {
        return this.permissions.get(index);
    }

    public static class PermissionName {
        private String name;
        private String displayName;

        public String getName() {
            return this.name;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }
}
