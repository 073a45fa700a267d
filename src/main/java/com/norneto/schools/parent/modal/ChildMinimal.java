package com.norneto.schools.parent.modal;

/**
 * Just enough of a child to show who it is: the name and the class.
 */
public class ChildMinimal {
    private String childName;
    private String registeredClass;

    public String getChildName() {
        return this.childName;
    }

    public String getRegisteredClass() {
        return this.registeredClass;
    }
}
