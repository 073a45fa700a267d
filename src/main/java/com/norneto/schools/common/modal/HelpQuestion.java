package com.norneto.schools.common.modal;

/**
 * One question and its answer on the help page.
 */
public class HelpQuestion {
    private String question;
    private String answer;

    public String getQuestion() {
        return this.question;
    }

    public String getAnswer() {
        return this.answer;
    }
}
