/*
 * Builds URLs and sends HTTP requests to a school server's parent API, through one shared
 * instance. Each request method takes parameters from its arguments and from AppContext (school
 * id, parent token). It gets a client from getAsyncHttpClient or getSyncHttpClient, which reset
 * the shared headers, resolves the path with getAbsoluteUrl or getMessengerUrl, and leaves the
 * response to the caller's handler. Login and OTP methods store a SchoolContext in AppContext
 * before any URL is built, because newSchoolUrl reads it in the generic app. The download methods
 * only return URL strings and send nothing.
 */
package com.norneto.schools.parent.client;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.norneto.schools.framework.client.BaseRESTClient;
import com.norneto.schools.framework.modal.OTPContext;
import com.norneto.schools.framework.modal.RegisterDeviceRequest;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.framework.webview.RedirectContext;
import com.norneto.schools.messenger.model.ChatMessageRequest;
import com.norneto.schools.messenger.model.ChatRoomRequest;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.LeaveType;
import com.norneto.schools.parent.modal.LogMessage;
import com.norneto.schools.parent.modal.StudentLeave;
import com.norneto.schools.parent.modal.SurveyResultHolder;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.EncryptionUtil;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.schooluser.modal.SchoolContext;
import com.norneto.schools.schooluser.modal.StudentRestForm;
import com.norneto.schools.schooluser.modal.UserType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;

/**
 * Every request goes through the same asyncHttpClient and syncHttpClient fields. Headers one
 * method adds stay on that client until one of the two getters below replaces or removes them.
 */
public class ParentRESTClient extends BaseRESTClient implements Constants {

    /**
     * Created eagerly when the class loads. getInstance always returns this one object, so all
     * callers share its clients and their header state.
     */
    private static final ParentRESTClient instance = new ParentRESTClient();

    public static ParentRESTClient getInstance() {
        return instance;
    }

    @Override
    public StringBuilder newSchoolUrl() {
        if(AppContext.isGenericApp()) {
            SchoolContext schoolContext = AppContext.getSchoolContextCache().getActualData();
            StringBuilder genericUrl = new StringBuilder("https://").append(getSchoolDomainUrl(schoolContext.getSchoolCode()));
            return genericUrl;
        }
        return super.newSchoolUrl();
    }

    @Override
    protected String getAbsoluteUrl(String relativeUrl) {
        // Appends the API prefix and the relative path to the builder from newSchoolUrl. A
        // relative path may already carry its own query, as in
        // "/device/register.json?firebase=true". Example: "/login.json" becomes base +
        // PARENT_REST_API_PREFIX + "/login.json".
        StringBuilder builder = newSchoolUrl();
        builder = builder.append(PARENT_REST_API_PREFIX).append(relativeUrl);

        String getUrl = builder.toString();

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + getUrl);

