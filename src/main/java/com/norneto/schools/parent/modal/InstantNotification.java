package com.norneto.schools.parent.modal;

/**
 * A notification to show at once, kept in the cache.
 */
public class InstantNotification {
}
