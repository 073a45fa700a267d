package com.norneto.schools.parent.modal;

import com.norneto.schools.common.modal.PublishSchedule;
import com.norneto.schools.framework.modal.Identity;

import java.sql.Timestamp;
import java.util.List;

/**
 * A daily diary item: class work or home work of one day, sent at once or scheduled, to the whole
 * class or to some students (studentIds).
 */
public class StudentWork implements Identity {
    private Long id;
    private StudentWorkType studentWorkType;
    private String title;
    private String description;
    private Timestamp forDate;
    private String registeredClass;
    private String studentCount;
    private List<Long> studentIds;
    private List<Attachment> attachments;
    private PublishSchedule schedule;
    private Timestamp scheduledAt;

    public enum StudentWorkType {
        CLASSWORK("Class Work"),
        HOMEWORK("Home Work");

        private String type;

        private StudentWorkType(String type) {
            this.type = type;
        }

        public String getType() {
            return this.type;
        }

        public boolean isHomeWork() {
            return this == HOMEWORK;
        }
    }

    public Long getId() {
        return this.id;
    }

    public Long getUniqueId() {
        return this.id;
    }

    public StudentWorkType getStudentWorkType() {
        return this.studentWorkType;
    }

    public void setStudentWorkType(StudentWorkType studentWorkType) {
        this.studentWorkType = studentWorkType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Timestamp getForDate() {
        return this.forDate;
    }

    public void setForDate(Timestamp forDate) {
        this.forDate = forDate;
    }

    public void setRegisteredClass(String registeredClass) {
        this.registeredClass = registeredClass;
    }

    /**
     * How many students it was sent to, as text (e.g. "3 Students"); no text when sent to the
     * whole class.
     */
    public String getStudentCount() {
        return this.studentCount;
    }

    public List<Long> getStudentIds() {
        return this.studentIds;
    }

    public List<Attachment> getAttachments() {
        return this.attachments;
    }

    public PublishSchedule getSchedule() {
        return this.schedule;
    }

    public Timestamp getScheduledAt() {
        return this.scheduledAt;
    }

    /**
     * The item as plain text to read out, share or copy, e.g. "Home Work / Maths\nSolve page 12".
     */
    public String getSpeakableText() {
        return this.studentWorkType.getType() + " / " + this.title + "\n" + this.description;
    }
}
