package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * A student's submission for a home work: the documents sent and the teacher's feedback.
 */
public class StudentWorkAssignment {
    private SubmissionStatus status;
    private String comments;
    private List<AssignmentAttachment> attachments;

    public enum SubmissionStatus {
        SUBMITTED("Submitted"),
        REVIEWED("Reviewed"),
        RESUBMIT("Resubmit");

        private String label;

        private SubmissionStatus(String label) {
            this.label = label;
        }

        public String toString() {
            return this.label;
        }
    }

    public SubmissionStatus getStatus() {
        return this.status;
    }

    public String getComments() {
        return this.comments;
    }

    public List<AssignmentAttachment> getAttachments() {
        return this.attachments;
    }

    /**
     * A submitted document. It is linked back to its assignment when shown; the link is not sent
     * or cached.
     */
    public static class AssignmentAttachment extends Attachment {
        private transient StudentWorkAssignment studentWorkAssignment;

        public void setStudentWorkAssignment(StudentWorkAssignment studentWorkAssignment) {
            this.studentWorkAssignment = studentWorkAssignment;
        }
    }
}
