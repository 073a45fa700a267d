package com.norneto.schools.parent.modal;

import com.norneto.schools.parent.menu.cards.SmallInfoCard;

import java.sql.Timestamp;
import java.util.List;

/**
 * A teacher and the subjects and classes they teach. Tapping a teacher's card pops up those
 * subjects.
 */
public class Teacher implements SmallInfoCard.OpenPopupCard {
    private Long id;
    private String name;
    private String firstName;
    private String lastName;
    private Gender gender;
    private String mobile;
    private String email;
    private Timestamp lastModifiedTime;
    private List<TeacherSubject> subjects;

    public Teacher() {
    }

    public Teacher(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The name set or sent, or else the first and last name.
     */
    public String getName() {
        if (this.name != null) {
            return this.name;
        }
        return (this.firstName != null ? this.firstName : "") + (this.lastName != null ? " " + this.lastName : "");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Gender getGender() {
        return this.gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * When the profile picture last changed, to build its image URL.
     */
    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public void setLastModifiedTime(Timestamp lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public List<TeacherSubject> getSubjects() {
        return this.subjects;
    }

    /**
     * The subjects taught in one class, e.g. "Maths, Science"; empty when none.
     */
    public String getSubjectsString(Long registeredClassId) {
        StringBuilder builder = new StringBuilder();
        if (this.subjects != null) {
            for (TeacherSubject subject : this.subjects) {
                if (registeredClassId != null && registeredClassId.equals(subject.getRegisteredClassId())) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(subject.getSubjectName());
                }
            }
        }
        return builder.toString();
    }

    public String getTitle() {
        return getName();
    }

    /**
     * One "subject / class" line per subject taught; empty when none, so no popup opens.
     */
    public String getMessage() {
        StringBuilder builder = new StringBuilder();
        if (this.subjects != null) {
            for (TeacherSubject subject : this.subjects) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(subject.getSubjectName()).append(" / ").append(subject.getClassName());
            }
        }
        return builder.toString();
    }
}
