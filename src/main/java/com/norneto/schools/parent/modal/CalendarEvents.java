package com.norneto.schools.parent.modal;

/**
 * The calendar events of a school year, kept in the cache.
 */
public class CalendarEvents {
}
