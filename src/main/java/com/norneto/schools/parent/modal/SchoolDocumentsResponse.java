/*
 * Holds the school's documents and can filter them by document type for tabbed display.
 */
package com.norneto.schools.parent.modal;

import java.util.ArrayList;
import java.util.List;

public class SchoolDocumentsResponse extends BaseResponse {
    private List<SchoolDocument> schoolDocuments;

    public List<SchoolDocument> getSchoolDocuments() {
        return this.schoolDocuments;
    }

    /**
     * The documents of one type; a null type (the "All Documents" tab) gives them all.
     */
    public List<SchoolDocument> getSchoolDocuments(SchoolDocument.SchoolDocumentType documentType) {
        if (documentType == null || this.schoolDocuments == null) {
            // Hands back the held list itself, not a copy, so a caller that edits it changes this
            // response; a null list comes back as null.
            return this.schoolDocuments;
        }
        // Builds a fresh list on each call, which is empty when no document has the type.
        List<SchoolDocument> documents = new ArrayList<>();
        for (SchoolDocument document : this.schoolDocuments) {
            if (document.getDocumentType() == documentType) {
                documents.add(document);
            }
        }
        return documents;
    }
}
