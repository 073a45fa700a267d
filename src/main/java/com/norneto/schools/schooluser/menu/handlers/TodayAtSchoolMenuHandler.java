/*
 * Builds a form that sends a "Today at School" push notification, carrying text, an image or both,
 * to parents. The fragment fills the class field with the profile's first registered class and
 * loads that class's students through GetStudentsResponseHandler. That same handler is the student
 * field's click listener and keeps the chosen student ids. Picking another class reloads the
 * students for it. On send, the fields are checked in order and the notification goes out at once;
 * the response handler reports the outcome and reloads page 1 of the dynamic menu.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.PublishSchedule;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.NotificationTarget;
import com.norneto.schools.schooluser.modal.NotificationType;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.response.GetStudentsResponseHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class TodayAtSchoolMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TodayAtSchoolMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Today At School");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new TodayAtSchoolSendFragment();
    }

    public static class TodayAtSchoolSendFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View fragmentView = inflater.inflate(R.layout.fragment_today_at_school, container, false);

            ViewUtil.setTextView(fragmentView, R.id.pageTitle, "Today At School");

            // Marks the class, student and message labels as required.
            mandatoryFields(fragmentView, new int[]{R.id.registeredClassLabel, R.id.student, R.id.messageLabel});

            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            final EditText registeredClassEle = (EditText) fragmentView.findViewById(R.id.registeredClass);
            final EditText studentEle = (EditText) fragmentView.findViewById(R.id.student);
            // One object loads students for a class id, handles taps on the student field, and
            // later supplies the selected ids and the total student count that the send button
            // compares.
            final GetStudentsResponseHandler getStudentsResponseHandler = new GetStudentsResponseHandler(getFragmentManager(), this, fragmentView, studentEle, true);
            studentEle.setOnClickListener(getStudentsResponseHandler);
            final Map<String, RegisteredClass> classMap = schoolUserProfile.getRegisteredClassesMap();
            final String[] registeredClassesArray = schoolUserProfile.getRegisteredClassesArray();
            // With no registered classes the class field stays empty and no students are fetched,
            // so a send stops at the class check.
            if(registeredClassesArray.length > 0) {
                final String className = registeredClassesArray[0];
                registeredClassEle.setText(className);
                getStudentsResponseHandler.getStudents(classMap.get(className).getId());
            }

            setupSingleChoiceDialog(registeredClassEle, "Select Class",
                    registeredClassEle.getText().toString(),
                    registeredClassesArray, new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            String className = registeredClassEle.getText().toString();

                            // A class name missing from the map gives a null id, which is still
                            // passed to getStudents.
                            Long classId = classMap.containsKey(className) ? classMap.get(className).getId() : null;
                            getStudentsResponseHandler.getStudents(classId);
                        }
                    });

            final EditText todayAtSchool = (EditText) fragmentView.findViewById(R.id.todayAtSchool);
            this.imageExt = (ImageView) fragmentView.findViewById(R.id.imageExt);

            // Picking an image clears any earlier "text or image" error, since an image alone is
            // enough to send.
            imageExt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearError(todayAtSchool);
                    startPickForCrop();
                }
            });

            Button sendMessage = (Button) fragmentView.findViewById(R.id.sendMessage);
            sendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in the order class, students, content. The first failure marks
                    // its field and returns, and each check that passes clears its own field's
                    // error.
                    hideKeyboard();
                    clearError(todayAtSchool);

                    String className = registeredClassEle.getText().toString();
                    if(StringUtil.hasNoText(className)) {
                        setError(registeredClassEle, "Class is required!");
                        return;
                    }
                    clearError(registeredClassEle);

                    List<Long> studentIdsSelection = getStudentsResponseHandler.getStudentIds();
                    if(studentIdsSelection.size() == 0) {
                        setError(studentEle, "Select atleast one Student!");
                        return;
                    }
                    clearError(studentEle);

                    String message = todayAtSchool.getText().toString();
                    // A blank message is allowed once an image is picked, because getImageExtFile
                    // is checked together with the text.
                    if(StringUtil.hasNoText(message) && getImageExtFile() == null) {
                        setError(todayAtSchool, "Provide either text or image!");
                        return;
                    }
                    clearError(todayAtSchool);

                    // all students of the class selected: send to the whole class instead
                    if(studentIdsSelection.size() > 0 && studentIdsSelection.size() == getStudentsResponseHandler.getStudentCount()) {
                        RegisteredClass registeredClass = classMap.get(className);
                        // Example: if the class has 30 students and all 30 are chosen, one
                        // CLASS_PARENTS notification goes out with the class id and an empty
                        // student list. Choosing 29 sends STUDENT_PARENTS with those 29 ids and an
                        // empty class list.
                        SchoolUserRESTClient.getInstance().sendNotification(
                                PublishSchedule.SEND_NOW, null, NotificationType.PUSH_NOTIFICATION, NotificationTarget.CLASS_PARENTS,
                                schoolUserProfile.getApproverUserId(),Collections.<Long>emptyList(), Arrays.asList(registeredClass.getId()),
                                "Today at School", message, getImageExtFile(), new TodayAtSchoolSendResponseHandler(TodayAtSchoolSendFragment.this, fragmentView));
                    } else {
                        SchoolUserRESTClient.getInstance().sendNotification(
                                PublishSchedule.SEND_NOW, null, NotificationType.PUSH_NOTIFICATION, NotificationTarget.STUDENT_PARENTS,
                                schoolUserProfile.getApproverUserId(),studentIdsSelection, Collections.<Long>emptyList(),
                                "Today at School", message, getImageExtFile(), new TodayAtSchoolSendResponseHandler(TodayAtSchoolSendFragment.this, fragmentView));
                    }
                }
            });
            return fragmentView;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clears the whole options menu, so this form page shows no action items.
            menu.clear();
        }

    }

    private static class TodayAtSchoolSendResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to Publish. Check Network and try again !!";

        private TodayAtSchoolSendResponseHandler(MenuFragment menuFragment, View fragmentView) {
            super(SimpleResponse.class, menuFragment, fragmentView);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, SimpleResponse simpleResponse) {
            // Success here is judged by isStatus rather than isSuccess. Only then is the school
            // notifications cache expired and page 1 of the dynamic menu reloaded.
            if (simpleResponse != null && simpleResponse.isStatus()) {
                AppContext.longTermPopup("Successfully Published !!");
                AppContext.expireSchoolNotificationsCache();
                AppContext.getDynamicMenu().reloadPage(1);
            } else {
                AppContext.longTermPopup(defaultError);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s, SimpleResponse simpleResponse) {
            // A transport failure also reloads page 1. A response whose status is false only shows
            // the popup.
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(1);
        }
    }

}
