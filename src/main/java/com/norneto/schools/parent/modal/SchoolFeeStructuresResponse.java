/*
 * Holds a list of fee structures and looks one up by id, class id, class full name or template
 * name. Each lookup is a linear scan that returns the first match, or null when the list or the
 * key is null. It also builds the template tab names, with a leading overview tab.
 */
package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * The fee structures of the school's classes, or the school's fee templates.
 */
public class SchoolFeeStructuresResponse extends BaseResponse {
    /**
     * The name of the overview tab, first in getTemplateNames.
     */
    private static final String ALL_FEE_TEMPLATES = "All Fee Templates";

    private List<SchoolFeeStructure> schoolFeeStructures;

    public List<SchoolFeeStructure> getSchoolFeeStructures() {
        return this.schoolFeeStructures;
    }

    public SchoolFeeStructure getSchoolFeeStructureById(Long id) {
        if (this.schoolFeeStructures != null && id != null) {
            for (SchoolFeeStructure structure : this.schoolFeeStructures) {
                // The comparison calls equals on the boxed key, so a structure with a null id is
                // skipped rather than failing.
                if (id.equals(structure.getId())) {
                    return structure;
                }
            }
        }
        return null;
    }

    public SchoolFeeStructure getSchoolFeeStructureByClassId(Long registeredClassId) {
        if (this.schoolFeeStructures != null && registeredClassId != null) {
            for (SchoolFeeStructure structure : this.schoolFeeStructures) {
                if (registeredClassId.equals(structure.getRegisteredClassId())) {
                    return structure;
                }
            }
        }
        return null;
    }

    /**
     * The structure of the class with this full name, or null.
     */
    public SchoolFeeStructure getSchoolFeeStructure(String classFullName) {
        if (this.schoolFeeStructures != null && classFullName != null) {
            for (SchoolFeeStructure structure : this.schoolFeeStructures) {
                if (classFullName.equals(structure.getClassFullName())) {
                    return structure;
                }
            }
        }
        return null;
    }

    public SchoolFeeStructure getSchoolFeeTemplate(String templateName) {
        if (this.schoolFeeStructures != null && templateName != null) {
            for (SchoolFeeStructure structure : this.schoolFeeStructures) {
                if (templateName.equals(structure.getTemplateName())) {
                    return structure;
                }
            }
        }
        return null;
    }

    /**
     * The template names alone.
     */
    public String[] getTemplateNamesArray() {
        // A null list counts as empty, which gives a zero-length array instead of an exception.
        int count = this.schoolFeeStructures == null ? 0 : this.schoolFeeStructures.size();
        String[] names = new String[count];
        for (int index = 0; index < count; index++) {
            // A structure with no template name, such as a class structure, leaves a null entry at
            // its position.
            names[index] = this.schoolFeeStructures.get(index).getTemplateName();
        }
        return names;
    }

    /**
     * The tab names: "All Fee Templates" and then each template name.
     */
    public String[] getTemplateNames() {
        String[] templateNames = getTemplateNamesArray();
        // There is one extra slot for the overview tab, so the names shift up by one. With
        // templates A and B the result is All Fee Templates, A, B; with no templates it is just
        // All Fee Templates.
        String[] names = new String[templateNames.length + 1];
        names[0] = ALL_FEE_TEMPLATES;
        System.arraycopy(templateNames, 0, names, 1, templateNames.length);
        return names;
    }
}
