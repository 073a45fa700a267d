package com.norneto.schools.parent.view; public class ViewUtil {}
