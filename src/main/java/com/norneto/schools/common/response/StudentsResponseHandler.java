/*
 * Handles the reply to a students request. On success the returned children go to DebugViewUtil as
 * cards wired to the given click and long-click listeners; on failure a popup appears. The base
 * handler adds a spinner when the request starts and removes it when it finishes.
 */
package com.norneto.schools.common.response;

import android.view.View;

import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.schooluser.modal.StudentListResponse;

import org.apache.http.Header;

/**
 * Draws a class's students as cards. Unlike GetStudentsResponseHandler, which fills a student
 * picker, this one lists the students on a page.
 */
public class StudentsResponseHandler extends ProgressAwareResponseHandler<StudentListResponse> {

    private static final String DEFAULT_ERROR = "Unable to get Students. Check Network and try again !!";

    private SmallInfoCard.OnInfoCardClickListener clickListener;
    private SmallInfoCard.OnInfoCardLongClickListener longClickListener;

    public StudentsResponseHandler(MenuFragment fragment, View view, SmallInfoCard.OnInfoCardClickListener clickListener,
                                   SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        super(StudentListResponse.class, fragment, view);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, StudentListResponse response) {
        // A null or unsuccessful reply stops here, so getChildren is only read from a successful
        // reply.
        if (response == null || !response.isSuccess()) {
            showError(response, DEFAULT_ERROR);
            return;
        }
        DebugViewUtil.showStudents(fragment, view, response.getChildren(), clickListener, longClickListener);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, StudentListResponse response) {
        // Shows the server's error text when the parsed reply carries one, else DEFAULT_ERROR.
        showError(response, DEFAULT_ERROR);
    }
}
