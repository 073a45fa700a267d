package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * One chapter of a subject's syllabus and how far the class has got with it.
 */
public class Syllabus {
    private Long id;
    private String title;
    private SyllabusStatus syllabusStatus;
    private Timestamp completionDate;

    public Long getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public SyllabusStatus getSyllabusStatus() {
        return this.syllabusStatus;
    }

    public Timestamp getCompletionDate() {
        return this.completionDate;
    }

    public enum SyllabusStatus {
        PENDING("Pending", "#C70039"),
        IN_PROGRESS("In Progress", "#D68910"),
        COMPLETED("Completed", "#196F3D");

        private String status;
        private String colorCode;

        private SyllabusStatus(String status, String colorCode) {
            this.status = status;
            this.colorCode = colorCode;
        }

        public String getStatus() {
            return this.status;
        }

        public String getColorCode() {
            return this.colorCode;
        }

        public boolean isPending() {
            return this == PENDING;
        }

        public boolean isInProgress() {
            return this == IN_PROGRESS;
        }

        public boolean isCompleted() {
            return this == COMPLETED;
        }
    }
}
