package com.norneto.schools.parent.modal;

import com.norneto.schools.R;

/**
 * Where a leave request stands. getStatus gives the label; toString keeps the constant name.
 */
public enum LeaveStatus {
    PENDING("Pending", R.drawable.pending),
    APPROVED("Approved", R.drawable.leave_approved),
    REJECTED("Rejected", R.drawable.disable_96),
    CANCELLED("Cancelled", R.drawable.delete_96);

    private final String status;
    private final int resourceId;

    LeaveStatus(String status, int resourceId) {
        this.status = status;
        this.resourceId = resourceId;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * The icon of a leave card in this status.
     */
    public int getResourceId() {
        return this.resourceId;
    }

    public boolean isPending() {
        return this == PENDING;
    }

    public boolean isCancelled() {
        return this == CANCELLED;
    }
}
