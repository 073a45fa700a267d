/*
 * Models a document a school shares: name, description, type, a file name or link URL, last-update
 * time, and the classes it is registered to. The nested SchoolDocumentType enum gives display
 * labels for pickers, with or without a leading "All Documents" entry, and maps a label or
 * constant name back to a type, falling back to GENERAL. getIcon picks a drawable by checking the
 * URL first and then the file extension, and getDownloadFileName builds a name from id and name
 * when no file name is set. The list getters create empty lists lazily, so they never return null.
 */
package com.norneto.schools.parent.modal;

import com.norneto.schools.R;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.utils.CommonUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class SchoolDocument {
    private List<String> classNames;
    private String description;
    private SchoolDocumentType documentType;
    private String fileName;
    private String id;
    private Timestamp lastUpdated;
    private String name;
    private List<Long> registeredClassIds;
    private String url;

    public enum SchoolDocumentType {
        GENERAL("General"),
        FAQ("Frequently Asked Questions"),
        HANDBOOK("Manual / Hand Book"),
        SYLLABUS("Syllabus"),
        WORKSHEETS("Worksheets");
        
        private String stringValue;

        private SchoolDocumentType(String stringVal) {
            this.stringValue = stringVal;
        }

        /**
         * Returns the display label, not the constant name, so HANDBOOK prints as "Manual / Hand
         * Book"; getRawType matches against both forms.
         */
        public String toString() {
            return this.stringValue;
        }

        /**
         * Labels come out in declaration order, so the result has five entries starting with
         * "General" and ending with "Worksheets".
         */
        public static String[] asArray() {
            String[] documentTypeArray = new String[values().length];
            int index = 0;
            SchoolDocumentType[] types = values();
            int length = types.length;
            int typeIndex = 0;
            while (typeIndex < length) {
                documentTypeArray[index] = types[typeIndex].toString();
                typeIndex++;
                index++;
            }
            return documentTypeArray;
        }

        /**
         * Slot 0 holds "All Documents" and every label is shifted up by one, so the array has six
         * entries and HANDBOOK (ordinal 2) lands at index 3.
         */
        public static String[] withAllDocumentsAsArray() {
            String[] documentTypeArray = new String[(values().length + 1)];
            int index = 0 + 1;
            documentTypeArray[0] = "All Documents";
            SchoolDocumentType[] types = values();
            int length = types.length;
            int typeIndex = 0;
            while (typeIndex < length) {
                documentTypeArray[index] = types[typeIndex].toString();
                typeIndex++;
                index++;
            }
            return documentTypeArray;
        }

        /**
         * Compares case-insensitively against the label and then the constant name, so "faq" and
         * "frequently asked questions" both give FAQ. Returns null when nothing matches, including
         * for null input, because equalsIgnoreCase(null) is false.
         */
        public static SchoolDocumentType getRawType(String value) {
            SchoolDocumentType rawType = null;
            try {
                for (SchoolDocumentType sdt : values()) {
                    if (sdt.toString().equalsIgnoreCase(value) || sdt.name().equalsIgnoreCase(value)) {
                        rawType = sdt;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rawType;
        }

        /**
         * Turns getRawType's null into GENERAL, so an unknown string such as "Report" or a null
         * input still yields a usable type.
         */
        public static SchoolDocumentType parse(String value) {
            SchoolDocumentType rawType = getRawType(value);
            return rawType == null ? GENERAL : rawType;
        }
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * A URL with text wins, so a document with both a link and a file name gets the link icon.
     * Without either, the pdf icon is the default.
     */
    public int getIcon() {
        int iconId = R.drawable.pdf_96;
        if (StringUtil.hasText(this.url)) {
            return R.drawable.link_96;
        }
        if (this.fileName != null) {
            iconId = getDocumentIcon(this.fileName);
        }
        return iconId;
    }

    /**
     * The name is lowercased first, so "Notes.MP3" matches ".mp3" and gets the audio icon.
     * Branches are checked in order and the first match returns; unrecognised or missing
     * extensions fall through to the pdf icon. The name must not be null, because toLowerCase
     * would throw; getIcon checks this before calling.
     */
    public static int getDocumentIcon(String filename) {
        String fn = filename.toLowerCase();
        int iconId = R.drawable.pdf_96;
        if (fn.endsWith(".doc") || fn.endsWith(".docx")) {
            return R.drawable.doc_96;
        }
        if (fn.endsWith(".ppt") || fn.endsWith(".pptx")) {
            return R.drawable.ppt_96;
        }
        if (fn.endsWith(".xls") || fn.endsWith("xlsx")) {
            return R.drawable.xls_96;
        }
        if (fn.endsWith(".jpg") || fn.endsWith(".png") || fn.endsWith(".gif") || fn.endsWith(".tif")) {
            return R.drawable.image_96;
        }
        if (fn.endsWith(".mp3") || fn.endsWith(".wav") || fn.endsWith(".m4a") || fn.endsWith(".mp4") || fn.endsWith(".wma") || fn.endsWith(".ogg") || fn.endsWith(".3gp")) {
            return R.drawable.audio_96;
        }
        if (fn.endsWith(".zip")) {
            return R.drawable.zip_96;
        }
        if (fn.endsWith(".txt") || fn.endsWith(".htm") || fn.endsWith(".html")) {
            return R.drawable.txt_96;
        }
        return iconId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A file name with text is returned unchanged. Otherwise the name is built from the id and the
     * canonical form of the document name, so id "42" gives a name starting "doc42-" and ending
     * ".pdf".
     */
    public String getDownloadFileName() {
        if (StringUtil.hasText(this.fileName)) {
            return this.fileName;
        }
        return "doc" + this.id + "-" + CommonUtil.getCanonicalName(getName()) + ".pdf";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SchoolDocumentType getDocumentType() {
        return this.documentType;
    }

    public void setDocumentType(SchoolDocumentType documentType) {
        this.documentType = documentType;
    }

    public Timestamp getLastUpdated() {
        return this.lastUpdated;
    }

    public void setLastUpdated(Timestamp lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * The created list is stored in the field, so items added through the returned list stay with
     * this document.
     */
    public List<Long> getRegisteredClassIds() {
        if (this.registeredClassIds == null) {
            this.registeredClassIds = new ArrayList(0);
        }
        return this.registeredClassIds;
    }

    public void setRegisteredClassIds(List<Long> registeredClassIds) {
        this.registeredClassIds = registeredClassIds;
    }

    public List<String> getClassNames() {
        if (this.classNames == null) {
            this.classNames = new ArrayList(0);
        }
        return this.classNames;
    }

    public void setClassNames(List<String> classNames) {
        this.classNames = classNames;
    }
}
