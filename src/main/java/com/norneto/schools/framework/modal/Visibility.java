package com.norneto.schools.framework.modal;

public enum Visibility {
}
