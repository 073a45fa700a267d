/*
 * Handles push messages by reading the "message" extra as JSON into a ParentNotification and
 * sending it down either the school-user path or the parent path. Both paths first check that the
 * notification targets the profile cached in AppContext. They then expire matching cached data or
 * refresh it through synchronous REST calls, whose response handlers write the results back into
 * AppContext. They finish by posting a local notification and broadcasting to the main activity.
 * Remote-logout notifications instead clear the cached user data and only broadcast. The wake lock
 * taken by GcmBroadcastReceiver is released at the end of onHandleIntent.
 */
package com.norneto.schools.parent;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.norneto.schools.common.modal.DailyDiaryNotification;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.notification.NotificationProcessor;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.LoginResponse;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.parent.modal.ParentProfile;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.parent.utils.NotificationUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.DashboardResponse;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import java.util.List;

import org.apache.http.Header;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} holds a partial wake lock for this service
 * while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
@Deprecated
public class GCMNotificationIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    /**
     * IntentService uses the given name for its worker thread, which runs onHandleIntent for each
     * queued intent one at a time.
     */
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    public static final String TAG = "GCMNotifService";

    private NotificationManager mNotificationManager;

    /**
     * Runs on the worker thread, so the synchronous REST calls made further down block only this
     * thread. Only MESSAGE_TYPE_MESSAGE leads to processing. Send-error, deleted and unrecognised
     * types fall straight through to the wake lock release.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                // Ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // If it's a regular GCM message, do some work.
                processNotification(String.valueOf(extras.get("message")));
                // Logged only after processNotification returns, so the whole bundle is printed
                // after any cache changes and notifications it caused.
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Carries no notification data beyond the given text. Each caller first hands the notification
     * over through AppContext.setParentNotification, and the receiver can read it from there.
     */
    protected void notifyMainActivity(Context context, String message) {
        Intent intent = new Intent(AppContext.getMainActivityBroadcastReceiver());
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /**
     * School-user validity is tested first, so a notification that passes both checks is handled
     * only as a school-user notification.
     */
    protected void processNotification(String message) {
        Gson gson = GsonUtil.buildGson();
        // A missing "message" extra arrives here as the four-character string "null" from
        // String.valueOf. Gson parses that to a null object, which the check below discards.
        ParentNotification parentNotification = gson.fromJson(message, ParentNotification.class);
        if (parentNotification == null) {
            return;
        }
        if (parentNotification.isValidSchoolNotification()) {
            processSchoolUserNotification(parentNotification);
        } else if (parentNotification.isValidParentNotification()) {
            processParentNotification(parentNotification);
        }
    }

    /**
     * Stores the notification in AppContext before publishing, so the broadcast receiver can find
     * it. When the message text is empty, no system notification is posted, but the broadcast is
     * still sent.
     */
    protected void sendLocalNotification(ParentNotification parentNotification) {
        AppContext.setParentNotification(parentNotification);
        // Post notification of received message.
        if (StringUtil.hasText(parentNotification.getMessage())) {
            Log.d(TAG, "Preparing to send notification...: " + parentNotification.getMessage());
            NotificationUtil.publishNotification(this, parentNotification.getMessage(), parentNotification);
            Log.d(TAG, "Notification sent successfully.");
        }
        notifyMainActivity(this, "test");
    }

    /**
     * Profile-update and remote-logout types end early without a local notification. All other
     * types, including a null type, reach the per-child cache handling and then
     * sendLocalNotification. Any exception is logged and swallowed, so the user sees no local
     * notification for that message.
     */
    protected void processParentNotification(ParentNotification parentNotification) {
        try {
            ParentProfile parentProfile = AppContext.getParentProfile();
            Long parentId = null;
            if (parentProfile != null && parentProfile.getParent() != null) {
                parentId = parentProfile.getParent().getId();
            }
            // Both ids must be present and equal. For example, cached parent 42 with notification
            // parent 42 passes, while 42 against 7, or a null on either side, is logged and
            // dropped.
            if (parentId != null && parentNotification.getParentId() != null) {
                if (!parentId.equals(parentNotification.getParentId())) {
                    Log.i(TAG, "Unexpected notification for parentId=" + parentId + ", but found parentId=" + parentNotification.getParentId());
                    return;
                }
            } else {
                Log.i(TAG, "Unexpected notification for parentId=" + parentId + ", but found parentId=" + parentNotification.getParentId());
                return;
            }

            if (parentNotification.getNotificationType() != null) {
                if (parentNotification.getNotificationType().isProfileUpdate()) {
                    // Get profile updates
                    ParentRESTClient.getInstance().getParentProfileSync(parentProfile.getParent().getId(), new ParentProfileResponseHandler());
                    // Written once getParentProfileSync returns. ParentProfileResponseHandler
                    // caches the fetched profile on success.
                    Logger.debug("norneto.p.RESTClient", "Parent profile updated successfully !!");
                    return;
                } else if (parentNotification.getNotificationType().isRemoteLogout()) {
                    // Clear everything
                    AppContext.deleteParentCache();
                    // The notification is stored after the parent cache is cleared, and the main
                    // activity is then told by broadcast. No system notification is posted for a
                    // logout.
                    AppContext.setParentNotification(parentNotification);
                    notifyMainActivity(this, "test");
                    return;
                } else if (parentNotification.getNotificationType().isMessenger()) {
                    // No processing required
                }
            }

            // Children named in the notification take priority. For example, childIds [3, 5]
            // limits the work to those two children, while a null or empty list falls back to
            // every child in the cached profile.
            List<Long> childIds;
            if (parentNotification.getChildIds() != null && !parentNotification.getChildIds().isEmpty()) {
                childIds = parentNotification.getChildIds();
            } else {
                childIds = AppContext.getParentProfile().getChildIds();
            }
            if (childIds != null && childIds.size() > 0) {
                // Galleries expire one list cache that has no child key, so it is expired again on
                // each pass. Documents and videos expire per-child caches. Every other type except
                // app upgrade refreshes that child's dashboard synchronously, including the
                // messenger type skipped above. Each refresh gets its own handler keyed by the
                // child id.
                for (Long childId : childIds) {
                    if (parentNotification.getNotificationType() != null) {
                        if (parentNotification.getNotificationType().isGalleries()) {
                            AppContext.expireGalleryListCache();
                        } else if (parentNotification.getNotificationType().isDocuments()) {
                            AppContext.expireStudentDocumentsCache(childId);
                        } else if (parentNotification.getNotificationType().isVideos()) {
                            AppContext.expireStudentVideosCache(childId);
                        } else if (parentNotification.getNotificationType().isAppUpgrade()) {
                            // No processing required
                        } else {
                            // Refresh Dashboard synchronously
                            ParentRESTClient.getInstance().getDashboardSync(childId, parentId, parentProfile.getLastSyncTime(), true, new DashboardResponseHandler(childId));
                        }
                    }
                }
            }

            // Reached after the cache work for every type that did not return early. This includes
            // a null notification type, for which the loop above does nothing.
            sendLocalNotification(parentNotification);
        } catch (Exception e) {
            Log.e(TAG, "Error processing parentNotification=" + parentNotification);
        }
    }

    /**
     * Messenger notifications go to NotificationProcessor before any identity or null-field check.
     * Other notifications need a type, a user type and a user id. The logged-in school user's id
     * must then equal the notification's user id. Exceptions are logged and swallowed, so no local
     * notification follows a failure.
     */
    protected void processSchoolUserNotification(ParentNotification parentNotification) {
        if (parentNotification.getNotificationType() != null && parentNotification.getNotificationType().isMessenger()) {
            NotificationProcessor.processMessengerNotification(this, parentNotification);
            return;
        }
        if (parentNotification.getNotificationType() == null || parentNotification.getUserType() == null || parentNotification.getUserId() == null) {
            return;
        }
        try {
            SchoolUserProfile userProfile = AppContext.getSchoolUserProfile();
            GenericUser loggedInUser = null;
            if (userProfile != null) {
                loggedInUser = userProfile.getSchoolUser();
            }
            // Dropped when no school user is cached, or the ids differ. For example, logged-in
            // user 10 ignores a notification for user 11.
            if (loggedInUser == null || loggedInUser.getUserId() == null || !loggedInUser.getUserId().equals(parentNotification.getUserId())) {
                Log.i(TAG, "Unexpected notification for School User, but found userType=" + parentNotification.getUserType() + "; userId=" + parentNotification.getUserId());
                return;
            }
            // Logout clears the school-user cache, stores the notification and broadcasts, and it
            // skips the local notification.
            if (parentNotification.getNotificationType().isRemoteLogout()) {
                // Clear everything
                AppContext.deleteSchoolUserCache();
                AppContext.setParentNotification(parentNotification);
                notifyMainActivity(this, "test");
                return;
            }
            // Each type expires one cache. Note the mappings that differ by name: subjects expire
            // the departments cache, and classes expire the school stats cache.
            if (parentNotification.getNotificationType().isAppUpgrade()) {
                // No processing required
            } else if (parentNotification.getNotificationType().isGalleries()) {
                AppContext.expireGalleryListCache();
            } else if (parentNotification.getNotificationType().isDocuments()) {
                AppContext.expireSchoolDocumentsCache(loggedInUser);
            } else if (parentNotification.getNotificationType().isVideos()) {
                AppContext.expireSchoolVideosCache(loggedInUser);
            } else if (parentNotification.getNotificationType().isSuggestions()) {
                AppContext.expireSuggestionsCache();
            } else if (parentNotification.getNotificationType().isSurveys()) {
                AppContext.expireSurveysCache();
            } else if (parentNotification.getNotificationType().isHolidays()) {
                AppContext.expireSchoolHolidaysCache();
            } else if (parentNotification.getNotificationType().isEvents()) {
                AppContext.expireSchoolEventsCache();
            } else if (parentNotification.getNotificationType().isLeaves()) {
                AppContext.expireStudentLeavesCache();
            } else if (parentNotification.getNotificationType().isThoughtForTheDay()) {
                AppContext.expireThoughtForTheDayCache();
            } else if (parentNotification.getNotificationType().isNotifications()) {
                AppContext.expireSchoolNotificationsCache();
            } else if (parentNotification.getNotificationType().isTeachers()) {
                AppContext.expireTeachersCache();
            } else if (parentNotification.getNotificationType().isStaff()) {
                AppContext.expireStaffCache();
            } else if (parentNotification.getNotificationType().isStudents()) {
                AppContext.expireStudentsCache();
            } else if (parentNotification.getNotificationType().isSubjects()) {
                AppContext.expireDepartmentsCache();
            } else if (parentNotification.getNotificationType().isClasses()) {
                AppContext.expireSchoolStatsCache();
            } else if (parentNotification.getNotificationType().isDailyDiary()) {
                // The class work cache is expired only when the payload parses and carries a
                // registered class id. Otherwise nothing is expired for a daily diary
                // notification.
                DailyDiaryNotification dailyDiaryNotification = AppContext.parsePayload(parentNotification, DailyDiaryNotification.class);
                if (dailyDiaryNotification != null && dailyDiaryNotification.getRegisteredClassId() != null) {
                    AppContext.expireRegisteredClassWorkCache(dailyDiaryNotification.getRegisteredClassId());
                }
            }
            // Holidays and events are expired above and also refresh the school-user dashboard at
            // once, using the cached profile's last sync time.
            if (parentNotification.getNotificationType().isHolidays() || parentNotification.getNotificationType().isEvents()) {
                // Refresh Dashboard synchronously
                SchoolUserRESTClient.getInstance().getDashboardSync(loggedInUser.getUserType(), loggedInUser.getUserId(), userProfile.getLastSyncTime(), true, new SchoolUserDashboardResponseHandler());
            }
            // Reached for every non-logout type that passed the identity check, even when no cache
            // matched its type.
            sendLocalNotification(parentNotification);
        } catch (Exception e) {
            Log.e(TAG, "Error processing parentNotification=" + parentNotification);
        }
    }

    /**
     * Caches a successful dashboard response for the school user. Failures are ignored, so nothing
     * is written to the cache.
     */
    private static class SchoolUserDashboardResponseHandler extends GsonHttpResponseHandler<DashboardResponse> {

        private SchoolUserDashboardResponseHandler() {
            super(DashboardResponse.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DashboardResponse response) {
            AppContext.cacheSchoolUserDashboardResponse(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, DashboardResponse response) {
            // Do nothing
        }
    }

    /**
     * Used for synchronous profile refreshes. A success caches the response as the parent profile,
     * and a failure is only logged.
     */
    public static class ParentProfileResponseHandler extends GsonHttpResponseHandler<LoginResponse> {
        public ParentProfileResponseHandler() {
            super(LoginResponse.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginResponse response) {
            Logger.debug("norneto.p.RESTClient", "Received parent profile successfully !!");
            AppContext.cacheParentProfileResponse(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, LoginResponse response) {
            Logger.error("norneto.p.RESTClient", "Unable to get parent profile updates !!");
        }
    }

    /**
     * One instance is created per child in the refresh loop. It keeps the child id so the response
     * can be cached under that child.
     */
    private static class DashboardResponseHandler extends GsonHttpResponseHandler<com.norneto.schools.parent.modal.DashboardResponse> {

        /**
         * Needed because the dashboard response is cached per child, and the response itself is
         * not used to identify the child.
         */
        private Long childId;

        private DashboardResponseHandler(Long childId) {
            super(com.norneto.schools.parent.modal.DashboardResponse.class);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, com.norneto.schools.parent.modal.DashboardResponse response) {
            Log.d(TAG, "Received dashboard response for childId=" + childId);
            AppContext.cacheParentDashboardResponse(childId, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, com.norneto.schools.parent.modal.DashboardResponse response) {
            // Do nothing
        }
    }

}
