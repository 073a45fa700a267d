/*
 * Turns the result of an image pick into a cropped, resized profile picture and uploads it for
 * whichever user the request code names. onActivityResult should receive every activity result. A
 * pick code found in the request code map relaunches the cropper with its paired crop code, and
 * when that crop returns, the dispatcher hands it to one of the crop methods. Each crop method
 * shows a blocking progress dialog, compresses the cropped image to a file and uploads it through
 * the school or parent REST client. Its response handler then dismisses the dialog, refreshes
 * cached timestamps or image URLs, and may switch page.
 */
package com.norneto.schools.schooluser.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.modal.UserDetails;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.ParentProfile;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SchoolUsersResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.menu.handlers.ProfileMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.StaffDetailsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.StudentDetailsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TeachersDetailsMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;
import com.norneto.schools.schooluser.modal.UserType;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * All members are static, so callers use the class without creating an instance; the request code
 * map is the only shared state.
 */
public class CropImageUtil implements Constants {

    /**
     * A key's presence marks a result as a finished pick that must be sent on to the cropper, and
     * its value becomes the cropper's request code. For example, pick 1003 relaunches as 2003,
     * which the dispatcher routes to the teacher upload.
     */
    private static Map<Integer, Integer> PICK2CROP_IMAGE_REQUEST_CODE_MAP = new LinkedHashMap<>();

    static
    {
        // Maps each image pick request code to its matching crop request code
        PICK2CROP_IMAGE_REQUEST_CODE_MAP.put(1009, 2009);
        PICK2CROP_IMAGE_REQUEST_CODE_MAP.put(1001, 2001);
        PICK2CROP_IMAGE_REQUEST_CODE_MAP.put(1002, 2002);
        PICK2CROP_IMAGE_REQUEST_CODE_MAP.put(1006, 2006);
        PICK2CROP_IMAGE_REQUEST_CODE_MAP.put(1007, 2007);
        PICK2CROP_IMAGE_REQUEST_CODE_MAP.put(1003, 2003);
        PICK2CROP_IMAGE_REQUEST_CODE_MAP.put(1004, 2004);
        PICK2CROP_IMAGE_REQUEST_CODE_MAP.put(1005, 2005);
        PICK2CROP_IMAGE_REQUEST_CODE_MAP.put(1008, 2008);
    }

