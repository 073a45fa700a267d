/*
 * Holds one school's settings: its id, name, URL and school-year fields, date and currency display
 * defaults, an intro message, and 24 boolean flags that switch app features on or off. Every field
 * has a plain getter and setter with no checks, so defaults exist only in the field initializers
 * and any field never set keeps the value written there. The one piece of behaviour is
 * getFieldPreferences, which creates and stores a FieldPreferences object on first use so callers
 * always get a non-null object they can change in place.
 */
package com.norneto.schools.parent.modal;

public class School {

    /**
     * Starts at -1 and keeps that value until setVersionCode stores another; it is a primitive, so
     * it can never be null.
     */
    private int versionCode = -1;
    private String id;
    private String name;
    private String url;
    private String schoolYear;
    /**
     * A boxed Long, unlike versionCode, so it stays null until setSchoolYearId is called, and
     * callers unboxing it must allow for that.
     */
    private Long schoolYearId;
    private String schoolYearName;
    /**
     * Default pattern returned until setDateFormat replaces it; the setter stores any string, null
     * included, without checking it.
     */
    private String dateFormat = "dd/MM/yyyy";
    /**
     * Default currency text returned by getCurrency until setCurrency replaces it; like the other
     * setters, no validation is done.
     */
    private String currency = "Rs. ";
    /**
     * Null until set, so readers of getIntroMessage must handle a missing message.
     */
    private String introMessage = null;
    /**
     * Eleven flags start true (videos, daily diary, teachers, time table, attendance, leaves,
     * documents, holidays, events, galleries and mobile notifications) and the other thirteen
     * start false, so code that never sets a flag gets the value below.
     */
    private boolean smsEnabled = false;
    private boolean showVideos = true;
    private boolean showAssessments = false;
    private boolean showTransport = false;
    private boolean showFees = false;
    private boolean showSuggestions = false;
    private boolean showSurveys = false;
    private boolean allowParentsToUpdate = false;
    private boolean showThoughtForTheDay = false;
    private boolean showDailyDiary = true;
    private boolean showDailyActivities = false;
    private boolean showTeachers = true;
    private boolean showStaff = false;
    private boolean showTimeTable = true;
    private boolean showAttendance = true;
    private boolean showLeaves = true;
    private boolean showDocuments = true;
    private boolean showArticles = false;
    private boolean showHolidays = true;
    private boolean showEvents = true;
    private boolean showGalleries = true;
    private boolean mobileNotificationEnabled = true;
    private boolean showSyllabus = false;
    private boolean showMessenger = false;

