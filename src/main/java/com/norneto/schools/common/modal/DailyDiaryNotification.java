package com.norneto.schools.common.modal;

public class DailyDiaryNotification {
}