    /**
     * Any exception thrown while dispatching, or while starting an upload, is caught and dropped
     * here, so no popup appears for it. Exceptions raised later inside the asynchronous response
     * handlers are not covered by this catch.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            onActivityResultInternal(activity, requestCode, resultCode, data);
        } catch (Exception ex) {
        }
    }

    /**
     * Branches are tested in order and at most one runs. For example, requestCode 2003 with
     * RESULT_OK fails the map check and the 2001/2009 and 2006/2007 tests, then reaches the
     * teacher branch.
     */
    public static void onActivityResultInternal(Activity activity, int requestCode, int resultCode, Intent data) {
        // Pick codes are consumed here whatever the result code, so a cancelled or failed pick
        // does nothing and never reaches the error branch below.
        if (PICK2CROP_IMAGE_REQUEST_CODE_MAP.containsKey(requestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                // Resolves the picked image's Uri from the returned intent and starts the cropper.
                // The cropper uses a rectangular window with the aspect ratio fixed, no initial
                // padding and a 160 by 160 requested output size. The crop result comes back
                // through this same dispatcher under the paired 2xxx code.
                activity.startActivityForResult(CropImage.activity(CropImage.getPickImageResultUri(activity, data))
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                                .setActivityTitle("Crop Image")
                                .setFixAspectRatio(true)
                                .setInitialCropWindowPaddingRatio(0.0f)
                                .setRequestedSize(160, 160)
                                .getIntent(activity),
                        PICK2CROP_IMAGE_REQUEST_CODE_MAP.get(requestCode));
            }
        } else if ((requestCode == 2001 || requestCode == 2009) && resultCode == Activity.RESULT_OK) {
            // Codes 2001 and 2009 share this branch; the app type decides the route. The parent
            // app uploads the selected child's picture and passes the code along to choose the
            // page shown afterwards. Otherwise the selected student's picture is uploaded.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (AppContext.getAppType().isParentApp()) {
                cropChildProfilePicture(activity, requestCode, result);
            } else {
                cropStudentProfilePicture(activity, result);
            }
        } else if ((requestCode == 2006 || requestCode == 2007) && resultCode == Activity.RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The request code is passed through because it decides which parent is updated: 2006
            // resolves the father's id and 2007 the mother's.
            cropParentProfilePicture(activity, requestCode, result);
        } else if (requestCode == 2003 && resultCode == Activity.RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            cropTeacherProfilePicture(activity, result);
        } else if (requestCode == 2004 && resultCode == Activity.RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            cropStaffProfilePicture(activity, result);
        } else if ((requestCode == 2005 || requestCode == 2008) && resultCode == Activity.RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Codes 2005 and 2008 both update the logged-in school user; the code only controls
            // whether the profile page is shown after the upload.
            cropSchoolUserProfilePicture(activity, requestCode, result);
        } else if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The overload without a request code updates the logged-in parent's own profile
            // rather than a parent chosen through a child or student.
            cropParentProfilePicture(activity, result);
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            AppContext.shortTermPopup("Unable to Crop selected Image !!");
        }
    }

    /**
     * Uploads the cropped image for the student selected in AppContext, used by the school app for
     * codes 2001 and 2009.
     */
    protected static void cropStudentProfilePicture(Activity activity, CropImage.ActivityResult result) {
        // The dialog is shown as not cancelable, so the user cannot close it. Every exit path
        // below must dismiss it, including the early return and both response callbacks.
        final ProgressDialog loading = ProgressDialog.show(activity, "Updating Profile Picture", "Please wait...", false, false);

        Uri resultUri = result.getUri();
        Bitmap bitmap = CommonUtil.getBitmapFromUri(activity.getContentResolver(), resultUri);
        File data = CommonUtil.getCompressedBitmapFile(activity, bitmap);
        // A null file means compression failed. The dialog is dismissed and no request is sent.
        if (data == null) {
            loading.dismiss();
            AppContext.longTermPopup("Unable to process Profile picture !!");
            return;
        }

        // The selected student is read once, before the request, and captured so the callback
        // updates that same object even if the selection changes meanwhile.
        final Child student = AppContext.getSelectedStudent();
        SchoolUserRESTClient.getInstance().setProfilePicture(UserType.CHILD, student.getId(), data, new GsonHttpResponseHandler<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
                loading.dismiss();
                // Update the Student timestamp in the Local Memory Cache
                Timestamp latestTimestamp = new Timestamp(System.currentTimeMillis());
                // The new time is written both to the selected student object and, through
                // updateTimestamp, into the cached student list. The list is re-stored so later
                // reads of either see the change.
                student.setLastModifiedTime(latestTimestamp);
                CacheItem<SimpleStudentListResponse> studentsCache = AppContext.getStudentsCache();
                // An invalid or empty cache is left alone; only the selected student object
                // carries the new time then.
                if (studentsCache.hasValidData()) {
                    SimpleStudentListResponse studentsResponse = studentsCache.getActualData();
                    studentsResponse.updateTimestamp(student, latestTimestamp);
                    AppContext.setStudentsCache(studentsResponse);
                }
                AppContext.showPage(StudentDetailsMenuHandler.class);
                AppContext.longTermPopup("Successfully updated Profile picture !!");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, SimpleResponse response) {
                loading.dismiss();
                // On failure the app still returns to the student details page, so the user leaves
                // the crop flow either way.
                AppContext.showPage(StudentDetailsMenuHandler.class);
                AppContext.longTermPopup("Unable to update Profile picture !!");
            }
        });
    }

    /**
     * Uploads a picture for a child's father or mother, chosen by requestCode 2006 or 2007, in
     * either app type.
     */
    protected static void cropParentProfilePicture(Activity activity, int requestCode, CropImage.ActivityResult result) {
        final ProgressDialog loading = ProgressDialog.show(activity, "Updating Profile Picture", "Please wait...", false, false);

        Uri resultUri = result.getUri();
        Bitmap bitmap = CommonUtil.getBitmapFromUri(activity.getContentResolver(), resultUri);
        File data = CommonUtil.getCompressedBitmapFile(activity, bitmap);
        if (data == null) {
            loading.dismiss();
            AppContext.longTermPopup("Unable to process Profile picture !!");
            return;
        }

        // The school app takes the ids from the current student details response. The parent app
        // takes them from the selected child's father or mother, each checked for null before
        // reading its id.
        Long parentId = null;
        if (AppContext.getAppType().isSchoolApp()) {
            if (requestCode == 2006) {
                parentId = AppContext.getStudentDetailsResponse().getFatherId();
            } else if (requestCode == 2007) {
                parentId = AppContext.getStudentDetailsResponse().getMotherId();
            }
        } else if (AppContext.getAppType().isParentApp()) {
            Child selectedChild = AppContext.getSelectedChild();
            if (requestCode == 2006) {
                if (selectedChild.getFather() != null) {
                    parentId = selectedChild.getFather().getId();
                }

            } else if (requestCode == 2007) {
                if (selectedChild.getMother() != null) {
                    parentId = selectedChild.getMother().getId();
                }
            }
        }

        // With no parent id, for example a child with no mother and code 2007, the dialog is
        // closed and the method returns with no upload and no popup.
        if (parentId == null) {
            loading.dismiss();
            return;
        }

        // One handler serves both clients. It keeps the parent id and request code so that, on
        // success, the parent app can refresh the matching parent's timestamp.
        ParentProfileUpdateResponseHandler handler = new ParentProfileUpdateResponseHandler(parentId, loading,requestCode );
        if (AppContext.getAppType().isSchoolApp()) {
            SchoolUserRESTClient.getInstance().setProfilePicture(UserType.PARENT, parentId, data, handler);
        } else if (AppContext.getAppType().isParentApp()) {
            ParentRESTClient.getInstance().setProfilePicture(UserType.PARENT, parentId, data, handler);
        }
    }

    // School Teacher
    protected static void cropTeacherProfilePicture(Activity activity, CropImage.ActivityResult result) {
        // Same compress-then-upload sequence as the student method, but for the teacher selected
        // in AppContext, and it refreshes the teachers cache.
        final ProgressDialog loading = ProgressDialog.show(activity, "Updating Profile Picture", "Please wait...", false, false);

        Uri resultUri = result.getUri();
        Bitmap bitmap = CommonUtil.getBitmapFromUri(activity.getContentResolver(), resultUri);
        File data = CommonUtil.getCompressedBitmapFile(activity, bitmap);
        if (data == null) {
            loading.dismiss();
            AppContext.longTermPopup("Unable to process Profile picture !!");
            return;
        }

        // Captured before the request so the callback stamps and re-caches the same teacher
        // object.
        final Teacher teacher = AppContext.getSelectedTeacher();
        SchoolUserRESTClient.getInstance().setProfilePicture(UserType.TEACHER, teacher.getId(), data, new GsonHttpResponseHandler<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
                loading.dismiss();
                // Update the Teacher in the Local Memory Cache
                Timestamp latestTimestamp = new Timestamp(System.currentTimeMillis());
                teacher.setLastModifiedTime(latestTimestamp);
                CacheItem<TeachersResponse> teachersCache = AppContext.getTeachersCache();
                if (teachersCache.hasValidData()) {
                    TeachersResponse teachersResponse = teachersCache.getActualData();
                    // Unlike the student path, the whole teacher object is handed to the cached
                    // response after its time is set, and the response is then stored back.
                    teachersResponse.updateTeacher(teacher);
                    AppContext.setTeachersCache(teachersResponse);
                }
                AppContext.showPage(TeachersDetailsMenuHandler.class);
                AppContext.longTermPopup("Successfully updated Profile picture !!");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, SimpleResponse response) {
                loading.dismiss();
                AppContext.showPage(TeachersDetailsMenuHandler.class);
                AppContext.longTermPopup("Unable to update Profile picture !!");
            }
        });
    }

    // School Staff
    protected static void cropStaffProfilePicture(Activity activity, CropImage.ActivityResult result) {
        // Handles crop code 2004 for the staff member selected in AppContext, following the same
        // steps as the teacher method against the staff cache.
        final ProgressDialog loading = ProgressDialog.show(activity, "Updating Profile Picture", "Please wait...", false, false);

        Uri resultUri = result.getUri();
        Bitmap bitmap = CommonUtil.getBitmapFromUri(activity.getContentResolver(), resultUri);
        File data = CommonUtil.getCompressedBitmapFile(activity, bitmap);
        if (data == null) {
            loading.dismiss();
            AppContext.longTermPopup("Unable to process Profile picture !!");
            return;
        }

        // Captured before the request; the success callback sets its modified time and passes it
        // to the cached staff list.
        final SchoolUser selectedSchoolUser = AppContext.getSelectedStaff();
        SchoolUserRESTClient.getInstance().setProfilePicture(UserType.SCHOOL_STAFF, selectedSchoolUser.getId(), data, new GsonHttpResponseHandler<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
                loading.dismiss();
                // Update the Staff member in the Local Memory Cache
                Timestamp latestTimestamp = new Timestamp(System.currentTimeMillis());
                selectedSchoolUser.setLastModifiedTime(latestTimestamp);
                CacheItem<SchoolUsersResponse> staffCache = AppContext.getStaffCache();
                // The cache is only touched when it holds valid data; otherwise only the captured
                // object is updated.
                if (staffCache.hasValidData()) {
                    SchoolUsersResponse teachersResponse = staffCache.getActualData();
                    teachersResponse.updateSchoolUser(selectedSchoolUser);
                    AppContext.setStaffCache(teachersResponse);
                }
                AppContext.showPage(StaffDetailsMenuHandler.class);
                AppContext.longTermPopup("Successfully updated Profile picture !!");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, SimpleResponse response) {
                loading.dismiss();
                AppContext.showPage(StaffDetailsMenuHandler.class);
                AppContext.longTermPopup("Unable to update Profile picture !!");
            }
        });
    }

    // Logged-in school user
    protected static void cropSchoolUserProfilePicture(Activity activity, final int requestCode, CropImage.ActivityResult result) {
        // Uploads for the signed-in school user, whose user type and id come from the cached
        // profile, so the same method works for any user type.
        final ProgressDialog loading = ProgressDialog.show(activity, "Updating Profile Picture", "Please wait...", false, false);

        Uri resultUri = result.getUri();
        Bitmap bitmap = CommonUtil.getBitmapFromUri(activity.getContentResolver(), resultUri);
        File data = CommonUtil.getCompressedBitmapFile(activity, bitmap);
        if (data == null) {
            loading.dismiss();
            AppContext.longTermPopup("Unable to process Profile picture !!");
            return;
        }

        SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
        GenericUser fSchoolUser = schoolUserProfile.getSchoolUser();
        // Final aliases let the anonymous handler capture the profile and user. The user is
        // mutated in place and the enclosing profile is re-cached.
        final SchoolUserProfile finalSchoolUserProfile = schoolUserProfile;
        final GenericUser finalSchoolUser = fSchoolUser;
        SchoolUserRESTClient.getInstance().setProfilePicture(fSchoolUser.getUserType(), fSchoolUser.getUserId(), data, new GsonHttpResponseHandler<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
                loading.dismiss();
                // Update the School User in the Local Memory Cache
                Timestamp latestTimestamp = new Timestamp(System.currentTimeMillis());
                finalSchoolUser.setLastModifiedTime(latestTimestamp);
                // The whole profile is stored again because its user object was changed in place
                // just before.
                AppContext.setSchoolUserProfileCache(finalSchoolUserProfile);
                UserDetails userDetails = AppContext.getUserDetails();
                if(userDetails != null) {
                    // The image URL is built after the timestamp is set, so it comes from the
                    // updated user, and it is only pushed when user details exist.
                    String imageUrl = SchoolUserRESTClient.getInstance().getSchoolUserImageUrl(finalSchoolUser);
                    userDetails.updateProfileImageUrl(imageUrl);
                }
                // Only code 2005 moves to the profile page; after 2008 the current page stays as
                // it is, on success and on failure alike.
                if (requestCode == 2005) {
                    AppContext.showPage(ProfileMenuHandler.class);
                }
                AppContext.longTermPopup("Successfully updated Profile picture !!");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, SimpleResponse response) {
                loading.dismiss();
                if (requestCode == 2005) {
                    AppContext.showPage(ProfileMenuHandler.class);
                }
                AppContext.longTermPopup("Unable to update Profile picture !!");
            }
        });
    }

    /**
     * Handles code 2002, the signed-in parent's own picture, always through the parent REST
     * client.
     */
    protected static void cropParentProfilePicture(Activity activity, CropImage.ActivityResult result) {
        final ProgressDialog loading = ProgressDialog.show(activity, "Updating Profile Picture", "Please wait...", false, false);

        Uri resultUri = result.getUri();
        Bitmap bitmap = CommonUtil.getBitmapFromUri(activity.getContentResolver(), resultUri);
        File data = CommonUtil.getCompressedBitmapFile(activity, bitmap);
        if (data == null) {
            loading.dismiss();
            AppContext.longTermPopup("Unable to process Profile picture !!");
            return;
        }

        final ParentProfile parentProfile = AppContext.getParentProfile();
        ParentRESTClient.getInstance().setProfilePicture(UserType.PARENT, parentProfile.getParent().getId(), data, new GsonHttpResponseHandler<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
                loading.dismiss();
                // updateModifiedTimestamp returns the updated Parent. A null return skips the
                // image URL update, but the profile is still re-cached.
                Parent parent = parentProfile.updateModifiedTimestamp(parentProfile.getParent().getId());
                AppContext.setParentProfileCache(parentProfile);
                UserDetails userDetails = AppContext.getUserDetails();
                if(parent != null && userDetails != null) {
                    String imageUrl = ParentRESTClient.getInstance().getParentImageUrl(parent);
                    userDetails.updateProfileImageUrl(imageUrl);
                }
                // No page change happens here on success or failure; only the popup reports the
                // outcome.
                AppContext.longTermPopup("Successfully updated Profile picture !!");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, SimpleResponse response) {
                loading.dismiss();
                AppContext.longTermPopup("Unable to update Profile picture !!");
            }
        });

    }

    /**
     * Parent app path for codes 2001 and 2009. It uploads the selected child's picture and
     * refreshes the child entry in the cached parent profile.
     */
    protected static void cropChildProfilePicture(Activity activity, final int requestCode, CropImage.ActivityResult result) {
        final ProgressDialog loading = ProgressDialog.show(activity, "Updating Profile Picture", "Please wait...", false, false);

        Uri resultUri = result.getUri();
        Bitmap bitmap = CommonUtil.getBitmapFromUri(activity.getContentResolver(), resultUri);
        File data = CommonUtil.getCompressedBitmapFile(activity, bitmap);
        if (data == null) {
            loading.dismiss();
            AppContext.longTermPopup("Unable to process Profile picture !!");
            return;
        }

        final Child child = AppContext.getSelectedChild();
        ParentRESTClient.getInstance().setProfilePicture(UserType.CHILD, child.getId(), data, new GsonHttpResponseHandler<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
                loading.dismiss();
                // Update the Child timestamp in the Local Memory Cache
                ParentProfile parentProfile = AppContext.getParentProfile();
                // The child's timestamp is refreshed inside the cached parent profile, which is
                // then re-stored. The sub-profile image URL is recomputed from the captured child.
                parentProfile.updateChildModifiedTimestamp(child);
                AppContext.setParentProfileCache(parentProfile);
                UserDetails userDetails = AppContext.getUserDetails();
                if(userDetails != null) {
                    String imageUrl = ParentRESTClient.getInstance().getChildImageUrl(child);
                    userDetails.updateSubProfileImageUrl(imageUrl);
                }
                // Code 2009 shows page 2 and any other code, here 2001, shows page 1. On failure
                // no page change is made.
                if (requestCode == 2009) {
                    AppContext.showPage(2);
                } else {
                    AppContext.showPage(1);
                }
                AppContext.longTermPopup("Successfully updated Profile picture !!");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, SimpleResponse response) {
                loading.dismiss();
                AppContext.longTermPopup("Unable to update Profile picture !!");
            }
        });
    }

    /**
     * Response handler for uploads of a child's father or mother. It carries the dialog, parent id
     * and request code that the anonymous handlers would otherwise capture.
     */
    private static class ParentProfileUpdateResponseHandler extends GsonHttpResponseHandler<SimpleResponse> {
        private ProgressDialog loading = null;
        private int requestCode;
        private Long parentId;
        public ParentProfileUpdateResponseHandler(Long parentId, ProgressDialog loading, int requestCode) {
            super(SimpleResponse.class);
            this.parentId = parentId;
            this.loading = loading;
            this.requestCode = requestCode;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
            loading.dismiss();
            // The school app only returns to student details. It does not touch cached parent
            // data, because the parent id there came from the student details response.
            if(AppContext.getAppType().isSchoolApp()) {
                if(requestCode == 2006 || requestCode == 2007) {
                    AppContext.showPage(StudentDetailsMenuHandler.class);
                }
            } else if(AppContext.getAppType().isParentApp()) {
                // In the parent app the matching parent's timestamp is refreshed in the cached
                // profile. The profile image URL is updated only if both the parent and user
                // details are present.
                if(requestCode == 2006 || requestCode == 2007) {
                    ParentProfile parentProfile = AppContext.getParentProfile();
                    Parent parent = parentProfile.updateModifiedTimestamp(parentId);
                    AppContext.setParentProfileCache(parentProfile);
                    UserDetails userDetails = AppContext.getUserDetails();
                    if(parent != null && userDetails != null) {
                        String imageUrl = ParentRESTClient.getInstance().getParentImageUrl(parent);
                        userDetails.updateProfileImageUrl(imageUrl);
                    }
                    // The fully qualified name is needed because the schooluser ProfileMenuHandler
                    // is already imported under the same simple name.
                    AppContext.showPage(com.norneto.schools.parent.menu.handlers.ProfileMenuHandler.class);
                }
            }
            AppContext.longTermPopup("Successfully updated Profile picture !!");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, SimpleResponse response) {
            loading.dismiss();
            // On failure the page is chosen by app type alone, without checking the request code,
            // unlike the success path.
            if(AppContext.getAppType().isSchoolApp()) {
                AppContext.showPage(StudentDetailsMenuHandler.class);
            } else if(AppContext.getAppType().isParentApp()) {
                AppContext.showPage(com.norneto.schools.parent.menu.handlers.ProfileMenuHandler.class);
            }
            AppContext.longTermPopup("Unable to update Profile picture !!");
        }
    }
}
