/*
 * Builds suggestions in performFiltering and swaps them into the adapter's list in publishResults.
 * The adapter starts empty and only ever holds the latest suggestions. The domain list is stored
 * as passed, not copied.
 */
package com.norneto.schools.framework.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes an e-mail address: once "@" is typed, suggests the text before it joined to each
 * domain (given with its "@") that starts with the typed part, e.g. "ann@g" gives "ann@gmail.com".
 */
public class CustomFilterAdapter extends ArrayAdapter<String> {

    private final List<String> domains;

    public CustomFilterAdapter(Context context, int resource, List<String> domains) {
        super(context, resource, new ArrayList<String>());
        this.domains = domains;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> suggestions = new ArrayList<String>();
                // A null constraint counts as empty text, which has no "@" and so gives no
                // suggestions.
                String text = constraint != null ? constraint.toString() : "";
                int at = text.indexOf('@');
                if (at >= 0 && domains != null) {
                    String name = text.substring(0, at);
                    String typedDomain = text.substring(at).toLowerCase();
                    for (String domain : domains) {
                        // A lone "@" matches every domain that starts with "@", so all of them are
                        // offered.
                        if (domain.toLowerCase().startsWith(typedDomain))
                            suggestions.add(name + domain);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Old suggestions are cleared before adding, and the change is always announced,
                // so an empty result also empties the list.
                clear();
                if (results != null && results.values != null)
                    addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
