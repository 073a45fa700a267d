/*
 * Shows the selected diary's student work items as selectable cards and lets the user share, copy
 * or delete them. HomeWorkFragment builds the cards from the diary held in AppContext. Its menu
 * depends on the selection: with a selection it offers delete (subject to permissions) and copy,
 * and without one it offers only share. Delete asks for confirmation and then calls the static
 * deleteStudentWork, which sends the ids with the selected class id and reopens the diary list on
 * success.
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
import com.norneto.schools.framework.card.MultiCardSelector;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.spec.Speakable;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import org.apache.http.Header;

public class DailyDiaryDeleteMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyDiaryDeleteMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Edit Diary");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new HomeWorkFragment();
    }

    /**
     * Sends a delete request for the given ids under the currently selected class, with a progress
     * dialog while it is pending. A successful body pops up the server message and reopens the
     * diary list with the flag set to true; an unsuccessful or missing body pops up the handler's
     * default error.
     */
    public static void deleteStudentWork(List<Long> studentWorkIds) {
        Long classId = AppContext.getSelectedRegisteredClass().getId();

        SchoolUserRESTClient.getInstance().deleteStudentWork(classId, studentWorkIds, new
                ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Daily Diary", "Unable to delete Daily Diary !!") {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res, SimpleResponse object) {
                        if (object != null && object.isSuccess()) {
                            AppContext.longTermPopup(object.getMessage());
                            AppContext.showPage(DailyDiaryListMenuHandler.class, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }

    public static class HomeWorkFragment extends MenuFragment {
        private static final String SELECT_ONE = "Select at least one Daily Diary item";

        /**
         * Tracks which cards are selected. It is created in onCreateView, so the menu and click
         * handling rely on the view having been created first.
         */
        protected MultiCardSelector<StudentWork> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            View view = layoutInflater.inflate(R.layout.fragment_home_without_fab, container, false);

            cardSelector = new MultiCardSelector<>(this);
            // Cards are built from the same diary list that processMenuItemSelected later reads.
            DebugViewUtil.getDirectStudentWorkCards(this, view, AppContext.getSelectedDiary(), this, this);
            AppContext.longTermPopup(SELECT_ONE);
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            menu.clear();

            // Ids 212 (delete) and 214 (copy) must match the checks in processMenuItemSelected.
            // Delete is offered when no permissions are loaded or when they allow deleting
            // diaries.
            if (cardSelector.hasSelection()) {
                cardSelector.processMenu(menu);
                if (userPermissions == null || (userPermissions != null && userPermissions.getShowDailyDiary().canDelete())) {
                    addMenuItem(menu, 212, "Delete Diary", R.drawable.delete_96);
                }
                addMenuItem(menu, 214, "Copy Diary", R.drawable.copy_96);
            } else {
                addShareImageMenuItem(menu);
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            List<StudentWork> studentWorks = AppContext.getSelectedDiary();

            // Share uses the text of every item in the diary, selected or not, joined by blank
            // lines.
            if (item.getItemId() == 207) {
                StringBuilder sb = new StringBuilder();
                for (StudentWork element : studentWorks) {
                    if (sb.length() > 0) {
                        sb.append("\n\n");
                    }
                    sb.append(element.getSpeakableText());
                }
                startShareActivity(sb.toString());
                return false;
            }

            // Copy keeps diary order and includes only selected ids; for example, items 4, 5 and 6
            // with selection [6, 4] copy item 4 and then item 6.
            if (item.getItemId() == 214 && cardSelector.hasSelection()) {
                List<Long> studentWorkIds = cardSelector.getSelection();

                StringBuilder sb = new StringBuilder();
                for (StudentWork element : studentWorks) {
                    if (studentWorkIds.contains(element.getId())) {
                        if (sb.length() > 0) {
                            sb.append("\n\n");
                        }
                        sb.append(element.getSpeakableText());
                    }
                }

                copyToClipboard(sb.toString());
                return false;
            }

            // Delete needs a network connection and a non-empty selection; true is returned only
            // when the confirmation dialog is shown.
            if (item.getItemId() == 212 && cardSelector.hasSelection()) {
                if (AppContext.hasNoInternetConnection()) {
                    AppContext.longTermPopup("Need Internet connection to delete Daily Diary");
                    return false;
                }
                List<Long> studentWorkIds = cardSelector.getSelection();

                if (studentWorkIds.size() == 0) {
                    AppContext.longTermPopup(SELECT_ONE);
                    return false;
                } else {
                    showDeleteStudentWork(studentWorkIds);
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onClick(Card card, View view, Object attachedObject) {
            // Tapping a card while any card is selected clears the selection instead of reading
            // the card aloud; otherwise the text is spoken if the activity supports Speakable.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else if (attachedObject instanceof StudentWork && getMenuActivity() instanceof Speakable) {
                StudentWork studentWork = (StudentWork) attachedObject;
                if (studentWork != null && getMenuActivity() != null) {
                    ((Speakable) getMenuActivity()).speakText(studentWork.getSpeakableText());
                }
            }
        }

        /**
         * The delete request is sent only after the user confirms in this dialog.
         */
        public void showDeleteStudentWork(final List<Long> studentWorkIds) {
            showSimpleDialog("Delete Daily Diary", "Do you really want to delete Daily Diary ?", new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    DailyDiaryDeleteMenuHandler.deleteStudentWork(studentWorkIds);
                }
            });
        }
    }
}
