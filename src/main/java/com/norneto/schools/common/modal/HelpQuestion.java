package com.norneto.schools.common.modal;

public class HelpQuestion {
}
