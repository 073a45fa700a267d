package com.norneto.schools.common.modal;

import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;

/**
 * A report listed on a reports page: its name, a description and the page that shows it (null
 * when the report has no page).
 */
public class SimpleReport {
    private String name;
    private String description;
    private Class<? extends AbstractMenuHandler> reportsHandler;

    public SimpleReport(String name, String description, Class<? extends AbstractMenuHandler> reportsHandler) {
        this.name = name;
        this.description = description;
        this.reportsHandler = reportsHandler;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public Class<? extends AbstractMenuHandler> getReportsHandler() {
        return this.reportsHandler;
    }
}
