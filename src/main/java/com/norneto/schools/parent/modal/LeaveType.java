package com.norneto.schools.parent.modal;

public enum LeaveType {
}
