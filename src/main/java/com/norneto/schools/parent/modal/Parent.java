package com.norneto.schools.parent.modal;

public class Parent {
}
