package com.norneto.schools.parent.utils; public class GsonUtil {}
