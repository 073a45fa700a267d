package com.norneto.schools.framework.modal;

public class UserDetails {
}
