/*
 * Reply carrying the list of parent suggestions beside the BaseResponse fields.
 */
package com.norneto.schools.parent.modal;

import java.util.List;

public class SuggestionsResponse extends BaseResponse {
    private List<Suggestion> suggestions;

    public List<Suggestion> getSuggestions() {
        return this.suggestions;
    }
}
