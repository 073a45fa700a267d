package com.norneto.schools.common.modal;

public enum TeacherType {
}
