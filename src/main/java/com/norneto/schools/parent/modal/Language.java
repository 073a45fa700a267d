package com.norneto.schools.parent.modal;

public enum Language {
}
