/*
 * Lists the school's teachers as cards and lets a school user add one, view, edit or delete one,
 * or send the school app to one. The fragment first draws teachers from the cached
 * TeachersResponse, or in debug mode. In production, when the cache has expired, it also fetches
 * fresh data through TeachersResponseHandler, which stores the response as the new cache and
 * redraws the same view with the same options listener. A single-selection CardSelector decides
 * which action-bar items appear and which of them act. The static helpers store the chosen teacher
 * in AppContext before switching page, so the selection is set before the next page starts.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.UserType;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

/**
 * Returns a new TeachersFragment on every call to getHandlerFragment; the static helpers at the
 * bottom are shared by the fragment, its popup listener and other handlers.
 */
public class TeachersMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TeachersMenuHandler(Context context, FragmentManager supportFragmentManager) {
        super(context, supportFragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new TeachersFragment();
    }

    public static class TeachersFragment extends MenuFragment {

        /**
         * Stays null until onCreateView runs, and addMenuItems, processMenuItemSelected and
         * onClick all dereference it.
         */
        protected CardSelector<Teacher> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

            cardSelector = new SingleCardSelector<>(this);
            TeacherOptionsClickListener clickListener = new TeacherOptionsClickListener();

            CacheItem<TeachersResponse> teachersCache = AppContext.getTeachersCache();
            // In debug mode the list is drawn from getActualData even when the cache does not hold
            // valid data.
            if (AppContext.isDebugMode() || teachersCache.hasValidData()) {
                DebugViewUtil.showTeachers(this, view, teachersCache.getActualData().getTeachers(),
                        clickListener);
            }

            // Request the latest teachers when the cache has expired
            if (AppContext.isProductionMode() && teachersCache.isExpired(reload)) {
                // The handler gets this fragment, view and click listener so it can redraw the
                // list in place once the response arrives.
                SchoolUserRESTClient.getInstance().getSchoolTeachers(new TeachersResponseHandler(this, view,
                        clickListener));
            }

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Only school users get action items. With a teacher selected, the menu shows the
            // selector's own items plus Send School App (801) and Delete Teacher (438); otherwise
            // it shows only Add Teacher (238). These ids must match the checks in
            // processMenuItemSelected.
            if (isSchoolUser()) {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addMenuItem(menu, 801, "Send School App", R.drawable.airplane);
                    addDeleteActionMenuItem(menu, 438, "Delete Teacher");
                } else {
                    addAddActionMenuItem(menu, 238, "Add Teacher");
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem mi) {
            // Every action here needs the network, so without a connection a popup is shown and no
            // id is acted on.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }
            if (mi.getItemId() == 238) {
                AppContext.showPage(TeacherAddMenuHandler.class);

            } else if (mi.getItemId() == 438 && cardSelector.hasSelection()) {
                showDeleteTeacher(getMenuActivity(), cardSelector.getSelection());

            } else if (mi.getItemId() == 801 && cardSelector.hasSelection()) {
                Teacher teacher = cardSelector.getSelection();
                StaffMenuHandler.StaffFragment.showSchoolAppIntro(getMenuActivity(),
                        UserType.TEACHER, teacher.getId(), teacher.getName());
            }
            return false;
        }

        /**
         * Only the dialog's positive action calls deleteTeacher; the teacher's name goes into the
         * message wrapped in bold tags.
         */
        public static void showDeleteTeacher(Context context, final Teacher selectedTeacher) {
            showSimpleDialog(context, "Delete Teacher", "Do you really want to delete Teacher <b>"
                    + selectedTeacher.getName() + "</b> ?", new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    deleteTeacher(selectedTeacher);
                }
            });
        }

        @Override
        public void onClick(Card card, View view, Object object) {
            // A tap while a card is selected only clears the selection, so opening details then
            // takes a second tap; with no selection, a Teacher payload opens its details page.
            hideKeyboard();
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else if (object instanceof Teacher) {
                showTeacherDetails((Teacher) object);
            }
        }

        @Deprecated
        public class TeacherOptionsClickListener implements SmallInfoCard.OptionsClickListener {

            @Override
            public void prepare(SmallInfoCard card, Object object, PopupMenu popup) {
                popup.getMenu().add(0, 210, 0, "Teacher Details");
                popup.getMenu().add(0, 211, 0, "Edit Teacher");
                popup.getMenu().add(0, 212, 0, "Delete Teacher");
            }

            @Override
            public void process(SmallInfoCard card, Object object, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 210:
                        showTeacherDetails((Teacher) object);
                        break;

                    case 211:
                        showEditTeacherDetails((Teacher) object);
                        break;
                }
            }
        }
    }

    /**
     * Handles the fetch started in onCreateView: it caches the response first and then draws it.
     * The cast to TeachersFragment holds because the private constructor is only called from that
     * fragment with itself.
     */
    private static class TeachersResponseHandler extends ProgressAwareResponseHandler<TeachersResponse> {

        private TeachersFragment.TeacherOptionsClickListener teacherOptionsClickListener;

        private TeachersResponseHandler(MenuFragment fragment, View view, TeachersFragment.TeacherOptionsClickListener teacherOptionsClickListener) {
            super(TeachersResponse.class, fragment, view);
            this.teacherOptionsClickListener = teacherOptionsClickListener;
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, TeachersResponse teachersResponse) {
            AppContext.setTeachersCache(teachersResponse);
            DebugViewUtil.showTeachers((TeachersFragment) fragment, view, teachersResponse.getTeachers(),
                    teacherOptionsClickListener);
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s, TeachersResponse studentResponse) {
            // The cache is left unchanged on failure; the user sees only the popup.
            AppContext.longTermPopup("Unable to get Teachers. Check Network and try again !!");
        }
    }

    /**
     * Cache-only variant that refreshes the teachers cache without drawing anything; it declares
     * no onFailure of its own.
     */
    public static class SimpleTeachersResponseHandler extends ProgressAwareResponseHandler<TeachersResponse> {

        public SimpleTeachersResponseHandler(MenuFragment fragment, View view) {
            super(TeachersResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, TeachersResponse studentResponse) {
            AppContext.setTeachersCache(studentResponse);
        }
    }

    /**
     * Both helpers store the teacher in AppContext before calling showPage, so the selection is
     * already in place when the new page is shown.
     */
    public static void showTeacherDetails(Teacher teacher) {
        AppContext.setSelectedTeacher(teacher);
        AppContext.showPage(TeachersDetailsMenuHandler.class);
    }

    public static void showEditTeacherDetails(Teacher teacher) {
        AppContext.setSelectedTeacher(teacher);
        AppContext.showPage(TeacherEditMenuHandler.class);
    }

    /**
     * Sends the delete behind a progress dialog. Success needs a non-null response whose isSuccess
     * is true: the school stats cache is then expired, the server message shown and this teachers
     * page shown again with the true flag; any other response shows the handler's defaultError.
     */
    public static void deleteTeacher(Teacher teacher) {
        SchoolUserRESTClient.getInstance().deleteTeacher(teacher.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class,
                        "Deleting Teacher", "Unable to delete Teacher !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response,
                                          SimpleResponse studentResponse) {
                        if (studentResponse != null && studentResponse.isSuccess()) {
                            AppContext.expireSchoolStatsCache();
                            AppContext.longTermPopup(studentResponse.getMessage());
                            AppContext.showPage(TeachersMenuHandler.class, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }
}
