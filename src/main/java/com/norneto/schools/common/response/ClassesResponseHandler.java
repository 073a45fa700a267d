/*
 * Handles the reply to a classes request. A missing or failed reply pops an error; a successful
 * one is filtered to the requested kind and drawn through DebugViewUtil with the given card
 * listeners. The base handler shows a spinner in the view when the request starts and removes it
 * when it finishes.
 */
package com.norneto.schools.common.response;

import android.view.View;

import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.ClassType;
import com.norneto.schools.parent.modal.ClassesResponse;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Draws the school's classes as cards: the groups when classType is GROUP, every other class
 * otherwise. Unlike GetClassesResponseHandler, which fills year and class pickers, this one lists
 * the classes on a page.
 */
public class ClassesResponseHandler extends ProgressAwareResponseHandler<ClassesResponse> {

    /**
     * Used only when the reply carries no error text of its own.
     */
    private static final String DEFAULT_ERROR = "Unable to get Classes. Check Network and try again !!";

    private SmallInfoCard.OnInfoCardClickListener clickListener;
    private SmallInfoCard.OnInfoCardLongClickListener longClickListener;
    private boolean showStudentCount;
    private String classType;

    /**
     * With showStudentCount each card shows its class's student count; otherwise "Class" or
     * "Group".
     */
    public ClassesResponseHandler(MenuFragment fragment, View view, SmallInfoCard.OnInfoCardClickListener clickListener,
                                  SmallInfoCard.OnInfoCardLongClickListener longClickListener, boolean showStudentCount, String classType) {
        super(ClassesResponse.class, fragment, view);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.showStudentCount = showStudentCount;
        this.classType = classType;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ClassesResponse response) {
        // A reply that could not be parsed arrives as null, so both null and a false success flag
        // go to showError, which prefers the server's text.
        if (response == null || !response.isSuccess()) {
            showError(response, DEFAULT_ERROR);
            return;
        }
        // Classes are split only into groups and everything else. For example, a request for GROUP
        // keeps only group classes, and any other type keeps every non-group class.
        boolean groups = ClassType.parse(classType).isGroup();
        List<RegisteredClass> classes = new ArrayList<RegisteredClass>();
        for (RegisteredClass registeredClass : response.getRegisteredClasses()) {
            if (registeredClass.getParsedClassType().isGroup() == groups)
                classes.add(registeredClass);
        }
        // The label follows the filter, and showStudentCount is passed negated, so DebugViewUtil
        // gets true when no counts are wanted.
        DebugViewUtil.showSchoolUserClasses(fragment, view, AppContext.getLoggedInUser(), classes, groups ? "Group" : "Class",
                !showStudentCount, clickListener, longClickListener, classType);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ClassesResponse response) {
        // Network and parse failures give the same popup; response may be null here, and showError
        // then falls back to DEFAULT_ERROR.
        showError(response, DEFAULT_ERROR);
    }
}
