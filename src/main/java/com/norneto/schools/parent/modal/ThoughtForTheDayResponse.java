package com.norneto.schools.parent.modal;

import java.util.List;

public class ThoughtForTheDayResponse extends BaseResponse {
    private List<ThoughtForTheDay> thoughtsForTheDay;

    public ThoughtForTheDayResponse() {
    }

    public ThoughtForTheDayResponse(List<ThoughtForTheDay> thoughtsForTheDay) {
        this.thoughtsForTheDay = thoughtsForTheDay;
    }

    public List<ThoughtForTheDay> getThoughtsForTheDay() {
        return this.thoughtsForTheDay;
    }
}
