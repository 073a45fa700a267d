package com.norneto.schools.parent.modal;

/**
 * A file attached to a daily diary entry.
 */
public class Attachment {
    private Long id;
    private String name;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The icon for the file's type; a file without a name gets the pdf icon.
     */
    public int getIcon() {
        return SchoolDocument.getDocumentIcon(this.name != null ? this.name : "");
    }

    /**
     * The name prefixed with the id, e.g. "attachment12-notes.pdf", so that equally named files of
     * different entries are kept apart.
     */
    public String getDownloadFileName() {
        return "attachment" + this.id + "-" + this.name;
    }
}
