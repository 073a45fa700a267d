/*
 * Shows the selected teacher's profile and offers school users the actions that lead from it.
 * TeachersDetailsFragment fills the profile from AppContext's selected teacher, adds six menu
 * items only for school users, and maps their ids to other pages or dialogs in
 * processMenuItemSelected. DeleteSubjectListener sends a request to remove one of the teacher's
 * class assignments. DeleteTeacherClassResponseHandler then writes the returned teacher back into
 * both the selection and the cached teacher list before reloading this page. The permissions
 * handlers in this package also return here by calling showPage with this class.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeacherSubject;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.UserType;
import com.theartofdev.edmodo.cropper.CropImage;

import org.apache.http.Header;

/**
 * Supplies a new TeachersDetailsFragment on every call.
 */
public class TeachersDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TeachersDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new TeachersDetailsFragment();
    }

    public static class TeachersDetailsFragment extends MenuFragment {

        public TeachersDetailsFragment() {
            // Empty constructor required for fragment subclasses
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_teacher_profile2, container, false);

            // Requires a selected teacher with a non-null gender, since getGender().toString() on
            // a missing gender would throw.
            Teacher teacher = AppContext.getSelectedTeacher();

            ImageUtil.loadScaledImage((ImageView) view.findViewById(R.id.profile_picture), SchoolUserRESTClient.getInstance().getTeacherImageUrl(teacher));

            ImageView profilePictureEdit = (ImageView) view.findViewById(R.id.profile_picture_edit);
            profilePictureEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo picker is started from the menu activity with request code 1003,
                    // so its result is delivered to that activity rather than to this fragment.
                    Intent localImageIntent = CropImage.getPickImageChooserIntent(getMenuActivity());
                    getMenuActivity().startActivityForResult(localImageIntent, 1003);
                }
            });
            ViewUtil.setTextView(view, R.id.my_profile_label, "Teacher Profile");
            ViewUtil.setTextView(view, R.id.teacherName, teacher.getName());
            ViewUtil.setTextView(view, R.id.gender, teacher.getGender().toString());
            ViewUtil.setTextView(view, R.id.email, teacher.getEmail());
            // A mobile number rejected by StringUtil.hasText is shown as "N/A".
            ViewUtil.setTextView(view, R.id.mobile, StringUtil.hasText(teacher.getMobile()) ? teacher.getMobile() : "N/A");
            ViewUtil.setTextView(view, R.id.userRole, UserType.TEACHER.getType());

            DebugViewUtil.showTeacherProfile(this, view, teacher);

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();

            // Users who are not school users get an empty menu, because it was cleared just above.
            if (!isSchoolUser()) {
                return;
            }

            // These ids are the ones matched in processMenuItemSelected, so changing one here
            // needs the same change there. The first three items use addMenuItem and the last
            // three use addMenuItemActionNever.
            addMenuItem(menu, 801, "Send School App", R.drawable.airplane);
            addMenuItem(menu, 338, "Edit Teacher", R.drawable.edit);
            addMenuItem(menu, 242, "Assign Class", R.drawable.checked_student_96);
            addMenuItemActionNever(menu, 27, "Permissions", R.drawable.lock_96);
            addMenuItemActionNever(menu, 805, "Set Password", R.drawable.lock_96);
            addMenuItemActionNever(menu, 438, "Delete Teacher", R.drawable.delete_96);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {

            // Every item is refused while offline, before the teacher is read, including Delete
            // and Set Password, even though the popup text mentions editing for all of them.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to Edit Teacher");
                return false;
            }

            Teacher teacher = AppContext.getSelectedTeacher();

            // The three page switches return showPage's result. The Send School App, Delete and
            // Set Password branches, and any unmatched id, fall through to return false.
            if (item.getItemId() == 242) { // Assign
                return AppContext.showPage(TeacherAssignMenuHandler.class);
            } else if (item.getItemId() == 338) { // Edit
                return AppContext.showPage(TeacherEditMenuHandler.class);
            } else if (item.getItemId() == 27) { // Permissions
                return AppContext.showPage(TeacherPermissionsMenuHandler.class);
            } else if (item.getItemId() == 801) { // Send School App
                StaffMenuHandler.StaffFragment.showSchoolAppIntro(getMenuActivity(), UserType.TEACHER, teacher.getId(), teacher.getName());
            } else if (item.getItemId() == 438) { // Delete Teacher
                TeachersMenuHandler.TeachersFragment.showDeleteTeacher(getMenuActivity(), teacher);
            } else if (item.getItemId() == 805) { // Set Password
                // The Set Password page receives this handler's class, the user type and the
                // teacher id under these three keys.
                Bundle extras = new Bundle();
                extras.putSerializable("MENU_CLASS", TeachersDetailsMenuHandler.class);
                extras.putSerializable("MENU_USER_TYPE", UserType.TEACHER);
                extras.putLong("MENU_USER_ID", teacher.getId());
                AppContext.showPage(SetPasswordMenuHandler.class, extras, false);
            }
            return false;
        }
    }

    /**
     * Handles the reply to removing a class from a teacher. The reply carries a teacher list, and
     * its first entry is taken as the updated selected teacher.
     */
    private static class DeleteTeacherClassResponseHandler extends ProgressAwareResponseHandler<TeachersResponse> {

        private String defaultError = "Unable to delete Teacher Class. Check Network and try again !!";

        private DeleteTeacherClassResponseHandler(MenuFragment fragment, View view) {
            super(TeachersResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, TeachersResponse teachersResponse) {
            // An unsuccessful reply only shows the error and stays on the page, while a transport
            // failure below also reloads it.
            if (teachersResponse == null || !teachersResponse.isSuccess()) {
                AppContext.longTermPopup(defaultError);
            } else {
                AppContext.longTermPopup("Teacher Class has been deleted successfully !!");

                // Update the currently selected Teacher with new details from result
                if (teachersResponse.getTeachers().size() > 0) {
                    // An empty list skips both updates, but the page is still reloaded, so the old
                    // details stay shown.
                    Teacher updatedTeacher = teachersResponse.getTeachers().get(0);
                    AppContext.setSelectedTeacher(updatedTeacher);

                    // Update the cached teachers list as well
                    TeachersResponse originalTeachersResponse = (TeachersResponse) AppContext.getTeachersCache().getActualData();
                    originalTeachersResponse.updateTeacher(updatedTeacher);
                    AppContext.setTeachersCache(originalTeachersResponse);
                }

                // Redirect to the same page to show new details
                AppContext.showPage(TeachersDetailsMenuHandler.class);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, TeachersResponse teachersResponse) {
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(TeachersDetailsMenuHandler.class);
        }
    }

    /**
     * Click listener that deletes one subject assignment. The fragment and view are kept only to
     * build the progress-aware response handler.
     */
    public static class DeleteSubjectListener implements View.OnClickListener {

        private MenuFragment fragment;
        private View view;
        private TeacherSubject teacherSubject;

        public DeleteSubjectListener(MenuFragment fragment, View view, TeacherSubject teacherSubject) {
            this.fragment = fragment;
            this.view = view;
            this.teacherSubject = teacherSubject;
        }

        @Override
        public void onClick(View v) {
            // The teacher is read at click time, not when the listener is built, so the request
            // uses whichever teacher is selected when the button is pressed.
            Teacher teacher = AppContext.getSelectedTeacher();
            SchoolUserRESTClient.getInstance().deleteTeacherClass(teacher.getId(), teacherSubject.getTeacherSubjectId(), new DeleteTeacherClassResponseHandler(fragment, view));
        }
    }
}
