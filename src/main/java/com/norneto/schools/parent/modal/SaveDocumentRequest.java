/*
 * Collects the fields of a document save: the source, either a local file or a url, plus its name,
 * description, type and the classes it is for.
 */
package com.norneto.schools.parent.modal;

import java.io.File;
import java.util.List;

/**
 * What the school user sends to save a document: either a file to upload or a link.
 */
public class SaveDocumentRequest {
    /**
     * The class does not stop both docFile and url from being set, so the sender decides which one
     * applies.
     */
    private File docFile;
    private String url;
    private String docName;
    private String docDesc;
    private SchoolDocument.SchoolDocumentType documentType;
    /**
     * The target classes as ids; classesCount is a separate number, and nothing here keeps it
     * equal to this list's size.
     */
    private List<Long> registeredClassIds;
    /**
     * Defaults to 0 when never set.
     */
    private int classesCount;

    public File getDocFile() {
        return this.docFile;
    }

    public void setDocFile(File docFile) {
        this.docFile = docFile;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDocName() {
        return this.docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocDesc() {
        return this.docDesc;
    }

    public SchoolDocument.SchoolDocumentType getDocumentType() {
        return this.documentType;
    }

    public void setDocumentType(SchoolDocument.SchoolDocumentType documentType) {
        this.documentType = documentType;
    }

    public List<Long> getRegisteredClassIds() {
        return this.registeredClassIds;
    }

    public void setRegisteredClassIds(List<Long> registeredClassIds) {
        this.registeredClassIds = registeredClassIds;
    }

    public int getClassesCount() {
        return this.classesCount;
    }

    public void setClassesCount(int classesCount) {
        this.classesCount = classesCount;
    }
}
