package com.norneto.schools.parent.tasks; public class DownloadImageTask {}
