package com.norneto.schools.parent; public interface ProgressCallback {}