    /**
     * Left null here; it is filled lazily by getFieldPreferences or directly by
     * setFieldPreferences.
     */
    private FieldPreferences fieldPreferences;

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSchoolYear() {
        return this.schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    /**
     * May return null when no school year id has been set.
     */
    public Long getSchoolYearId() {
        return this.schoolYearId;
    }

    public void setSchoolYearId(Long schoolYearId) {
        this.schoolYearId = schoolYearId;
    }

    public String getSchoolYearName() {
        return this.schoolYearName;
    }

    public void setSchoolYearName(String schoolYearName) {
        this.schoolYearName = schoolYearName;
    }

    public String getDateFormat() {
        return this.dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns null unless setIntroMessage has stored a message.
     */
    public String getIntroMessage() {
        return this.introMessage;
    }

    public void setIntroMessage(String introMessage) {
        this.introMessage = introMessage;
    }

    public boolean isSmsEnabled() {
        return this.smsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public boolean isShowVideos() {
        return this.showVideos;
    }

    public void setShowVideos(boolean showVideos) {
        this.showVideos = showVideos;
    }

    public boolean isShowAssessments() {
        return this.showAssessments;
    }

    public void setShowAssessments(boolean showAssessments) {
        this.showAssessments = showAssessments;
    }

    public boolean isShowTransport() {
        return this.showTransport;
    }

    public void setShowTransport(boolean showTransport) {
        this.showTransport = showTransport;
    }

    public boolean isShowFees() {
        return this.showFees;
    }

    public void setShowFees(boolean showFees) {
        this.showFees = showFees;
    }

    public boolean isShowSuggestions() {
        return this.showSuggestions;
    }

    public void setShowSuggestions(boolean showSuggestions) {
        this.showSuggestions = showSuggestions;
    }

    public boolean isShowSurveys() {
        return this.showSurveys;
    }

    public void setShowSurveys(boolean showSurveys) {
        this.showSurveys = showSurveys;
    }

    public boolean isAllowParentsToUpdate() {
        return this.allowParentsToUpdate;
    }

    public void setAllowParentsToUpdate(boolean allowParentsToUpdate) {
        this.allowParentsToUpdate = allowParentsToUpdate;
    }

    public boolean isShowThoughtForTheDay() {
        return this.showThoughtForTheDay;
    }

    public void setShowThoughtForTheDay(boolean showThoughtForTheDay) {
        this.showThoughtForTheDay = showThoughtForTheDay;
    }

    public boolean isShowDailyDiary() {
        return this.showDailyDiary;
    }

    public void setShowDailyDiary(boolean showDailyDiary) {
        this.showDailyDiary = showDailyDiary;
    }

    public boolean isShowDailyActivities() {
        return this.showDailyActivities;
    }

    public void setShowDailyActivities(boolean showDailyActivities) {
        this.showDailyActivities = showDailyActivities;
    }

    public boolean isShowTeachers() {
        return this.showTeachers;
    }

    public void setShowTeachers(boolean showTeachers) {
        this.showTeachers = showTeachers;
    }

    public boolean isShowStaff() {
        return this.showStaff;
    }

    public void setShowStaff(boolean showStaff) {
        this.showStaff = showStaff;
    }

    public boolean isShowTimeTable() {
        return this.showTimeTable;
    }

    public void setShowTimeTable(boolean showTimeTable) {
        this.showTimeTable = showTimeTable;
    }

    public boolean isShowAttendance() {
        return this.showAttendance;
    }

    public void setShowAttendance(boolean showAttendance) {
        this.showAttendance = showAttendance;
    }

    public boolean isShowLeaves() {
        return this.showLeaves;
    }

    public void setShowLeaves(boolean showLeaves) {
        this.showLeaves = showLeaves;
    }

    public boolean isShowDocuments() {
        return this.showDocuments;
    }

    public void setShowDocuments(boolean showDocuments) {
        this.showDocuments = showDocuments;
    }

    public boolean isShowArticles() {
        return this.showArticles;
    }

    public void setShowArticles(boolean showArticles) {
        this.showArticles = showArticles;
    }

    public boolean isShowHolidays() {
        return this.showHolidays;
    }

    public void setShowHolidays(boolean showHolidays) {
        this.showHolidays = showHolidays;
    }

    public boolean isShowEvents() {
        return this.showEvents;
    }

    public void setShowEvents(boolean showEvents) {
        this.showEvents = showEvents;
    }

    public boolean isShowGalleries() {
        return this.showGalleries;
    }

    public void setShowGalleries(boolean showGalleries) {
        this.showGalleries = showGalleries;
    }

    /**
     * Defaults to true, so notifications count as enabled unless a caller sets this to false.
     */
    public boolean isMobileNotificationEnabled() {
        return this.mobileNotificationEnabled;
    }

    public void setMobileNotificationEnabled(boolean mobileNotificationEnabled) {
        this.mobileNotificationEnabled = mobileNotificationEnabled;
    }

    public boolean isShowSyllabus() {
        return this.showSyllabus;
    }

    public void setShowSyllabus(boolean showSyllabus) {
        this.showSyllabus = showSyllabus;
    }

    public boolean isShowMessenger() {
        return this.showMessenger;
    }

    public void setShowMessenger(boolean showMessenger) {
        this.showMessenger = showMessenger;
    }

    /**
     * The new object is stored in the field, so later calls return the same instance and changes
     * made through it persist. Even after setFieldPreferences(null), the next call replaces the
     * null with a fresh FieldPreferences, so this getter never returns null.
     */
    public FieldPreferences getFieldPreferences() {
        if (this.fieldPreferences == null) {
            this.fieldPreferences = new FieldPreferences();
        }
        return this.fieldPreferences;
    }

    /**
     * Null is accepted; it makes the next getFieldPreferences call build a new, empty
     * FieldPreferences in place of the old one.
     */
    public void setFieldPreferences(FieldPreferences fieldPreferences) {
        this.fieldPreferences = fieldPreferences;
    }
}
