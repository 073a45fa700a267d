/*
 * Shows a single school fee structure, the one last stored in the app context by the fee
 * structures list. It makes no network call and reads no cache, so a structure must have been
 * selected before this handler runs. The click listener in the structures list does that selection
 * first. It reuses the student fee layout.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.view.ViewUtil;

public class StudentFeeStructureMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentFeeStructureMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentFeeStructuresFragment();
    }

    /********************************************************************
     * FEE STRUCTURE FRAGMENT
     **********************************************************************/
    public static class StudentFeeStructuresFragment extends MenuFragment {

        public StudentFeeStructuresFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_student_fee, container, false);
            // The selection is read when the view is created, so a view built later shows
            // whichever structure was selected last.
            DebugViewUtil.showSchoolFeeStructure(this, view, AppContext.getSelectedSchoolFeeStructure());
            return ViewUtil.bindFABMenu(view);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clearing the menu leaves this page with no options entries.
            menu.clear();
        }
    }
}