        return getUrl;
    }

    /**
     * Builds the query string from QP pairs and leaves out any pair whose canIgnore is true.
     * Callers use it where the body is a file or JSON, so these values travel in the URL. Keys and
     * values are joined in their string forms, with no escaping in this method. Example:
     * schoolId=3, an ignored pair, then userId=9 give base + prefix + path +
     * "?schoolId=3&userId=9".
     */
    protected String getAbsoluteUrl(String relativeUrl, QP... qps) {
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<qps.length;i++) {
            QP qp = qps[i];
            if (!qp.canIgnore()) {
                // A separator goes only before the second and later kept pairs, so skipped pairs
                // leave no leading or doubled "&".
                if (builder.length() > 0) {
                    builder.append("&");
                }

                builder.append(qp.getKey()).append("=").append(qp.getValue());
            }
        }
        StringBuilder builder2 = newSchoolUrl();
        // The "?" is added only when at least one pair was kept; with none, the URL is just base +
        // prefix + path.
        builder2 = builder2.append(PARENT_REST_API_PREFIX).append(relativeUrl).append(builder.length() > 0 ? "?" + builder.toString() : "");

        String getUrl = builder2.toString();

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + getUrl);

        return getUrl;
    }

    /**
     * Returns a URL for showing a video rather than sending a request. The path already includes
     * PARENT_REST_API_PREFIX, so it is appended straight to the base instead of going through
     * getAbsoluteUrl.
     */
    public String getVideoContent(Long videoId, String schoolVideoUrl) {
        RedirectContext redirectContext = new RedirectContext();
        redirectContext.setSchoolVideoId(videoId);
        redirectContext.setSchoolVideoUrl(schoolVideoUrl);

        String relativeUrl = PARENT_REST_API_PREFIX + "/child/videos/show.json";

        StringBuilder builder = newSchoolUrl();
        builder = builder.append(relativeUrl);

        // The result is what RedirectContext.redirect makes of the show URL together with the
        // video id and URL set above, not the show URL itself.
        String getUrl = redirectContext.redirect(builder.toString());

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + getUrl);

        return getUrl;
    }

    /**
     * Builds a download URL only; nothing is sent here and the caller opens it. The document id is
     * concatenated into the query as given.
     */
    public String getDocumentContent(String documentId) {
        StringBuilder builder = newSchoolUrl();
        builder = builder.append(PARENT_REST_API_PREFIX).append("/child/documents/download.json?schoolDocumentId=" + documentId);

        String downloadUrl = builder.toString();

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + downloadUrl);

        return downloadUrl;
    }

    /**
     * Same pattern for a daily diary attachment. String concatenation turns a null Long into the
     * text "null", which then reaches the server as that text.
     */
    public String getDocumentContent(Long studentWorkId, Long attachmentId) {
        StringBuilder builder = newSchoolUrl();
        builder = builder.append(PARENT_REST_API_PREFIX).append("/child/dailydiary/attachment/download.json?studentWorkId=" + studentWorkId + "&attachmentId=" + attachmentId);

        String downloadUrl = builder.toString();

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + downloadUrl);

        return downloadUrl;
    }

    /**
     * URL for an attachment the child submitted, as opposed to the work item's own attachment
     * above. The student id goes out under the name childId.
     */
    public String getSubmittedDocumentContent(Long studentWorkId, Long studentId, Long attachmentId) {
        StringBuilder builder = newSchoolUrl();
        builder = builder.append(PARENT_REST_API_PREFIX).append("/child/dailydiary/submission/attachment/download.json?studentWorkId=" + studentWorkId + "&childId=" + studentId + "&attachmentId=" + attachmentId);

        String downloadUrl = builder.toString();

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + downloadUrl);

        return downloadUrl;
    }

    /**
     * Receipt URL for one fee transaction. getConsolidatedFeeReceipt uses the same export path
     * without studentFeeTransactionId.
     */
    public String getFeeReceipt(Long studentId, Long studentFeeTransactionId) {
        StringBuilder builder = newSchoolUrl();
        builder = builder.append(PARENT_REST_API_PREFIX).append("/child/fee/export.json?childId=" + studentId + "&studentFeeTransactionId=" + studentFeeTransactionId );

        String downloadUrl = builder.toString();

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + downloadUrl);

        return downloadUrl;
    }

    /**
     * Same export path as getFeeReceipt, with only childId in the query.
     */
    public String getConsolidatedFeeReceipt(Long studentId) {
        StringBuilder builder = newSchoolUrl();
        builder = builder.append(PARENT_REST_API_PREFIX).append("/child/fee/export.json?childId=" + studentId);

        String downloadUrl = builder.toString();

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + downloadUrl);

        return downloadUrl;
    }

    /**
     * Uses the itc export path under fee and is keyed by child only.
     */
    public String getTaxCertificateReceipt(Long studentId) {
        StringBuilder builder = newSchoolUrl();
        builder = builder.append(PARENT_REST_API_PREFIX).append("/child/fee/itc/export.json?childId=" + studentId);

        String downloadUrl = builder.toString();

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + downloadUrl);

        return downloadUrl;
    }

    /**
     * Download URL for one assessment of one child. getAssessmentDetails instead sends a request
     * to view.json.
     */
    public String getStudentAssessment(Long studentId, Long assessmentId) {
        StringBuilder builder = newSchoolUrl();
        builder = builder.append(PARENT_REST_API_PREFIX).append("/child/assessment/export.json?childId=" + studentId + "&assessmentId=" + assessmentId );

        String downloadUrl = builder.toString();

        Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + downloadUrl);

        return downloadUrl;
    }

    /**
     * Returns a new map on each call, holding only the JWT header with the current parent token.
     * Callers can add to it without touching the shared clients.
     */
    public Map<String,String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-norneto-jwt", AppContext.getParentToken());
        return headers;
    }

    /**
     * Called at the start of most request methods. It re-reads the parent token each time, so a
     * token set after login is used by the next request without rebuilding the client.
     */
    @Override
    protected AsyncHttpClient getAsyncHttpClient() {
        // The headers are replaced, not cleared first: a request still going out on the client's
        // thread reads them, and must not find the token gone. Only a password change adds another.
        asyncHttpClient.removeHeader("x-norneto-password");
        asyncHttpClient.addHeader("x-norneto-app", LogExceptionHandler.getAppDebugInfo());
        asyncHttpClient.addHeader("x-norneto-jwt", AppContext.getParentToken());
        // Content-Type is set on the client as well; the post methods also pass a content type
        // with each request.
        asyncHttpClient.addHeader("Content-Type", "application/json");
        return asyncHttpClient;
    }

    /**
     * Unlike the async client, all headers are removed first, so login, password and OTP headers
     * from a previous call never carry over. Callers must add their own headers after this call,
     * because any added before it are wiped.
     */
    @Override
    protected SyncHttpClient getSyncHttpClient() {
        syncHttpClient.removeAllHeaders();
        syncHttpClient.addHeader("x-norneto-app", LogExceptionHandler.getAppDebugInfo());
        String parentToken = AppContext.getParentToken();
        // The JWT header is added only when StringUtil.hasText accepts the token, so requests made
        // before a token exists go out without it.
        if(StringUtil.hasText(parentToken)) {
            syncHttpClient.addHeader("x-norneto-jwt", parentToken);
        }
        syncHttpClient.addHeader("Content-Type", "application/json");
        return syncHttpClient;
    }

    // Uses the shared async client as it is, without resetting its headers.
    public void schoolIntro(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("schoolUrl", AppContext.getSchoolDomain());
        // The URL still goes through newSchoolUrl, so in the generic app the SchoolContext cache
        // must already be set.
        String getUrl = getAbsoluteUrl("/school/intro.json");
        asyncHttpClient.get(getUrl, params, responseHandler);
    }

    /**
     * Login for the non-generic app. The school is given by AppContext.getSchoolDomain, and the
     * credentials travel as headers on the sync client, so the call completes on the calling
     * thread.
     */
    public void parentLogin(String userName, String password, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolUrl", AppContext.getSchoolDomain());

        // The client is fetched first because getSyncHttpClient removes all headers; login headers
        // added before it would be lost.
        SyncHttpClient syncHttpClient = getSyncHttpClient();
        syncHttpClient.addHeader("x-norneto-login-id", userName);
        // The password passes through EncryptionUtil.encrypt3des before it goes into the header.
        syncHttpClient.addHeader("x-norneto-password", EncryptionUtil.encrypt3des(password));
        String getUrl = getAbsoluteUrl("/login.json");
        syncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Overload without OTP. Passing null means the password is always sent through encrypt3des.
     */
    public void parentLogin(String genericSchoolCode, UserType userType, String userName, String password, AsyncHttpResponseHandler responseHandler) {
        parentLogin(genericSchoolCode, userType, userName, password, null, responseHandler);
    }

    public void parentLogin(String genericSchoolCode, UserType userType, String userName, String password, OTPContext otpContext, AsyncHttpResponseHandler responseHandler) {
        // The school code is normalised by formatSchoolCode, and that same value feeds both the
        // cached SchoolContext and the schoolUrl parameter.
        String schoolCode = formatSchoolCode(genericSchoolCode);

        // This must come before getAbsoluteUrl, because in the generic app newSchoolUrl reads the
        // school code from this cache and the request then goes to that school. It also replaces
        // any SchoolContext cached by an earlier attempt.
        AppContext.setSchoolContextCache(new SchoolContext(schoolCode, userType, userName));

        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolUrl", getSchoolDomainUrl(schoolCode));
        // The user type goes in the query, under a parameter named like a header.
        requestParams.put("x-norneto-login-user", userType.name());

        SyncHttpClient syncHttpClient = getSyncHttpClient();
        syncHttpClient.addHeader("x-norneto-login-id", userName);
        // With an OTP context, the password is sent exactly as given, together with the context
        // key; without one, it is encrypted. Example: otpContext null and password p send
        // encrypt3des(p).
        if(otpContext != null) {
            syncHttpClient.addHeader("x-norneto-password", password);
            syncHttpClient.addHeader("x-norneto-otp-ctx", otpContext.getOtpContextKey());
        } else {
            syncHttpClient.addHeader("x-norneto-password", EncryptionUtil.encrypt3des(password));
        }
        String getUrl = getAbsoluteUrl("/login.json");
        syncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Requests an OTP for the given login id. It caches the SchoolContext and sets the school
     * parameters as the generic login does, but adds no password header.
     */
    public void getParentOTP(String genericSchoolCode, UserType userType, String userName, AsyncHttpResponseHandler responseHandler) {
        String schoolCode = formatSchoolCode(genericSchoolCode);

        AppContext.setSchoolContextCache(new SchoolContext(schoolCode, userType, userName));

        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolUrl", getSchoolDomainUrl(schoolCode));
        requestParams.put("x-norneto-login-user", userType.name());

        SyncHttpClient syncHttpClient = getSyncHttpClient();
        syncHttpClient.addHeader("x-norneto-login-id", userName);

        String getUrl = getAbsoluteUrl("/login/password/otp.json");
        syncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * School and parent ids come from the OTP context rather than from AppContext.getSchool, which
     * the methods used after login rely on. The context key goes as a header.
     */
    public void validateParentOTP(OTPContext otpContext, String otpCode, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", otpContext.getSchoolId());
        requestParams.put("parentId", otpContext.getUserId());
        requestParams.put("otp", otpCode);

        SyncHttpClient syncHttpClient = getSyncHttpClient();
        syncHttpClient.addHeader("x-norneto-otp-ctx", otpContext.getOtpContextKey());

        String getUrl = getAbsoluteUrl("/login/password/otp/validate.json");
        syncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Sets a new password with the OTP code. The encrypted new password and the OTP context key
     * are both added as headers after getSyncHttpClient has cleared the old ones.
     */
    public void updateParentPassword(OTPContext otpContext, String otpCode, String password, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", otpContext.getSchoolId());
        requestParams.put("parentId", otpContext.getUserId());
        requestParams.put("otp", otpCode);

        SyncHttpClient syncHttpClient = getSyncHttpClient();
        syncHttpClient.addHeader("x-norneto-password", EncryptionUtil.encrypt3des(password));
        syncHttpClient.addHeader("x-norneto-otp-ctx", otpContext.getOtpContextKey());

        String getUrl = getAbsoluteUrl("/login/password/update.json");
        syncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Password change for a logged-in parent. The old password goes in the query and the new one
     * in a header, both through encrypt3des. Needs AppContext.getSchool to be set.
     */
    public void changeParentPassword(Long parentId, String oldPassword, String newPassword, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("parentId", parentId);
        requestParams.put("oldPassword", EncryptionUtil.encrypt3des(oldPassword));

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        // Added after getAsyncHttpClient so it survives for this request; the next
        // getAsyncHttpClient call takes it off again.
        asyncHttpClient.addHeader("x-norneto-password", EncryptionUtil.encrypt3des(newPassword));

        String getUrl = getAbsoluteUrl("/login/password/change.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }


    /**
     * Registers this device. The body is a JSON RegisterDeviceRequest filled from the arguments
     * and from the device and app details held on LogExceptionHandler, and the device type is
     * always ANDROID.
     */
    public void registerDevice(Long parentId, String deviceId, String registrationId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
        registerDeviceRequest.setParentId(parentId);
        registerDeviceRequest.setDeviceType("ANDROID");
        registerDeviceRequest.setDeviceId(deviceId);
        registerDeviceRequest.setDeviceRegistrationId(registrationId);
        registerDeviceRequest.setOsVersion(LogExceptionHandler.ANDROID_VERSION);
        registerDeviceRequest.setAppVersion(LogExceptionHandler.APP_VERSION);
        registerDeviceRequest.setAppVersionCode(LogExceptionHandler.APP_VERSION_CODE);
        registerDeviceRequest.setPhoneModel(LogExceptionHandler.PHONE_MODEL);

        // GsonUtil.buildGson supplies the Gson used for every JSON body in this class.
        Gson gson = GsonUtil.buildGson();
        String jsonString = gson.toJson(registerDeviceRequest);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(jsonString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // firebase=true is part of the relative path, so it ends up after the prefix as the URL's
        // query.
        String postUrl = getAbsoluteUrl("/device/register.json?firebase=true");
        // Sent on the sync client, so the call runs on the calling thread.
        SyncHttpClient asyncHttpClient = getSyncHttpClient();
        asyncHttpClient.post(null, postUrl, stringEntity, "application/json", responseHandler);
    }

    /**
     * Blocking fetch of the parent profile; unlike most reads below, it uses the sync client.
     */
    public void getParentProfileSync(Long parentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("parentId", parentId);

        SyncHttpClient syncHttpClient = getSyncHttpClient();
        String postUrl = getAbsoluteUrl("/profile.json");
        syncHttpClient.get(postUrl, requestParams, responseHandler);
    }

    /**
     * Most read methods from here on follow one pattern: build the parameters, take the async
     * client with refreshed headers, GET the path, and leave the result to the handler. These
     * methods need AppContext.getSchool to be non-null.
     */
    public void getStudentDetails(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("studentId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/school/students/details.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Same parameters as getStudentDetails, sent to the details/all path.
     */
    public void getAllStudentDetails(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("studentId", studentId);

        AsyncHttpClient syncHttpClient = getAsyncHttpClient();
        String postUrl = getAbsoluteUrl("/school/students/details/all.json");
        syncHttpClient.get(postUrl, requestParams, responseHandler);
    }

    /**
     * Sends the whole form as a JSON body. Because the body is used for the form, the school id
     * goes in the URL query instead.
     */
    public void updateStudent(StudentRestForm studentRestForm, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        Gson gson = GsonUtil.buildGson();
        String studentString = gson.toJson(studentRestForm);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(studentString, "UTF-8");
        } catch (Exception e) {

        }
        String postUrl = getAbsoluteUrl("/school/students/update.json?schoolId=" + AppContext.getSchool().getId());
        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        asyncHttpClient.post(null, postUrl, stringEntity, "application/json", responseHandler);
    }

    /**
     * The async and sync entry points differ only in which client getDashboardInternal picks.
     */
    public void getDashboard(Long studentId, Long parentId, Long syncTime, boolean forceRefresh, AsyncHttpResponseHandler responseHandler) {
        getDashboardInternal(true, studentId, parentId, syncTime, forceRefresh, responseHandler);
    }

    public void getDashboardSync(Long studentId, Long parentId, Long syncTime, boolean forceRefresh, AsyncHttpResponseHandler responseHandler) {
        getDashboardInternal(false, studentId, parentId, syncTime, forceRefresh, responseHandler);
    }

    /**
     * Every dashboard call sends the app's package and version code along with the school, child
     * and parent ids.
     */
    public void getDashboardInternal(boolean async, Long studentId, Long parentId, Long syncTime, boolean forceRefresh, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("deviceType", "ANDROID");
        requestParams.put("appIdentifier", LogExceptionHandler.APP_PACKAGE);
        requestParams.put("currentVersion", LogExceptionHandler.APP_VERSION_CODE_INT);
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);
        requestParams.put("parentId", parentId);
        // forceRefresh takes precedence over syncTime: when forceRefresh is true, lastSyncTime is
        // not sent even if given. Example: forceRefresh false with syncTime 1700 sends
        // lastSyncTime=1700; with forceRefresh false and no syncTime, neither parameter is sent.
        if(forceRefresh) {
            requestParams.put("forceRefresh", Boolean.valueOf(true));
        } else if(syncTime != null) {
            requestParams.put("lastSyncTime", syncTime);
        }
        String getUrl = getAbsoluteUrl("/child/dashboard.json");
        // When async is true the shared async client is used. When false the sync client is used,
        // which blocks the calling thread until the handler has run.
        if(async) {
            getAsyncHttpClient().get(getUrl, requestParams, responseHandler);
        } else {
            getSyncHttpClient().get(getUrl, requestParams, responseHandler);
        }
    }

    /**
     * Sends childId only; this path takes no schoolId.
     */
    public void getChildTeachers(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/teachers.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Sends both schoolId and childId, unlike getChildTeachers.
     */
    public void getStaff(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/staff.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * School-wide request: only the school id from AppContext is sent.
     */
    public void getSchoolProfile(AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/school/profile.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getSchoolHolidays(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/holidays.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getSchoolEvents(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/events.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * page is sent only when pageNo is non-null; otherwise the request carries no page parameter.
     */
    public void getNotifications(Integer pageNo, Long studentId, Long parentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        if(pageNo != null) {
            requestParams.put("page", pageNo);
        }
        requestParams.put("childId", studentId);
        requestParams.put("parentId", parentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/notifications.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getAttendance(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/attendance.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Paged like getNotifications, with the school id added.
     */
    public void getStudentWork(Integer pageNo, Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        if(pageNo != null) {
            requestParams.put("page", pageNo);
        }
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/studentwork.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Reads the child's submission for one daily diary work item; the matching upload and delete
     * methods follow.
     */
    public void getStudentWorkSubmission(Long studentWorkId, Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("studentWorkId", studentWorkId);
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/dailydiary/submission.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Uploads the raw file bytes as the body with type application/octet-stream. The school, work
     * and child ids and the file name therefore travel as QP pairs in the URL.
     */
    public void submitStudentWorkAttachment(Long studentWorkId, Long studentId, File file, AsyncHttpResponseHandler responseHandler) {
        FileEntity fileEntity = null;
        try {
            fileEntity = new FileEntity(file, "application/octet-stream");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postUrl = getAbsoluteUrl("/child/dailydiary/submission/direct.json",
                new QP("schoolId", AppContext.getSchool().getId()),
                new QP("studentWorkId", studentWorkId),
                new QP("childId", studentId),
                new QP("fileName", file.getName()));
        // The upload runs on the sync client, so it finishes on the calling thread.
        SyncHttpClient asyncHttpClient = getSyncHttpClient();
        asyncHttpClient.post(null, postUrl, fileEntity, "application/octet-stream", responseHandler);
    }

    /**
     * The delete is sent as a GET that carries all four ids as parameters.
     */
    public void deleteStudentWorkAttachment(Long studentWorkId, Long studentId, Long attachmentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("studentWorkId", studentWorkId);
        requestParams.put("childId", studentId);
        requestParams.put("attachmentId", attachmentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/dailydiary/submission/attachment/delete.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Paged like getStudentWork.
     */
    public void getDailyActivities(Integer pageNo, Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        if(pageNo != null) {
            requestParams.put("page", pageNo);
        }
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/dailyactivities.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Galleries come from the gallery2 path under school rather than child, but are still keyed by
     * childId.
     */
    public void getImageGalleries(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/school/gallery2.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getChildDocuments(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/documents.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getChildVideos(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/videos.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getChildLeaves(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/leaves.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Sends the leave request as a JSON StudentLeave body; the child id goes in the URL query.
     */
    public void submitChildLeave(Long studentId, LeaveType leaveType, Date startDate, Date endDate, String reason, AsyncHttpResponseHandler responseHandler) {
        StudentLeave studentLeave = new StudentLeave();
        studentLeave.setLeaveType(leaveType);
        studentLeave.setStartDate(startDate);
        studentLeave.setEndDate(endDate);
        // Only the free-text reason passes through encode before serialising; the dates and leave
        // type go in as they are.
        studentLeave.setReason(encode(reason));

        Gson gson = GsonUtil.buildGson();
        String jsonString = gson.toJson(studentLeave);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(jsonString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String postUrl = getAbsoluteUrl("/child/leaves/submit.json?childId=" + studentId);
        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        asyncHttpClient.post(null, postUrl, stringEntity, "application/json", responseHandler);
    }

    /**
     * The leave id is taken as a String and sent as given.
     */
    public void cancelChildLeave(String studentLeaveId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("studentLeaveId", studentLeaveId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/leaves/cancel.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * The suggestion text passes through encode and is sent as a GET parameter.
     */
    public void submitParentSuggestion(Long parentId, String message, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("parentId", parentId);
        requestParams.put("message", encode(message));

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/suggestions/save.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getStudentTransport(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/transport.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Fee details come from the fee2 path.
     */
    public void getStudentFee(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/fee2.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getSchoolFeeStructures(AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/school/fee/structure.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getStudentAssessments(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/assessments.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Fetches one assessment's details by request; getStudentAssessment only builds a download
     * URL.
     */
    public void getAssessmentDetails(Long studentId, Long assessmentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);
        requestParams.put("assessmentId", assessmentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/assessment/view.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getParentSuggestions(Long parentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("parentId", parentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/suggestions.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getParentSurveys(Long parentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("parentId", parentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/survey.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void viewParentSurvey(Long parentId, Long surveyId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("parentId", parentId);
        requestParams.put("surveyId", surveyId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/survey/view.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Each answered question becomes two parameters: survey_question_<id> holding the answer's
     * name(), and survey_question_<id>_comments holding the encoded comment. Example: an answer to
     * question 7 gives survey_question_7 and survey_question_7_comments.
     */
    public void submitParentSurvey(Long parentId, Long surveyId, SurveyResultHolder surveyResultHolder, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("parentId", parentId);
        requestParams.put("surveyId", surveyId);
        Iterator<Long> iterator = surveyResultHolder.getResultMap().keySet().iterator();
        while(iterator.hasNext()) {
            Long questionId = iterator.next();
            // A question whose answer is null is skipped along with its comment, so a comment
            // without an answer is not sent.
            if(surveyResultHolder.getResultMap().get(questionId) != null) {
                requestParams.put("survey_question_" + questionId, surveyResultHolder.getResultMap().get(questionId).name());
                requestParams.put("survey_question_" + questionId + "_comments", encode(surveyResultHolder.getCommentsMap().get(questionId)));
            }
        }

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/survey/save.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * The syllabus is keyed by registeredClassId, not by child.
     */
    public void getClassSyllabus(Long classId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("registeredClassId", classId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/syllabus.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getClassSubjectSyllabus(Long classId, Long subjectId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("registeredClassId", classId);
        requestParams.put("subjectId", subjectId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/syllabus/subject.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getSyllabusDescription(Long syllabusId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("syllabusId", syllabusId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/syllabus/subject/description.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getChildArticles(Long studentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("childId", studentId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/articles.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getArticleContent(Long articleId, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("articleId", articleId);

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/child/articles/content.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * School-wide and paged; page is sent only when pageNo is non-null.
     */
    public void getThoughtsForTheDay(Integer pageNo, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        if(pageNo != null) {
            requestParams.put("page", pageNo);
        }

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/school/thought-for-the-day.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Chat calls use getMessengerUrl instead of getAbsoluteUrl but still take their headers from
     * getAsyncHttpClient. The user type is always PARENT here.
     */
    public void getChatRooms(Long parentId, Integer pageNo, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("userType", UserType.PARENT.name());
        requestParams.put("userId", parentId);
        if(pageNo != null) {
            requestParams.put("page", pageNo);
        }

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getMessengerUrl("/chat/rooms.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Posts the room request as JSON; the school id travels in the URL query.
     */
    public void createChatRoom(ChatRoomRequest chatRoomRequest, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        Gson gson = GsonUtil.buildGson();
        String chatRoomRequestString = gson.toJson(chatRoomRequest);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(chatRoomRequestString, "UTF-8");
        } catch (Exception e) {

        }
        String postUrl = getMessengerUrl("/chat/rooms/save.json?schoolId=" + AppContext.getSchool().getId());
        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        asyncHttpClient.post(null, postUrl, stringEntity, "application/json", responseHandler);
    }

    /**
     * Same shape as createChatRoom, for a single message.
     */
    public void sendChatMessage(ChatMessageRequest chatMessageRequest, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        Gson gson = GsonUtil.buildGson();
        String chatMessageRequestString = gson.toJson(chatMessageRequest);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(chatMessageRequestString, "UTF-8");
        } catch (Exception e) {

        }
        String postUrl = getMessengerUrl("/chat/message/send.json?schoolId=" + AppContext.getSchool().getId());
        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        asyncHttpClient.post(null, postUrl, stringEntity, "application/json", responseHandler);
    }

    /**
     * The caller supplies the user type, and CommonUtil.longList2CSV joins the message ids into
     * one parameter value.
     */
    public void deleteChatMessages(Long chatRoomId, UserType userType, Long userId, List<Long> messageIds, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("chatRoomId", chatRoomId);
        requestParams.put("userType", userType.name());
        requestParams.put("userId", userId);
        requestParams.put("messageIds", CommonUtil.longList2CSV(messageIds));

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getMessengerUrl("/chat/messages/delete.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Paged room history for this parent; page is sent only when given.
     */
    public void getChatMessages(Long chatRoomId, Long parentId, Integer pageNo, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());
        requestParams.put("chatRoomId", chatRoomId);
        requestParams.put("userType", UserType.PARENT.name());
        requestParams.put("userId", parentId);
        if(pageNo != null) {
            requestParams.put("page", pageNo);
        }

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getMessengerUrl("/chat/messages.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }


    /**
     * Defaults to sending on the async client.
     */
    public void postUnhandledException(LogMessage logMessage, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
        postUnhandledException(true, logMessage, responseHandler);
    }

    /**
     * Posts an error trace as a JSON LogMessage to the log path, on the async or the sync client
     * according to async.
     */
    public void postUnhandledException(boolean async, LogMessage logMessage, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("schoolUrl", AppContext.getSchoolDomain());
            // When a school is loaded, three lines are put in front of the trace, for example
            // schoolId=12, schoolName=..., schoolUrl=..., each ending in a newline. This changes
            // the caller's LogMessage, so calling twice with the same object adds the prefix
            // twice.
            if(AppContext.getSchool() != null) {
                String schoolUrl = "schoolId=" + AppContext.getSchool().getId() + "\n" +
                        "schoolName=" + AppContext.getSchool().getName() + "\n" +
                        "schoolUrl=" + AppContext.getSchoolDomain();
                logMessage.setErrorTrace(schoolUrl + "\n" + logMessage.getErrorTrace());
            }
            Gson gson = GsonUtil.buildGson();
            String logMessageString = gson.toJson(logMessage);
            StringEntity stringEntity = new StringEntity(logMessageString, "UTF-8");

            if(async) {
                getAsyncHttpClient().post(null, getAbsoluteUrl("/log/trace.json"), stringEntity, "application/json", responseHandler);
            } else {
                getSyncHttpClient().post(null, getAbsoluteUrl("/log/trace.json"), stringEntity, "application/json", responseHandler);
            }
        } catch (Exception e) {
            // Any failure while building or sending is printed and swallowed, so callers do not
            // see it. If the failure happens before the post, the handler is never called.
            e.printStackTrace();
        }
    }

    /**
     * Uploads a picture file as the raw body, with the ids and user type as QP pairs in the URL.
     * Unlike the diary upload, it uses the async client.
     */
    public void setProfilePicture(UserType userType, Long userId, File file, AsyncHttpResponseHandler responseHandler) {
        FileEntity fileEntity = null;
        try {
            fileEntity = new FileEntity(file, "application/octet-stream");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postUrl = getAbsoluteUrl("/user/profile/picture/update.json",
                new QP("schoolId", AppContext.getSchool().getId()),
                new QP("userType", userType.name()),
                new QP("userId", userId)
        );
        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        asyncHttpClient.post(null, postUrl, fileEntity, "application/octet-stream", responseHandler);
    }

    public void getHelp(AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/help.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    public void getTrainingVideos(AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", AppContext.getSchool().getId());

        AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
        String getUrl = getAbsoluteUrl("/training/videos.json");
        asyncHttpClient.get(getUrl, requestParams, responseHandler);
    }

    /**
     * Sends parent feedback as a JSON LogMessage. The trace gets the same school prefix as in
     * postUnhandledException when a school is loaded.
     */
    public void sendParentFeedback(Long parentId, LogMessage logMessage, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
        try {
            if(AppContext.getSchool() != null) {
                String schoolUrl = "schoolId=" + AppContext.getSchool().getId() + "\n" +
                        "schoolName=" + AppContext.getSchool().getName() + "\n" +
                        "schoolUrl=" + AppContext.getSchoolDomain();
                logMessage.setErrorTrace(schoolUrl + "\n" + logMessage.getErrorTrace());
            }

            Gson gson = GsonUtil.buildGson();
            String logMessageString = gson.toJson(logMessage);

            StringEntity stringEntity = new StringEntity(logMessageString, "UTF-8");

            // With no school loaded, the schoolId QP holds null; QP.canIgnore decides whether that
            // pair is left out.
            String postUrl = getAbsoluteUrl("/feedback.json",
                    new QP("schoolId", AppContext.getSchool() != null ? AppContext.getSchool().getId() : null),
                    new QP("parentId", parentId)
            );
            getAsyncHttpClient().post(null, postUrl, stringEntity, "application/octet-stream", responseHandler);
        } catch (Exception e) {
            // Failures are printed and swallowed, so the handler is not called if building the
            // body fails.
            e.printStackTrace();
        }
    }
}
