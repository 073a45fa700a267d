package com.norneto.schools.parent; public abstract class BaseTask {}
