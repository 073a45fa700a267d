package com.norneto.schools.framework.spec;

/**
 * Something that can read a text aloud, such as the main activity's text-to-speech engine.
 */
public interface Speakable {

    void speakText(String text);
}
