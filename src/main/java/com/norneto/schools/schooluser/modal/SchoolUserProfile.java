package com.norneto.schools.schooluser.modal;

import com.norneto.schools.framework.security.UserPermissions;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.modal.ClassType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in school user with the token, the school's registered classes and the ids of the
 * classes assigned to the user, plus the account flags from the last dashboard. Classes are
 * named by their full name everywhere; several names are joined with ";".
 */
public class SchoolUserProfile {
    private String token;
    private GenericUser schoolUser;
    private List<RegisteredClass> registeredClasses;
    private List<Long> assignedClassIds;
    private UserPermissions userPermissions;
    private Long approverUserId;
    /**
     * When this profile was built from the server's reply, in milliseconds.
     */
    private Long lastSyncTime;
    private boolean maintenance;
    private boolean disabled;
    private boolean deleted;

    public SchoolUserProfile(String token, GenericUser schoolUser, List<RegisteredClass> registeredClasses, List<Long> assignedClassIds) {
        this.token = token;
        this.schoolUser = schoolUser;
        this.registeredClasses = registeredClasses;
        this.assignedClassIds = assignedClassIds;
        this.lastSyncTime = System.currentTimeMillis();
    }

    public String getToken() {
        return this.token;
    }

    public GenericUser getSchoolUser() {
        return this.schoolUser;
    }

    public UserPermissions getUserPermissions() {
        return this.userPermissions;
    }

    public void setUserPermissions(UserPermissions userPermissions) {
        this.userPermissions = userPermissions;
    }

    public Long getApproverUserId() {
        return this.approverUserId;
    }

    public void setApproverUserId(Long approverUserId) {
        this.approverUserId = approverUserId;
    }

    public Long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public boolean isMaintenance() {
        return this.maintenance;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Never null.
     */
    public List<RegisteredClass> getRegisteredClasses() {
        if (this.registeredClasses == null) {
            this.registeredClasses = new ArrayList<>();
        }
        return this.registeredClasses;
    }

    /**
     * The registered classes whose ids are in the assigned list, in registered order.
     */
    public List<RegisteredClass> getAssignedClasses() {
        List<RegisteredClass> classes = new ArrayList<>();
        for (RegisteredClass registeredClass : getRegisteredClasses()) {
            if (this.assignedClassIds != null && this.assignedClassIds.contains(registeredClass.getId())) {
                classes.add(registeredClass);
            }
        }
        return classes;
    }

    /**
     * The REGULAR classes only.
     */
    public List<RegisteredClass> getAcademicClasses() {
        return filter(getRegisteredClasses(), false);
    }

    /**
     * The REGULAR classes and the groups.
     */
    public List<RegisteredClass> getAcademicClassesAndGroups() {
        return filter(getRegisteredClasses(), true);
    }

    private static List<RegisteredClass> filter(List<RegisteredClass> source, boolean includeGroups) {
        List<RegisteredClass> classes = new ArrayList<>();
        for (RegisteredClass registeredClass : source) {
            ClassType classType = registeredClass.getParsedClassType();
            if (classType == ClassType.REGULAR || (includeGroups && classType.isGroup())) {
                classes.add(registeredClass);
            }
        }
        return classes;
    }

    /**
     * Tab names: the "All Students" placeholder first, then the classes. A teacher asked for only
     * assigned classes gets those; everyone else gets all. Groups are added when includeGroups.
     */
    public String[] getClassListForBanner(boolean onlyAssignedClasses, boolean includeGroups) {
        boolean assignedOnly = onlyAssignedClasses && this.schoolUser != null && this.schoolUser.getUserType().isTeacher();
        List<RegisteredClass> classes = filter(assignedOnly ? getAssignedClasses() : getRegisteredClasses(), includeGroups);
        String[] names = new String[classes.size() + 1];
        names[0] = RegisteredClass.ALL_STUDENTS_PLACE_HOLDER_CLASS.getClassFullName();
        for (int i = 0; i < classes.size(); i++) {
            names[i + 1] = classes.get(i).getClassFullName();
        }
        return names;
    }

    /**
     * The full names of all registered classes.
     */
    public String[] getRegisteredClassesArray() {
        List<RegisteredClass> classes = getRegisteredClasses();
        String[] names = new String[classes.size()];
        for (int i = 0; i < classes.size(); i++) {
            names[i] = classes.get(i).getClassFullName();
        }
        return names;
    }

    /**
     * "All Classes" first, then getRegisteredClassesArray. "All Classes" names no class.
     */
    public String[] getRegisteredClassesWithAllClassesArray() {
        String[] names = getRegisteredClassesArray();
        String[] withAll = new String[names.length + 1];
        withAll[0] = "All Classes";
        System.arraycopy(names, 0, withAll, 1, names.length);
        return withAll;
    }

    /**
     * Full name to class, in registered order.
     */
    public Map<String, RegisteredClass> getRegisteredClassesMap() {
        Map<String, RegisteredClass> classMap = new LinkedHashMap<>();
        for (RegisteredClass registeredClass : getRegisteredClasses()) {
            classMap.put(registeredClass.getClassFullName(), registeredClass);
        }
        return classMap;
    }

    /**
     * Also resolves the "All Students" placeholder's name, so every tab name from
     * getClassListForBanner has a class. Null when nothing matches.
     */
    public RegisteredClass getRegisteredClassByName(String classFullName) {
        if (RegisteredClass.ALL_STUDENTS_PLACE_HOLDER_CLASS.getClassFullName().equals(classFullName)) {
            return RegisteredClass.ALL_STUDENTS_PLACE_HOLDER_CLASS;
        }
        return getRegisteredClassesMap().get(classFullName);
    }

    public Long getRegisteredClassId(String classFullName) {
        RegisteredClass registeredClass = getRegisteredClassByName(classFullName);
        return registeredClass != null ? registeredClass.getId() : null;
    }

    public RegisteredClass getRegisteredClassById(Long registeredClassId) {
        for (RegisteredClass registeredClass : getRegisteredClasses()) {
            if (registeredClass.getId() != null && registeredClass.getId().equals(registeredClassId)) {
                return registeredClass;
            }
        }
        return null;
    }

    public String getRegisteredClassName(Long registeredClassId) {
        RegisteredClass registeredClass = getRegisteredClassById(registeredClassId);
        return registeredClass != null ? registeredClass.getClassFullName() : null;
    }

    /**
     * The ids of the ";"-separated class names, in the order given; unknown names are skipped and
     * null gives an empty list. The list is a new, modifiable one.
     */
    public List<Long> getRegisteredClassesIdsByName(String classNames) {
        Map<String, Long> nameToId = new LinkedHashMap<>();
        for (RegisteredClass registeredClass : getRegisteredClasses()) {
            nameToId.put(registeredClass.getClassFullName(), registeredClass.getId());
        }
        return StringUtil.getMappedIds(classNames, nameToId);
    }

    /**
     * Same as getRegisteredClassesIdsByName.
     */
    public List<Long> getClassIds(String classNames) {
        return getRegisteredClassesIdsByName(classNames);
    }

    /**
     * The full names of the classes with these ids, in registered order, joined with ";". Ids of
     * no registered class are left out; null gives "".
     */
    public String getClassNameCSV(List<Long> registeredClassIds) {
        List<String> names = new ArrayList<>();
        for (RegisteredClass registeredClass : getRegisteredClasses()) {
            if (registeredClassIds != null && registeredClassIds.contains(registeredClass.getId())) {
                names.add(registeredClass.getClassFullName());
            }
        }
        return StringUtil.join(names, ";");
    }
}
