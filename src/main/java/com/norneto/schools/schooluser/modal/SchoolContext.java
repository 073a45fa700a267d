package com.norneto.schools.schooluser.modal;

public class SchoolContext {
}
