/*
 * Models a school calendar event: a type, name and description, a start date with an optional end
 * date, int start and end times, and either one class (id and name) or lists of class ids and
 * names. It implements SmallInfoCard.OpenPopupCard. getTitle and getMessage build display text
 * from the dates through AppContext.formatDate, and getMessage goes through the static
 * getEventDescription so other code can format any event the same way. getAllClassNames prefers
 * the single className and otherwise falls back to the lazily created classNames list.
 */
package com.norneto.schools.parent.modal;

import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SchoolEvent implements SmallInfoCard.OpenPopupCard {
    private String className;
    private List<String> classNames;
    private Integer classesCount;
    private String description;
    private int endTime;
    private Timestamp eventDate;
    private Timestamp eventEndDate;
    private String id;
    private String name;
    private Long registeredClassId;
    private List<Long> registeredClassIds;
    private SchoolEventType schoolEventType;
    private int startTime;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SchoolEventType getSchoolEventType() {
        return this.schoolEventType;
    }

    public void setSchoolEventType(SchoolEventType schoolEventType) {
        this.schoolEventType = schoolEventType;
    }

    public String getName() {
        return this.name;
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

    public Timestamp getEventDate() {
        return this.eventDate;
    }

    public void setEventDate(Timestamp eventDate) {
        this.eventDate = eventDate;
    }

    /**
     * Copies the Date's millisecond value into a new Timestamp, so later changes to the caller's
     * Date do not affect the event; a null date throws NullPointerException.
     */
    public void setEventDate(Date date) {
        this.eventDate = new Timestamp(date.getTime());
    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public Timestamp getEventEndDate() {
        return this.eventEndDate;
    }

    public void setEventEndDate(Timestamp eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    /**
     * Same conversion as the Date overload of setEventDate, applied to the end date.
     */
    public void setEventEndDate(Date date) {
        this.eventEndDate = new Timestamp(date.getTime());
    }

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public void setRegisteredClassId(Long registeredClassId) {
        this.registeredClassId = registeredClassId;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Lazily creates and stores an empty list, so this never returns null and items added to the
     * result persist.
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

    /**
     * A non-null className takes precedence even when classNames has entries. That branch returns
     * a fixed-size list, so add or remove on it throws UnsupportedOperationException, while the
     * fallback returns the stored list itself.
     */
    public List<String> getAllClassNames() {
        if (this.className != null) {
            return Arrays.asList(new String[]{this.className});
        }
        return getClassNames();
    }

    public Integer getClassesCount() {
        return this.classesCount;
    }

    public void setClassesCount(Integer classesCount) {
        this.classesCount = classesCount;
    }

    public enum SchoolEventType {
        HOLIDAY,
        GENERAL,
        CONFERENCE,
        SEMINAR,
        PTM,
        FIELD_TRIP;

        /**
         * Only HOLIDAY answers true; every other type is treated as a non-holiday.
         */
        public boolean isHoliday() {
            return this == HOLIDAY;
        }
    }

    /**
     * The title is just the formatted start date; the end date and name appear only in getMessage.
     */
    public String getTitle() {
        return AppContext.formatDate(getEventDate());
    }

    public String getMessage() {
        return getEventDescription(this);
    }

    /**
     * Without an end date this gives "<start> : <text>", and with one "<start> to <end> : <text>".
     * The text is the description, or the name when the description is null; an empty description
     * is still used because only null is checked.
     */
    public static String getEventDescription(SchoolEvent event) {
        String displayMessage;
        if (event.getEventEndDate() == null) {
            displayMessage = AppContext.formatDate(event.getEventDate()) + " : ";
        } else {
            displayMessage = AppContext.formatDate(event.getEventDate()) + " to " + AppContext.formatDate(event.getEventEndDate()) + " : ";
        }
        return displayMessage + (event.getDescription() != null ? event.getDescription() : event.getName());
    }

    /**
     * Lists the identity, type, text and date fields only; class and time fields are left out.
     */
    public String toString() {
        return new StringBuilder(getClass().getSimpleName()).append("{").append("id=").append(this.id).append(", schoolEventType=").append(this.schoolEventType).append(", name=").append(this.name).append(", description=").append(this.description).append(", eventDate=").append(this.eventDate).append(", eventEndDate=").append(this.eventEndDate).append("}").toString();
    }
}
