package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * A parent's answer together with who the parent is and their children.
 */
public class ParentSurveyExt extends ParentSurvey {
    private String parentName;
    private List<ChildMinimal> children;

    public String getParentName() {
        return this.parentName;
    }

    public List<ChildMinimal> getChildren() {
        return this.children;
    }
}
