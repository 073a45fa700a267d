package com.norneto.schools.common.modal;

import com.norneto.schools.parent.modal.BaseResponse;

import java.util.List;

/**
 * The help page's questions, in the order shown.
 */
public class HelpQuestionsResponse extends BaseResponse {
    private List<HelpQuestion> questions;

    public List<HelpQuestion> getQuestions() {
        return this.questions;
    }
}
