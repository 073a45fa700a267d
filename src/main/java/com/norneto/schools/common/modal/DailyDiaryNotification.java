package com.norneto.schools.common.modal;

/**
 * Payload of a daily diary notification: the class whose diary changed.
 */
public class DailyDiaryNotification {
    private Long registeredClassId;

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }
}
