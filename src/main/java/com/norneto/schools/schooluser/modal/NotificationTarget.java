package com.norneto.schools.schooluser.modal;

public enum NotificationTarget {
}
