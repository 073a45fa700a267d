/*
 * Lists the school's classes and groups as selectable cards and lets a school user add or delete
 * one. The menu-level fragment builds a tabbed view labelled "Classes" and "Groups" with
 * ClassesFragment as the tab type, and each tab instance maps its index to a ClassType and loads
 * through ClassesResponseHandler. A single-card selector drives the options menu, which offers
 * delete with a selection and add without one. Tapping a card either clears the selection or
 * stores the class in AppContext and opens the students-by-class page. Deletion passes checks and
 * a confirmation dialog before deleteClass calls the REST client.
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

import com.norneto.schools.R;
import com.norneto.schools.common.response.ClassesResponseHandler;
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.ClassType;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Arrays;

import org.apache.http.Header;

public class ClassesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ClassesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ClassesFragment();
    }

    /**
     * Deletes a class on the server; a successful response expires the school stats cache, shows
     * the server's message and reopens the classes page with the true flag, while a null or
     * unsuccessful response shows the handler's defaultError.
     */
    public static void deleteClass(RegisteredClass selectedClass) {
        SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
        schoolUserRESTClient.deleteClass(
                selectedClass.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Class", "Unable to delete Class !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
                        if (simpleResponse != null && simpleResponse.isSuccess()) {
                            AppContext.expireSchoolStatsCache();
                            AppContext.longTermPopup(simpleResponse.getMessage());
                            AppContext.showPage(ClassesMenuHandler.class, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });

    }

    public static class ClassesFragment extends MenuFragment {

        private static final String CLASSES = "Classes";
        private static final String GROUPS = "Groups";
        /**
         * Order matters: tab index 0 is "Classes" and index 1 is "Groups", matching the index test
         * in onCreateView.
         */
        private static String[] classTypes = {CLASSES, GROUPS};

        protected CardSelector<RegisteredClass> cardSelector;
        protected String classType;
        protected View view;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            cardSelector = new SingleCardSelector<>(this);

            // The menu-level instance only builds the tabs; any other instance loads the cards for
            // its own tab.
            if (isMenuFragment()) {
                view = getTabbedView(inflater, container, savedInstanceState, ClassesFragment.class, Arrays.asList(classTypes), 0);
            } else {
                view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

                int currentItem = getFragmentIndex();
                // Index 1 gives GROUP and every other index, for example 0, gives REGULAR; the
                // enum name is what ClassesResponseHandler receives.
                classType = (currentItem == 1 ? ClassType.GROUP : ClassType.REGULAR).name();

                SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
                schoolUserRESTClient.getClassesAndGroups(
                        new ClassesResponseHandler(this, view, this, this, true, classType));
            }

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Ids 440 and 240 must match those tested in processMenuItemSelected; users who are
            // not school users get no items.
            if (isSchoolUser()) {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, 440, "Delete Class");
                } else {
                    addMenuItem(menu, 240, "Add Class", R.drawable.add_subject_96);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // The connection check comes before any item is handled, and every path returns false.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            if (item.getItemId() == 240) {
                AppContext.showPage(ClassAddMenuHandler.class);
            } else if (item.getItemId() == 440) {
                if (cardSelector.hasSelection()) {
                    RegisteredClass selectedClass = cardSelector.getSelection();
                    showDeleteClass(selectedClass);
                }
            }

            return false;
        }

        public void showDeleteClass(final RegisteredClass selectedClass) {
            ClassType parsedClassType = selectedClass.getParsedClassType();
            // Enquiries are refused first, then classes with students, so the dialog appears only
            // for deletable classes.
            if (parsedClassType.isEnquiry()) {
                AppContext.shortTermPopup("Cannot delete Enquiry !!");
                return;
            }

            // A null student count is treated as no students and does not block deletion.
            if (selectedClass.getStudentCount() != null && selectedClass.getStudentCount() > 0) {
                AppContext.shortTermPopup("Cannot delete a Class/Group with Students !!");
                return;
            }

            String classTypeDescription = selectedClass.getClassTypeDescription();
            String dialogTitle = "Delete " + classTypeDescription;
            // The class name is wrapped in bold tags within the dialog message.
            String dialogMessage = "Do you really want to delete " + classTypeDescription + " <b>" + selectedClass.getClassName() + "</b> ?";
            showSimpleDialog(dialogTitle, dialogMessage, new MenuFragment.DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    ClassesMenuHandler.deleteClass(selectedClass);
                }
            });
        }

        @Override
        public void onClick(final Card card, View view, Object clickedObject) {
            hideKeyboard();

            // A tap while a card is selected only clears the selection and does not open a class.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else {
                if (clickedObject instanceof RegisteredClass) {
                    RegisteredClass rc = (RegisteredClass) clickedObject;
                    // The connection check applies only when opening a class, not when clearing a
                    // selection.
                    if (AppContext.hasNoInternetConnection()) {
                        AppContext.longTermPopup("Need Internet connection to proceed!");
                        return;
                    }

                    if (rc != null) {
                        AppContext.setSelectedRegisteredClass(rc);
                        AppContext.showPage(StudentsByClassMenuHandler.class);
                    }
                }
            }
        }
    }
}
