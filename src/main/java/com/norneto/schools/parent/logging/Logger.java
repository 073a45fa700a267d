package com.norneto.schools.parent.logging; public class Logger {}
