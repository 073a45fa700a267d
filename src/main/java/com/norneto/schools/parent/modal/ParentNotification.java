/*
 * Describes one push notification: its type says which drawer item it concerns, and its addressing
 * fields say who gets it. A sender fills either parentId, optionally with childIds, or userType
 * and userId, and the two isValid checks tell which of these is present. Both checks can be true
 * at once if all three ids are set. The nested enum maps each type to a menu id and offers one isX
 * test per constant, so callers can branch without comparing constants themselves.
 */
package com.norneto.schools.parent.modal;

import com.norneto.schools.schooluser.modal.UserType;

import java.util.List;

/**
 * A push notification. Parent notifications carry parentId (and maybe childIds); school user
 * notifications carry userType and userId. The payload is extra JSON for the given type.
 */
public class ParentNotification {
    private ParentNotificationType notificationType;
    private Long parentId;
    /**
     * No check reads this list, so a parent notification is valid whether it is null or empty.
     */
    private List<Long> childIds;
    private UserType userType;
    private Long userId;
    private String message;
    /**
     * There is no setter and nothing here parses this text, so it is passed on exactly as it came.
     */
    private String payload;
    /**
     * Like payload, this can be read but not set here, so it is false unless the object was filled
     * with true.
     */
    private boolean forceAppUpgrade;

    /**
     * What a notification is about. The menu id is the drawer item that shows it, as numbered in
     * the apps' MenuBuilders.
     */
    public enum ParentNotificationType {
        NOTIFICATIONS(3),
        DAILY_DIARY(6),
        HOLIDAYS(7),
        EVENTS(10),
        DOCUMENTS(13),
        VIDEOS(14),
        GALLERIES(98),
        LEAVES(97),
        THOUGHT_FOR_THE_DAY(20),
        MESSENGER(21),
        TEACHERS(5),
        STAFF(17),
        STUDENTS(16),
        SUBJECTS(15),
        CLASSES(22),
        SUGGESTIONS(93),
        SURVEYS(92),
        PROFILE_UPDATE(2),
        /**
         * REMOTE_LOGOUT and APP_UPGRADE share menu id 1, so a caller that needs to tell them apart
         * must compare the constant rather than its menu id.
         */
        REMOTE_LOGOUT(1),
        APP_UPGRADE(1);

        /**
         * Final and set once per constant, so a type's menu id cannot change at run time.
         */
        private final int menuId;

        ParentNotificationType(int menuId) {
            this.menuId = menuId;
        }

        public int getMenuId() {
            return this.menuId;
        }

        /**
         * Each isX test is an identity check on this constant, so exactly one of them is true for
         * any constant.
         */
        public boolean isNotifications() {
            return this == NOTIFICATIONS;
        }

        public boolean isDailyDiary() {
            return this == DAILY_DIARY;
        }

        public boolean isHolidays() {
            return this == HOLIDAYS;
        }

        public boolean isEvents() {
            return this == EVENTS;
        }

        public boolean isDocuments() {
            return this == DOCUMENTS;
        }

        public boolean isVideos() {
            return this == VIDEOS;
        }

        public boolean isGalleries() {
            return this == GALLERIES;
        }

        public boolean isLeaves() {
            return this == LEAVES;
        }

        public boolean isThoughtForTheDay() {
            return this == THOUGHT_FOR_THE_DAY;
        }

        public boolean isMessenger() {
            return this == MESSENGER;
        }

        public boolean isTeachers() {
            return this == TEACHERS;
        }

        public boolean isStaff() {
            return this == STAFF;
        }

        public boolean isStudents() {
            return this == STUDENTS;
        }

        public boolean isSubjects() {
            return this == SUBJECTS;
        }

        public boolean isClasses() {
            return this == CLASSES;
        }

        public boolean isSuggestions() {
            return this == SUGGESTIONS;
        }

        public boolean isSurveys() {
            return this == SURVEYS;
        }

        public boolean isProfileUpdate() {
            return this == PROFILE_UPDATE;
        }

        public boolean isRemoteLogout() {
            return this == REMOTE_LOGOUT;
        }

        public boolean isAppUpgrade() {
            return this == APP_UPGRADE;
        }
    }

    public ParentNotificationType getNotificationType() {
        return this.notificationType;
    }

    public void setNotificationType(ParentNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public List<Long> getChildIds() {
        return this.childIds;
    }

    public void setChildIds(List<Long> childIds) {
        this.childIds = childIds;
    }

    public UserType getUserType() {
        return this.userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPayload() {
        return this.payload;
    }

    public boolean isForceAppUpgrade() {
        return this.forceAppUpgrade;
    }

    /**
     * Addressed to a user by type and id (school users, and parents in live chat).
     */
    public boolean isValidSchoolNotification() {
        // Both fields must be set, so a user id without a type, or a type without an id, fails
        // whatever parentId holds.
        return this.userType != null && this.userId != null;
    }

    /**
     * Addressed to a parent by parent id.
     */
    public boolean isValidParentNotification() {
        // Only parentId counts here; childIds, userType and userId are not consulted.
        return this.parentId != null;
    }
}
