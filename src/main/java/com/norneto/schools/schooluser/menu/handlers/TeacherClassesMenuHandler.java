/*
 * Lists the classes a school user can open for attendance or the daily diary, and sends a tapped
 * class to the matching page. The fragment's menuId decides both the title and, for users who are
 * not teachers, which class list is shown, while teachers always see their assigned classes.
 * DebugViewUtil draws the cards, and ClassClickListener, built with the same menu id, stores the
 * tapped class in AppContext. It then opens the attendance or daily-diary handler only when a
 * connection is present and the class has students.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

public class TeacherClassesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TeacherClassesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new TeacherClassesFragment();
    }

    /**
     * One fragment serves both menus; menuId, inherited from MenuFragment, picks which one.
     */
    public static class TeacherClassesFragment extends MenuFragment {

        private CalendarView calendarView;
        private Button dateDisplay;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            // Any menuId other than MENU_ID_CLASS_ATTENDANCE is titled "Daily Diary".
            String title = menuId == MENU_ID_CLASS_ATTENDANCE ? "Attendance" : "Daily Diary";

            // Teachers get their assigned classes; other users get classes plus groups for the
            // daily diary, or plain academic classes otherwise. For example, a non-teacher on the
            // attendance menu sees getAcademicClasses under the title "Attendance".
            List<RegisteredClass> registeredClasses = schoolUserProfile.getSchoolUser().getUserType().isTeacher() ?
                    schoolUserProfile.getAssignedClasses() :
                    ( menuId == MENU_ID_CLASS_DAILY_DIARY
                            ? schoolUserProfile.getAcademicClassesAndGroups()
                            : schoolUserProfile.getAcademicClasses() );

            // The click listener is given this fragment's menu id, so a tap is routed the same way
            // the list was chosen.
            DebugViewUtil.showSchoolUserClasses(this, view, schoolUserProfile.getSchoolUser(), registeredClasses,
                    title, false, new ClassClickListener(getMenuId()), null);

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    /**
     * Reacts to a tapped class card; menuId decides which page to open.
     */
    public static class ClassClickListener implements SmallInfoCard.OnInfoCardClickListener {

        protected int menuId;

        public ClassClickListener(int menuId) {
            this.menuId = menuId;
        }

        @Override
        public void onClick(Card card, View view, Object object) {
            // Taps on anything other than a RegisteredClass are ignored.
            if (object instanceof RegisteredClass) {
                RegisteredClass registeredClass = (RegisteredClass) object;
                // The class is stored before the connection check, so it stays selected even when
                // navigation is refused.
                AppContext.setSelectedRegisteredClass(registeredClass);
                // Offline, only a popup is shown and no page opens; for a menu id that is neither
                // constant, nothing is shown at all.
                if (AppContext.hasNoInternetConnection()) {
                    if (menuId == MENU_ID_CLASS_DAILY_DIARY) {
                        AppContext.longTermPopup("Need Internet connection to publish Daily Diary!");
                    } else if (menuId == MENU_ID_CLASS_ATTENDANCE) {
                        AppContext.longTermPopup("Need Internet connection to take Attendance!");
                    }
                    return;
                }
                if (menuId == MENU_ID_CLASS_DAILY_DIARY) {
                    // A null or zero student count blocks navigation; for example, a class
                    // reporting 0 students gets the "No students" popup.
                    if (registeredClass.getStudentCount() != null && registeredClass.getStudentCount() > 0) {
                        AppContext.showPage(DailyDiaryListMenuHandler.class);
                    } else {
                        AppContext.longTermPopup("No students to publish Daily Diary!");
                    }
                } else if (menuId == MENU_ID_CLASS_ATTENDANCE){
                    if (registeredClass.getStudentCount() != null && registeredClass.getStudentCount() > 0) {
                        AppContext.showPage(ClassAttendanceMenuHandler.class);
                    } else {
                        AppContext.longTermPopup("No students to take Attendance!");
                    }
                }
            }
        }
    }

}
