package com.norneto.schools.parent.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * A master daily activity (e.g. lunch, nap) with its ready-made texts (options).
 */
public class DailyActivity {
    private Long id;
    private String name;
    private List<MessageTemplate> templates;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Never null; an activity without options gives an empty list.
     */
    public List<MessageTemplate> getTemplates() {
        if (this.templates == null) {
            this.templates = new ArrayList<MessageTemplate>(0);
        }
        return this.templates;
    }

    public String[] getTemplateNames() {
        List<MessageTemplate> list = getTemplates();
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        return names;
    }

    /**
     * The first option with this name, or null.
     */
    public MessageTemplate getTemplateByName(String name) {
        for (MessageTemplate template : getTemplates()) {
            if (template.getName() != null && template.getName().equals(name)) {
                return template;
            }
        }
        return null;
    }

    /**
     * The option names joined with ", "; empty when there are none.
     */
    public String getTemplatesString() {
        StringBuilder sb = new StringBuilder();
        for (MessageTemplate template : getTemplates()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(template.getName());
        }
        return sb.toString();
    }
}
