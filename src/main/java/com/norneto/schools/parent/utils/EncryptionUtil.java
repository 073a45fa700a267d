package com.norneto.schools.parent.utils; public class EncryptionUtil {}
