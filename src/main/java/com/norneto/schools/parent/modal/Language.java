package com.norneto.schools.parent.modal;

import com.norneto.schools.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A language, for the mother tongue and the languages a student knows.
 */
public enum Language {
    ENGLISH("English"),
    HINDI("Hindi"),
    KANNADA("Kannada"),
    TAMIL("Tamil"),
    TELUGU("Telugu"),
    MALAYALAM("Malayalam"),
    MARATHI("Marathi"),
    URDU("Urdu"),
    OTHER("Other");

    private final String label;

    Language(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        Language[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the label or the constant name, ignoring case; anything else gives KANNADA.
     */
    public static Language parse(String value) {
        for (Language item : values()) {
            if (item.label.equalsIgnoreCase(value) || item.name().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return KANNADA;
    }

    /**
     * Reads the ";"-separated labels a multi-choice field holds, e.g. "English;Kannada".
     */
    public static List<Language> parseCSV(String values) {
        List<Language> languages = new ArrayList<Language>();
        for (String value : StringUtil.splitAndGetAsList(values, ";")) {
            languages.add(parse(value));
        }
        return languages;
    }

    /**
     * The labels joined with ";", the form a multi-choice field takes as its selection.
     */
    public static String toCSV(List<Language> languages) {
        List<String> labels = new ArrayList<String>();
        for (Language language : languages) {
            labels.add(language.label);
        }
        return StringUtil.join(labels, ";");
    }
}
