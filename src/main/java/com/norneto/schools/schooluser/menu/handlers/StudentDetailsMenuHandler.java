/*
 * Shows the profile of the student held in AppContext as the selected one and offers the actions
 * on that student. StudentDetailsFragment inflates the mini profile layout and works out read,
 * edit and delete rights from the school-user flag or the student permissions. It then asks the
 * school-user REST client for basic details, and StudentDetailsResponseHandler fills the view and
 * stores the reply in AppContext when it arrives. The options menu is built from the same rights.
 * Choosing an item either opens another handler's page or calls a StudentsFragment helper, and the
 * parent password items act only when a stored reply carries that parent's id.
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
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.StudentDetailsResponse;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.UserType;
import com.theartofdev.edmodo.cropper.CropImage;

import org.apache.http.Header;

/**
 * Menu handler titled Students whose page is a new StudentDetailsFragment each time one is
 * requested.
 */
public class StudentDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Students");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentDetailsFragment();
    }

    /**
     * Renders a basic-details reply into the fragment's view. The rights are copied in at
     * construction, so the click listeners and visibility checks use the values the fragment had
     * when it sent the request.
     */
    private static class StudentDetailsResponseHandler extends ProgressAwareResponseHandler<StudentDetailsResponse> {

        /**
         * The true defaults here are always replaced by the constructor arguments.
         */
        private boolean canRead = true;

        private boolean canEdit = true;

        private Child selectedStudent;

        private StudentDetailsResponseHandler(MenuFragment fragment, View view, Child selectedStudent, boolean canRead, boolean canEdit) {
            super(StudentDetailsResponse.class, fragment, view);
            this.selectedStudent = selectedStudent;
            this.canRead = canRead;
            this.canEdit = canEdit;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentDetailsResponse response) {
            // A null or unsuccessful reply leaves the inflated view untouched and shows no
            // message; only onFailure reports an error.
            if (response != null && response.isSuccess()) {
                // Stored before rendering so that the Set Father Password and Set Mother Password
                // items in the fragment's menu can later read the parent ids from it.
                AppContext.setStudentDetailsResponse(response);

                View view = this.view;
                ImageView childProfilePicture = (ImageView) view.findViewById(R.id.child_profile_picture);
                // The child picture URL comes from the selected student passed in, while the
                // father and mother pictures below use ids and modification times taken from the
                // reply.
                ImageUtil.loadScaledImage(childProfilePicture, ParentRESTClient.getInstance().getChildImageUrl(selectedStudent));
                childProfilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With edit rights, a tap opens the crop library's image chooser, and the
                        // result goes to the menu activity under request code 1001; father and
                        // mother use 1006 and 1007, so the three codes must stay distinct. Without
                        // edit rights the tap does nothing.
                        if (canEdit) {
                            Intent intent = CropImage.getPickImageChooserIntent(fragment.getMenuActivity());
                            fragment.getMenuActivity().startActivityForResult(intent, 1001);
                        }
                    }
                });

                ImageView fatherProfilePicture = (ImageView) view.findViewById(R.id.father_profile_picture);
                ImageUtil.loadScaledImage(fatherProfilePicture, ParentRESTClient.getInstance().getParentImageUrl(response.getFatherId(), response.getFatherLastModifiedTime()));
                fatherProfilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canEdit) {
                            Intent intent = CropImage.getPickImageChooserIntent(fragment.getMenuActivity());
                            fragment.getMenuActivity().startActivityForResult(intent, 1006);
                        }
                    }
                });

                ImageView motherProfilePicture = (ImageView) view.findViewById(R.id.mother_profile_picture);
                ImageUtil.loadScaledImage(motherProfilePicture, ParentRESTClient.getInstance().getParentImageUrl(response.getMotherId(), response.getMotherLastModifiedTime()));
                motherProfilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canEdit) {
                            Intent intent = CropImage.getPickImageChooserIntent(fragment.getMenuActivity());
                            fragment.getMenuActivity().startActivityForResult(intent, 1007);
                        }
                    }
                });

                ViewUtil.setTextView(view, R.id.studentName, response.getName());
                // getGender() must not be null here, since toString is called on it directly.
                ViewUtil.setTextView(view, R.id.gender, response.getGender().toString());
                ViewUtil.setDateView(view, R.id.dateOfBirth, response.getDateOfBirth());
                ViewUtil.setTextView(view, R.id.registeredClass, response.getRegisteredClassFullName());

                ViewUtil.setTextView(view, R.id.fatherName, response.getFatherName());
                // Mobile and email are hidden only when both read and edit are denied, so either
                // right alone shows them; names are shown in every case. The mother block below
                // follows the same rule.
                if (!canRead && !canEdit) {
                    ViewUtil.hideView(view, R.id.fatherMobileLabel, R.id.fatherMobile);
                    ViewUtil.hideView(view, R.id.fatherEmailLabel, R.id.fatherEmail);
                } else {
                    ViewUtil.setTextView(view, R.id.fatherMobile, response.getFatherMobile(), true);
                    ViewUtil.setTextView(view, R.id.fatherEmail, response.getFatherEmail());
                }
                ViewUtil.setTextView(view, R.id.motherName, response.getMotherName());
                if (!canRead && !canEdit) {
                    ViewUtil.hideView(view, R.id.motherMobileLabel, R.id.motherMobile);
                    ViewUtil.hideView(view, R.id.motherEmailLabel, R.id.motherEmail);
                } else {
                    ViewUtil.setTextView(view, R.id.motherMobile, response.getMotherMobile(), true);
                    ViewUtil.setTextView(view, R.id.motherEmail, response.getMotherEmail());
                }
            }
        }

        /**
         * Failures show a message and leave the view as it was inflated.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StudentDetailsResponse response) {
            AppContext.longTermPopup("Unable to get Student details. Check Network and try again !!");
        }
    }


    /**
     * Page for the selected student. Its canRead, canEdit and canDelete fields are computed in
     * onCreateView and read again by addMenuItems.
     */
    public static class StudentDetailsFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_child_profile_mini, container, false);

            // A school user gets every right. Otherwise each right needs a non-null permissions
            // object whose student permission allows it, so a null userPermissions makes all three
            // false.
            canRead = isSchoolUser() || (userPermissions != null && userPermissions.getShowStudents().canRead());
            canEdit = isSchoolUser() || (userPermissions != null && userPermissions.getShowStudents().canEdit());
            canDelete = isSchoolUser() || (userPermissions != null && userPermissions.getShowStudents().canDelete());


            // A student must be selected before this page opens, because getId() is called on the
            // result with no null check.
            Child selectedStudent = AppContext.getSelectedStudent();

            // The handler keeps this view and the rights; the view is returned at once and filled
            // when the reply is delivered.
            SchoolUserRESTClient.getInstance().getBasicStudentDetails(selectedStudent.getId(), new StudentDetailsResponseHandler(this, view, selectedStudent, canRead, canEdit));

            return view;
        }

        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Cleared first so that earlier items do not remain; non-admin staff then get an empty
            // menu.
            menu.clear();
            if ( isNonAdminStaffUser()) {
                return;
            }

            // Item ids here must match the checks in processMenuItemSelected. Send Notification is
            // added for every user who gets past the staff check. Student Fee needs both a school
            // user and a school that shows fees, whatever the permissions.
            if (isSchoolUser() || canEdit) {
                addMenuItem(menu, 331, "Edit Student", R.drawable.edit);
            }
            addMenuItem(menu, 203, "Send Notification", R.drawable.airplane);

            if (isSchoolUser() || canRead) {
                addMenuItemActionNever(menu, 801, "Send Parent App", R.drawable.airplane);
                addMenuItem(menu, 802, "Student Attendance", R.drawable.pad_96);
            }

            if (isSchoolUser() && AppContext.getSchool().isShowFees()) {
                addMenuItem(menu, 95, "Student Fee", R.drawable.fee_96);
            }
            if (isSchoolUser() || canEdit) {
                addMenuItem(menu, 803, "Disable Student", R.drawable.disable_96);
                addMenuItem(menu, 804, "Enable Student", R.drawable.enable_96);
                addMenuItem(menu, 806, "Set Father Password", R.drawable.lock_96);
                addMenuItem(menu, 807, "Set Mother Password", R.drawable.lock_96);
                addMenuItem(menu, 244, "Add Sibling", R.drawable.add_student_96);
                addMenuItem(menu, 818, "Move to Another Class", R.drawable.move_right_96);
            }

            // Delete depends on canDelete alone, separately from the edit group above.
            if (isSchoolUser() || canDelete) {
                addMenuItem(menu, 431, "Delete Student", R.drawable.delete_96);
            }


        }


        public boolean processMenuItemSelected(MenuItem pItem) {
            // The connectivity check runs before any id is looked at, so offline every item is
            // blocked with the same edit-related message, even the ones that only navigate.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to Edit Student");
                return false;
            }
            // Page switches for 331, 203, 818 and 431 return true. The StudentsFragment helpers,
            // the password items and Add Sibling fall through to return false.
            if (pItem.getItemId() == 331) {
                AppContext.showPage(StudentEditMenuHandler.class);
                return true;
            } else if (pItem.getItemId() == 203) {
                AppContext.showPage(StudentNotificationMenuHandler.class);
                return true;

            } else if (pItem.getItemId() == 801) {
                StudentsMenuHandler.StudentsFragment.showParentAppIntro(getMenuActivity(), AppContext.getSelectedStudent());

            } else if (pItem.getItemId() == 802) {
                StudentsMenuHandler.StudentsFragment.showStudentAttendance(AppContext.getSelectedStudent());

            } else if (pItem.getItemId() == 95) {
                StudentsMenuHandler.StudentsFragment.showStudentFee(AppContext.getSelectedStudent());

            } else if (pItem.getItemId() == 818) {
                AppContext.showPage(StudentSwitchClassMenuHandler.class);
                return true;
            } else if (pItem.getItemId() == 803) {
                StudentsMenuHandler.StudentsFragment.showDisableStudent(getMenuActivity(), AppContext.getSelectedStudent());

            } else if (pItem.getItemId() == 804) {
                StudentsMenuHandler.StudentsFragment.showEnableStudent(getMenuActivity(), AppContext.getSelectedStudent());

            } else if (pItem.getItemId() == 431) {
                AppContext.showPage(StudentDeleteMenuHandler.class);
                return true;

            } else if (pItem.getItemId() == 806) {

                // Reads the reply stored by the response handler; if none is stored, or it has no
                // father id, the selection does nothing.
                StudentDetailsResponse studentDetailsResponse = AppContext.getStudentDetailsResponse();
                if (studentDetailsResponse != null && studentDetailsResponse.getFatherId() != null) {
                    Bundle bundle = new Bundle();
                    // The bundle names this handler class, marks the account as a parent and
                    // carries the father's id for SetPasswordMenuHandler.
                    bundle.putSerializable("MENU_CLASS", StudentDetailsMenuHandler.class);
                    bundle.putSerializable("MENU_USER_TYPE", UserType.PARENT);
                    bundle.putLong("MENU_USER_ID", studentDetailsResponse.getFatherId());

                    AppContext.showPage(SetPasswordMenuHandler.class, bundle, false);
                }
            } else if (pItem.getItemId() == 807) {

                StudentDetailsResponse studentDetailsResponse = AppContext.getStudentDetailsResponse();
                // Same as the father branch, but it checks for and passes the mother's id.
                if (studentDetailsResponse != null && studentDetailsResponse.getMotherId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MENU_CLASS", StudentDetailsMenuHandler.class);
                    bundle.putSerializable("MENU_USER_TYPE", UserType.PARENT);
                    bundle.putLong("MENU_USER_ID", studentDetailsResponse.getMotherId());

                    AppContext.showPage(SetPasswordMenuHandler.class, bundle, false);
                }
            } else if (pItem.getItemId() == 244) {
                AppContext.showPage(StudentAddSiblingMenuHandler.class);
            }


            return false;

        }

        @Override
        public boolean needsDefaultPostMenu() {
            return false;
        }
    }
}
