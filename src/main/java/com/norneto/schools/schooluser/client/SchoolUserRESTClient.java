/*
 * Builds and sends every request the school-staff app makes to its school server, plus one oEmbed
 * lookup on YouTube. Each public method gathers its inputs into query parameters, a JSON body or a
 * file body, and almost always adds the current school's id from AppContext. It then picks one of
 * the shared HTTP clients, prepares its headers, and fires the request; the server's answer
 * reaches the caller only through the handler passed in. Most URLs are built by getAbsoluteUrl,
 * chat URLs by getMessengerUrl, and a few methods only return a URL for the caller to open. The
 * clients and their header sets live in the base class and are shared by every call, so a caller
 * that needs extra headers must add them after the client has been prepared.
 */
package com.norneto.schools.schooluser.client;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.CustomAsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.norneto.schools.common.modal.PublishSchedule;
import com.norneto.schools.common.modal.TeacherType;
import com.norneto.schools.framework.client.BaseRESTClient;
import com.norneto.schools.framework.modal.OTPContext;
import com.norneto.schools.framework.modal.RegisterDeviceRequest;
import com.norneto.schools.framework.modal.Visibility;
import com.norneto.schools.framework.security.Permission;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.model.ChatMessageRequest;
import com.norneto.schools.messenger.model.ChatRoomRequest;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.FeeViewUtil;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.FeeReportType;
import com.norneto.schools.parent.modal.LeaveStatus;
import com.norneto.schools.parent.modal.PaymentMode;
import com.norneto.schools.parent.modal.PermissionsResponse;
import com.norneto.schools.parent.modal.SaveDocumentRequest;
import com.norneto.schools.parent.modal.SaveVideoRequest;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.SchoolFee;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.EncryptionUtil;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.schooluser.modal.DialyDiaryRequest;
import com.norneto.schools.schooluser.modal.EnquiryRestForm;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.NotificationTarget;
import com.norneto.schools.schooluser.modal.NotificationTemplate;
import com.norneto.schools.schooluser.modal.NotificationType;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolContext;
import com.norneto.schools.schooluser.modal.StudentAttendanceRequest;
import com.norneto.schools.schooluser.modal.StudentRestForm;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutePoint;
import com.norneto.schools.transport.modal.SchoolBusDriver;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;

/**
 * A single shared object whose public methods each map to one server endpoint. Apart from the
 * login and one-time-password calls, nearly every method reads AppContext.getSchool().getId(), so
 * a school must already be set in AppContext; with none set, that call chain throws a
 * NullPointerException before any request is built.
 */
public class SchoolUserRESTClient extends BaseRESTClient implements Constants
{
	/**
	 * Created eagerly when the class loads. Because every caller gets this same object, they also
	 * share the HTTP clients inherited from BaseRESTClient and the headers set on them.
	 */
	private static final SchoolUserRESTClient instance = new SchoolUserRESTClient();

	/**
	 * Always returns the one instance above; there is no other way in this class to obtain a
	 * configured client.
	 */
	public static SchoolUserRESTClient getInstance()
	{
		return instance;
	}

	private static final boolean GENERIC_SCHOOL_APP = true;

	@Override
	public StringBuilder newSchoolUrl()
	{
		// The school's server is the one the school_base_url setting names; the school itself
		// travels as the schoolUrl parameter.
		return super.newSchoolUrl();
	}

	/**
	 * Every school-user endpoint path passes through here. The result is the base from
	 * newSchoolUrl, then SCHOOL_USER_REST_API_PREFIX, then the given path. Several callers build
	 * their own query string into the path, such as "/device/register.json?firebase=true", and
	 * that text is kept as it is. The finished URL is written to the verbose log before it is
	 * returned.
	 */
	@Override
	protected String getAbsoluteUrl(String url)
	{
		url = newSchoolUrl().append(SCHOOL_USER_REST_API_PREFIX).append(url).toString();
		Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + url);
		return url;
	}

	/**
	 * Builds the same prefixed URL as the one-argument form, but assembles the query string from
	 * the given query-parameter objects. Callers that post a body use this form, because their
	 * parameters cannot go into a RequestParams alongside an entity.
	 */
	protected String getAbsoluteUrl(String url, QP... queryParams)
	{
		StringBuilder qpUrl = new StringBuilder();
		// Parameters are written in the order given, so the query string keeps the order of the
		// call's arguments.
		for (int i = 0; i < queryParams.length; i++)
		{
			QP qp = queryParams[i];
			// An entry whose canIgnore() returns true adds nothing to the query, not even its key
			// or a separator.
			if (qp.canIgnore())
			{
				continue;
			}
			// An ampersand goes in only before the second and later kept parameters, so the query
			// never starts or ends with a stray separator, whichever entries were skipped.
			if (qpUrl.length() > 0)
			{
				qpUrl.append("&");
			}
			// Keys and values go in as getKey and getValue return them; this method adds no URL
			// encoding of its own.
			qpUrl.append(qp.getKey()).append("=").append(qp.getValue());
		}
		// The question mark is added only when at least one parameter was kept. For example,
		// "/profile/update.json" with kept schoolId 5, userType TEACHER and userId 9 gives
		// "...prefix/profile/update.json?schoolId=5&userType=TEACHER&userId=9". If every entry was
		// skipped, only the prefixed path remains.
		url = newSchoolUrl().append(SCHOOL_USER_REST_API_PREFIX).append(url).append(qpUrl.length() > 0 ? "?" + qpUrl.toString() : "").toString();
		Logger.verbose("norneto.p.RESTClient", "Accessing - url=" + url);
		return url;
	}

	/**
	 * Returns a new map on each call, holding only the school-user token under x-norneto-jwt. The
	 * app-info and Content-Type headers that the client getters set are not included.
	 */
	public Map<String, String> getDefaultHeaders()
	{
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-norneto-jwt", AppContext.getSchoolUserToken());
		return headers;
	}

	/**
	 * Prepares the shared async client used by most calls. It sets the app debug info, the current
	 * school-user token and a JSON Content-Type, then returns the same client object each time.
	 * Unlike the sync and external getters, it clears nothing first, so any other header already
	 * on this client stays in place.
	 */
	@Override
	protected AsyncHttpClient getAsyncHttpClient()
	{
		// The headers are replaced, not cleared first: a request still going out on the client's
		// thread reads them, and must not find the token gone.
		asyncHttpClient.addHeader("x-norneto-app", LogExceptionHandler.getAppDebugInfo());
		// The token is read from AppContext on every preparation rather than kept here, so a token
		// stored after login is used by the next request.
		asyncHttpClient.addHeader("x-norneto-jwt", AppContext.getSchoolUserToken());
		asyncHttpClient.addHeader("Content-Type", "application/json");
		return asyncHttpClient;
	}

	/**
	 * The async-client variant for posts that send form parameters rather than an entity. It drops
	 * the shared Content-Type header so the JSON type is not sent with those parameters, then
	 * refreshes the app-info and token headers.
	 */
	protected AsyncHttpClient getAsyncHttpClientNoContentType()
	{
		// The removal lasts only until the next getAsyncHttpClient call, which adds the JSON
		// Content-Type back on the same shared client.
		asyncHttpClient.removeHeader("Content-Type");
		asyncHttpClient.addHeader("x-norneto-app", LogExceptionHandler.getAppDebugInfo());
		asyncHttpClient.addHeader("x-norneto-jwt", AppContext.getSchoolUserToken());
		return asyncHttpClient;
	}

	/**
	 * Used only for the call to an outside host. Clearing all headers first means the school-user
	 * token and any login headers are not sent off the school's server. Only app info and a JSON
	 * Content-Type remain.
	 */
	protected CustomAsyncHttpClient getAsyncHttpClientExternal()
	{
		// Without this clearing, headers left from earlier use of this client would go with the
		// external request.
		customAsyncHttpClient.removeAllHeaders();
		customAsyncHttpClient.addHeader("x-norneto-app", LogExceptionHandler.getAppDebugInfo());
		customAsyncHttpClient.addHeader("Content-Type", "application/json");
		return customAsyncHttpClient;
	}

	/**
	 * Prepares the shared blocking client. All headers are cleared and then set again, so headers
	 * a caller adds after this call last only until the next time this method runs. Callers that
	 * need extra headers, such as the OTP and password calls, must add them after calling this,
	 * not before.
	 */
	@Override
	protected SyncHttpClient getSyncHttpClient()
	{
		// This clearing also removes any x-norneto-login-id or x-norneto-password header left on
		// the client by an earlier login call.
		syncHttpClient.removeAllHeaders();
		syncHttpClient.addHeader("x-norneto-app", LogExceptionHandler.getAppDebugInfo());
		syncHttpClient.addHeader("x-norneto-jwt", AppContext.getSchoolUserToken());
		syncHttpClient.addHeader("Content-Type", "application/json");
		return syncHttpClient;
	}

	/**
	 * Registers this phone for push messages by posting a JSON RegisterDeviceRequest. The request
	 * carries a fixed device type of ANDROID plus OS version, app version, version code and phone
	 * model taken from LogExceptionHandler. It uses the blocking client, so the handler has run by
	 * the time the method returns.
	 */
	public void registerDevice(UserType userType, Long userId, String deviceId, String deviceToken, AsyncHttpResponseHandler handler)
	{
		RequestParams params = new RequestParams();
		RegisterDeviceRequest request = new RegisterDeviceRequest();
		request.setUserType(userType);
		request.setUserId(userId);
		request.setDeviceType("ANDROID");
		request.setDeviceId(deviceId);
		request.setDeviceRegistrationId(deviceToken);
		request.setOsVersion(LogExceptionHandler.ANDROID_VERSION);
		request.setAppVersion(LogExceptionHandler.APP_VERSION);
		request.setAppVersionCode(LogExceptionHandler.APP_VERSION_CODE);
		request.setPhoneModel(LogExceptionHandler.PHONE_MODEL);
		// The request object is serialised with the app's shared Gson setup, so field naming and
		// date format follow GsonUtil rather than anything set here.
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			// UTF-8 is a charset every Java runtime must support, so the catch below is not
			// reached in practice. If it were, entity would stay null and the post would go out
			// with no body.
			entity = new StringEntity(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// The firebase=true query is written straight into the path, so it reaches getAbsoluteUrl
		// as plain text rather than as a query-parameter object.
		getSyncHttpClient().post(null, getAbsoluteUrl("/device/register.json?firebase=true"), entity, "application/json", handler);
	}

	/**
	 * Login for a school already stored in AppContext. The user type travels as a query parameter.
	 * The login id and the password, after EncryptionUtil.encrypt3des, travel as headers.
	 */
	public void schoolUserLogin(UserType userType, String userName, String password, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		// The school is named by its domain from AppContext, not by a numeric id, because no
		// school id is known before login.
		params.put("schoolUrl", AppContext.getSchoolDomain());
		params.put("x-norneto-login-user", userType.name());
		// These headers are put straight on the shared sync client without calling
		// getSyncHttpClient. The request therefore also carries whatever app-info, token and
		// Content-Type headers were set by that client's last preparation. The next
		// getSyncHttpClient call clears the login headers again.
		syncHttpClient.addHeader("x-norneto-login-id", userName);
		syncHttpClient.addHeader("x-norneto-password", EncryptionUtil.encrypt3des(password));
		// The blocking get runs on the caller's thread and calls the handler before returning, so
		// this must not be called on the Android main thread.
		syncHttpClient.get(getAbsoluteUrl("/login.json"), params, responseHandler);
	}

	/**
	 * Login where the user types a school code instead. The code is normalised and turned into the
	 * school's domain URL, which is sent as schoolUrl, while the login id and password go as
	 * headers as in the other overload.
	 */
	public void schoolUserLogin(String schoolCode, UserType userType, String userName, String password, AsyncHttpResponseHandler responseHandler)
	{
		// The code is normalised first, so both the cached context and the domain lookup below use
		// the same form of it.
		schoolCode = formatSchoolCode(schoolCode);

		// The school code, user type and user name are cached before the request is sent. The
		// cache is therefore updated even when the login then fails.
		AppContext.setSchoolContextCache(new SchoolContext(schoolCode, userType, userName));

		RequestParams params = new RequestParams();
		// getSchoolDomainUrl turns the normalised code into the value the server expects in
		// schoolUrl.
		params.put("schoolUrl", getSchoolDomainUrl(schoolCode));
		params.put("x-norneto-login-user", userType.name());
		syncHttpClient.addHeader("x-norneto-login-id", userName);
		syncHttpClient.addHeader("x-norneto-password", EncryptionUtil.encrypt3des(password));
		syncHttpClient.get(getAbsoluteUrl("/login.json"), params, responseHandler);
	}

	/**
	 * First step of password recovery: asks the server to issue a one-time password for this user
	 * at the school given by code. Like the code-based login, it caches the school context before
	 * sending.
	 */
	public void getUserOTP(String schoolCode, UserType userType, String userName, AsyncHttpResponseHandler responseHandler)
	{
		schoolCode = formatSchoolCode(schoolCode);

		AppContext.setSchoolContextCache(new SchoolContext(schoolCode, userType, userName));

		RequestParams params = new RequestParams();
		params.put("schoolUrl", getSchoolDomainUrl(schoolCode));
		params.put("userType", userType.name());
		// The client is prepared first and the login-id header is added afterwards. The reverse
		// order would lose the header, because getSyncHttpClient clears every header.
		SyncHttpClient client = getSyncHttpClient();
		client.addHeader("x-norneto-login-id", userName);
		client.get(getAbsoluteUrl("/login/password/otp.json"), params, responseHandler);
	}

	/**
	 * Second step of recovery: checks the typed OTP against the server. The school id, user type
	 * and user id come from the OTPContext, presumably returned for the earlier OTP request, so
	 * that context must be complete.
	 */
	public void validateUserOTP(OTPContext otpContext, String otp, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", otpContext.getSchoolId());
		params.put("userType", otpContext.getUserType().name());
		params.put("userId", otpContext.getUserId());
		params.put("otp", otp);
		SyncHttpClient client = getSyncHttpClient();
		// The context key goes as a header, added after the client is prepared so the clearing in
		// getSyncHttpClient does not drop it.
		client.addHeader("x-norneto-otp-ctx", otpContext.getOtpContextKey());
		client.get(getAbsoluteUrl("/login/password/otp/validate.json"), params, responseHandler);
	}

	/**
	 * Final step of recovery: sends the OTP again together with the new password. The password,
	 * after EncryptionUtil.encrypt3des, and the OTP context key both travel as headers.
	 */
	public void updateUserPassword(OTPContext otpContext, String otp, String password, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", otpContext.getSchoolId());
		params.put("userType", otpContext.getUserType().name());
		params.put("userId", otpContext.getUserId());
		params.put("otp", otp);
		SyncHttpClient client = getSyncHttpClient();
		// Both extra headers are added after getSyncHttpClient has cleared and reset the client;
		// adding them earlier would lose them.
		client.addHeader("x-norneto-password", EncryptionUtil.encrypt3des(password));
		client.addHeader("x-norneto-otp-ctx", otpContext.getOtpContextKey());
		client.get(getAbsoluteUrl("/login/password/update.json"), params, responseHandler);
	}

	/**
	 * Async entry point for the dashboard; the sync twin below sends the same request on the
	 * blocking client.
	 */
	public void getDashboard(UserType userType, Long userId, Long lastSyncTime, boolean forceRefresh, AsyncHttpResponseHandler responseHandler)
	{
		getDashboardInternal(true, userType, userId, lastSyncTime, forceRefresh, responseHandler);
	}

	/**
	 * Blocking form of getDashboard. The handler runs before this method returns, so it suits a
	 * caller already on a worker thread.
	 */
	public void getDashboardSync(UserType userType, Long userId, Long lastSyncTime, boolean forceRefresh, AsyncHttpResponseHandler responseHandler)
	{
		getDashboardInternal(false, userType, userId, lastSyncTime, forceRefresh, responseHandler);
	}

	/**
	 * Shared body of both dashboard calls. The only difference between them is which client sends
	 * the request. App version code and device type are always sent along with the school and
	 * user.
	 */
	private void getDashboardInternal(boolean async, UserType userType, Long userId, Long lastSyncTime, boolean forceRefresh,
			AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("deviceType", "ANDROID");
		params.put("currentVersion", LogExceptionHandler.APP_VERSION_CODE_INT);
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", userType.name());
		params.put("userId", userId);
		// forceRefresh wins over lastSyncTime: when it is true the sync time is not sent at all.
		// For example, forceRefresh=false with lastSyncTime 1000 sends lastSyncTime=1000, while
		// forceRefresh=true with the same time sends only forceRefresh=true. With neither set, no
		// refresh hint goes out.
		if (forceRefresh)
		{
			params.put("forceRefresh", true);
		}
		else if (lastSyncTime != null)
		{
			params.put("lastSyncTime", lastSyncTime);
		}
		// The async flag picks the client; both branches use the same URL and parameters.
		if (async)
		{
			getAsyncHttpClient().get(getAbsoluteUrl("/dashboard.json"), params, responseHandler);
		}
		else
		{
			getSyncHttpClient().get(getAbsoluteUrl("/dashboard.json"), params, responseHandler);
		}
	}

	/**
	 * Like the dashboard call, but for the school-wide view. It sends no device or version data
	 * and has no force-refresh option; lastSyncTime is sent only when given.
	 */
	public void getSchoolDashboard(UserType userType, Long userId, Long lastSyncTime, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", userType.name());
		params.put("userId", userId);
		if (lastSyncTime != null)
		{
			params.put("lastSyncTime", lastSyncTime);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school/dashboard.json"), params, responseHandler);
	}

	/**
	 * Posts the given SchoolUser as a JSON body, with school, user type and user id in the query
	 * string. The content type passed is application/octet-stream even though the body is JSON.
	 */
	public void updateProfile(UserType userType, Long userId, SchoolUser schoolUser, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(schoolUser);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// The query string is built from query-parameter objects, because a post with an entity
		// cannot also carry a RequestParams.
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/profile/update.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("userType", userType.name()),
						new QP("userId", userId)), entity, "application/octet-stream", responseHandler);
	}

	public void getSchoolHolidays(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/holidays.json"), params, responseHandler);
	}

	public void getSchoolEvents(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/events.json"), params, responseHandler);
	}

	/**
	 * Like most changes in this class, the deletion is sent as a GET with query parameters rather
	 * than with a separate HTTP method.
	 */
	public void deleteSchoolEvent(String schoolEventId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolEventId", schoolEventId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/events/delete.json"), params, responseHandler);
	}

	public void getImageGalleries(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/gallery.json"), params, responseHandler);
	}

	/**
	 * Creates a gallery visible to the given classes. The class ids are sent as one joined string
	 * under registeredClassIds, and visibility is sent by its enum name.
	 */
	public void saveImageGallery(String galleryName, String desc, List<Long> classIds, Visibility visibility, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("galleryName", galleryName);
		params.put("registeredClassIds", StringUtil.join(classIds));
		params.put("visibility", visibility.name());
		// The description is sent only if it has text, so an empty or null one leaves galleryDesc
		// off rather than sending a blank value.
		if (StringUtil.hasText(desc))
		{
			params.put("galleryDesc", desc);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school/gallery/save.json"), params, responseHandler);
	}

	/**
	 * Same parameters as saveImageGallery plus the gallery id, sent to the update endpoint; a
	 * blank description is left out in the same way.
	 */
	public void updateImageGallery(String galleryId, String galleryName, String desc, List<Long> classIds, Visibility visibility,
			AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("galleryId", galleryId);
		params.put("galleryName", galleryName);
		params.put("registeredClassIds", StringUtil.join(classIds));
		params.put("visibility", visibility.name());
		if (StringUtil.hasText(desc))
		{
			params.put("galleryDesc", desc);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school/gallery/update.json"), params, responseHandler);
	}

	/**
	 * Uploads a single image file as the raw request body. School id and gallery id are
	 * concatenated into the URL by hand.
	 */
	public void uploadImageToGallery(String galleryId, File file, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		FileEntity entity = null;
		try
		{
			// If the file entity cannot be built, the stack trace is printed and the post goes
			// ahead with a null entity.
			entity = new FileEntity(file, "application/octet-stream");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// This upload uses the blocking client, unlike most uploads here, so the caller waits
		// until the handler has run.
		getSyncHttpClient().post(null,
				getAbsoluteUrl("/school/gallery/addimage.json?schoolId=" + AppContext.getSchool().getId() + "&galleryId=" + galleryId), entity,
				"application/octet-stream", responseHandler);
	}

	public void deleteImageFromGallery(String galleryItemId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("galleryItemId", galleryItemId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/gallery/deleteimage.json"), params, responseHandler);
	}

	/**
	 * Asks the server to notify users about the given gallery; nothing else is sent besides the
	 * school.
	 */
	public void notifySchoolGallery(String imageGalleryId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("imageGalleryId", imageGalleryId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/gallery/notify.json"), params, responseHandler);
	}

	public void deleteSchoolGallery(String galleryId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("galleryId", galleryId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/gallery/delete.json"), params, responseHandler);
	}

	/**
	 * With a class id, lists that class's students from the class endpoint; the overload without
	 * an id lists the whole school.
	 */
	public void getStudents(Long registeredClassId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("registeredClassId", registeredClassId);
		getAsyncHttpClient().get(getAbsoluteUrl("/class/students.json"), params, responseHandler);
	}

	public void getStudents(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/students.json"), params, responseHandler);
	}

	/**
	 * Blocking version of the whole-school student list, for callers already off the main thread.
	 */
	public void getStudentsSync(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getSyncHttpClient().get(getAbsoluteUrl("/school/students.json"), params, responseHandler);
	}

	/**
	 * Blocking list of students for one school year.
	 */
	public void getSchoolYearStudentsSync(Long schoolYearId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolYearId", schoolYearId);
		getSyncHttpClient().get(getAbsoluteUrl("/school/year/students.json"), params, responseHandler);
	}

	/**
	 * Marks a student as having left. The leaving date is sent as the Long given, and reason and
	 * comments are passed on as they are, with no check for blanks.
	 */
	public void archiveStudent(Long studentId, Long leavingDate, String leavingReason, String leavingComments, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		params.put("leavingDate", leavingDate);
		params.put("leavingReason", leavingReason);
		params.put("leavingComments", leavingComments);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/students/archive.json"), params, responseHandler);
	}

	public void activateStudent(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/students/activate.json"), params, responseHandler);
	}

	public void getArchivedStudents(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/students/archived.json"), params, responseHandler);
	}

	public void moveToAnotherClass(Long studentId, Long registeredClassId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		params.put("registeredClassId", registeredClassId);
		getAsyncHttpClient().get(getAbsoluteUrl("/students/move-to-class.json"), params, responseHandler);
	}

	/**
	 * Without a school year, only the school id is sent and the server picks which enquiries to
	 * return.
	 */
	public void getEnquiries(Long schoolYearId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		if (schoolYearId != null)
		{
			params.put("schoolYearId", schoolYearId);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/enquiry/students2.json"), params, responseHandler);
	}

	public void getBasicStudentDetails(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/students/details/basic.json"), params, responseHandler);
	}

	public void getAllStudentDetails(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/students/details/all.json"), params, responseHandler);
	}

	/**
	 * The enquiry id is sent under the key studentId, which is what the enquiry details endpoint
	 * receives.
	 */
	public void getEnquiryDetails(Long enquiryId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", enquiryId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/enquiry/details.json"), params, responseHandler);
	}

	public void getAttendance(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/student/attendance.json"), params, responseHandler);
	}

	public void getSchoolFeeTemplates(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/fee/templates.json"), params, responseHandler);
	}

	public void getSchoolFeeStructures(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/fee/structure.json"), params, responseHandler);
	}

	/**
	 * Imports a fee structure into a class. The template id is optional: without it, only the
	 * school and class ids are sent.
	 */
	public void importSchoolFeeStructures(Long registeredClassId, Long templateId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("registeredClassId", registeredClassId);
		// import template
		if (templateId != null)
		{
			params.put("schoolFeeStructureId", templateId);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/class/fee/structure/import.json"), params, responseHandler);
	}

	public void saveFeeTemplate(String name, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("templateName", name);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/fee/templates/save.json"), params, responseHandler);
	}

	public void updateFeeTemplate(Long templateId, String name, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("templateName", name);
		params.put("schoolFeeStructureId", templateId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/fee/templates/update.json"), params, responseHandler);
	}

	/**
	 * Posts the SchoolFee as JSON to the template's fee endpoint, identified by
	 * schoolFeeStructureId in the query string; the same call serves both adding and updating.
	 */
	public void addOrUpdateSchoolFee(Long templateId, SchoolFee schoolFee, AsyncHttpResponseHandler responseHandler)
	{
		String value = GsonUtil.buildGson().toJson(schoolFee);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		getAsyncHttpClient().post(null,
				getAbsoluteUrl("/school/fee/templates/updatefee.json", new QP("schoolId", AppContext.getSchool().getId()),
						new QP("schoolFeeStructureId", templateId)), entity, "application/octet-stream", responseHandler);
	}

	public void deleteSchoolFee(Long templateId, Long schoolFeeId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolFeeId", schoolFeeId);
		params.put("schoolFeeStructureId", templateId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/fee/templates/deletefee.json"), params, responseHandler);
	}

	public void deleteFeeTemplate(Long templateId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolFeeStructureId", templateId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/fee/templates/delete.json"), params, responseHandler);
	}

	/**
	 * Reads a student's fees from the fee2 endpoint; the sync twin below hits the same URL on the
	 * blocking client.
	 */
	public void getStudentFee(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/student/fee2.json"), params, responseHandler);
	}

	public void getStudentFeeSync(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getSyncHttpClient().get(getAbsoluteUrl("/student/fee2.json"), params, responseHandler);
	}

	public void deleteClassFee(Long registeredClassId, Long schoolFeeId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolFeeId", schoolFeeId);
		params.put("registeredClassId", registeredClassId);
		getAsyncHttpClient().get(getAbsoluteUrl("/class/fee/structure/deletefee.json"), params, responseHandler);
	}

	/**
	 * Adds a single extra fee to one student in one class. The fee type goes by its enum name and
	 * the amount as the Double given.
	 */
	public void addStudentFee(Long registeredClassId, Long studentId, SchoolFee.FeeType feeType, String name, Double amount,
			AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		params.put("registeredClassId", registeredClassId);
		params.put("feeType", feeType.name());
		params.put("feeName", name);
		params.put("feeAmount", amount);
		getAsyncHttpClient().get(getAbsoluteUrl("/student/fee/add.json"), params, responseHandler);
	}

	/**
	 * Records a fee payment. Besides fixed fields such as payment mode and reference number, every
	 * fee with an amount to pay becomes its own query parameter named after the fee. paymentDate
	 * must not be null, because it is formatted with DEFAULT_INPUT_TIME_FORMAT.
	 */
	public void makeFeePayment(Long schoolUserId, Long studentId, Long registeredClassId, Boolean paymentForMonthlyFee, Long installmentId, Date paymentDate,
			PaymentMode paymentMode, String referenceNumber, String sendNotification, FeeViewUtil.FeeTotalProcessor processor,
			AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolUserId", schoolUserId);
		params.put("studentId", studentId);
		params.put("registeredClassId", registeredClassId);
		// The parameter key is spelled monthlyFeePyament, and that spelling is what gets sent.
		params.put("monthlyFeePyament", paymentForMonthlyFee);
		params.put("installmentId", installmentId);
		// The date is sent as formatted text, not as milliseconds like most other times in this
		// class.
		params.put("paymentDate", DEFAULT_INPUT_TIME_FORMAT.format(paymentDate));
		params.put("paymentMode", paymentMode.name());
		params.put("referenceNumber", referenceNumber);
		params.put("sendNotification", sendNotification);
		// The amount map comes from the FeeViewUtil processor, so what gets paid is whatever that
		// processor has totalled at the time of the call.
		for (String feeName : processor.getAmountToPay().keySet())
		{
			double feeAmount = processor.getAmountToPay().get(feeName);
			// Only positive amounts are sent. For a map of {Tuition=500.0, Bus=0.0}, the request
			// gets Tuition=500.0 and no Bus key, so fees with nothing due are left out.
			if (feeAmount > 0)
			{
				params.put("" + feeName, feeAmount);
			}
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/student/fee/payment.json"), params, responseHandler);
	}

	/**
	 * Cancels one payment, identified by its transaction id and sent as transactionId, for the
	 * given student and class.
	 */
	public void reverseFeePayment(Long registeredClassId, Long studentId, Long studentFeeTransactionId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		params.put("registeredClassId", registeredClassId);
		params.put("transactionId", studentFeeTransactionId);
		getAsyncHttpClient().get(getAbsoluteUrl("/student/fee/payment/cancel.json"), params, responseHandler);
	}

	public void disableStudent(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/students/disable.json"), params, responseHandler);
	}

	public void enableStudent(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/students/enable.json"), params, responseHandler);
	}

	public void deleteStudent(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/students/delete.json"), params, responseHandler);
	}

	/**
	 * Removes one student from a class or group, identified by class id and student id.
	 */
	public void deleteStudentMembership(Long registeredClassId, Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("registeredClassId", registeredClassId);
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/classes/group/membership/delete.json"), params, responseHandler);
	}

	/**
	 * Student ids go as a single CSV string made by CommonUtil.longList2CSV.
	 */
	public void addStudentsToClass(Long registeredClassId, Collection<Long> studentIds, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("registeredClassId", registeredClassId);
		params.put("studentIds", CommonUtil.longList2CSV(studentIds));
		getAsyncHttpClient().get(getAbsoluteUrl("/classes/students/add.json"), params, responseHandler);
	}

	/**
	 * Asks the server to send the parent-app launch notification for one student.
	 */
	public void parentAppIntro(Long studentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentId", studentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/notifications/parent-app-launch/send.json"), params, responseHandler);
	}

	/**
	 * Same as parentAppIntro but for a school user, named by user type and id.
	 */
	public void schoolAppIntro(UserType userType, Long userId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", userType.name());
		params.put("userId", userId);
		getAsyncHttpClient().get(getAbsoluteUrl("/notifications/school-app-launch/send.json"), params, responseHandler);
	}

	public void getDepartments(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/departments.json"), params, responseHandler);
	}

	/**
	 * Saves a subject under either an existing department, by id, or a department named here. Each
	 * of the two is sent only when present, so a caller may pass one or the other. A blank
	 * description is also left out.
	 */
	public void saveSubject(Long departmentId, String departmentName, String subjectName, String subjectDescription, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());

		if (departmentId != null)
		{
			params.put("departmentId", departmentId);
		}
		if (StringUtil.hasText(departmentName))
		{
			params.put("departmentName", departmentName);
		}
		params.put("subjectName", subjectName);
		if (StringUtil.hasText(subjectDescription))
		{
			params.put("subjectDesc", subjectDescription);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school/subjects/save.json"), params, responseHandler);
	}

	/**
	 * Updates a subject's name and, when it has text, its description; a blank description is not
	 * sent, so it cannot be cleared through this call.
	 */
	public void updateSubject(Long subjectId, String subjectName, String subjectDescription, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("subjectId", subjectId);
		params.put("subjectName", subjectName);
		if (StringUtil.hasText(subjectDescription))
		{
			params.put("subjectDesc", subjectDescription);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school/subjects/update.json"), params, responseHandler);
	}

	public void saveDepartment(String departmentName, String departmentDescription, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("departmentName", departmentName);
		if (StringUtil.hasText(departmentDescription))
		{
			params.put("departmentDesc", departmentDescription);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school/departments/save.json"), params, responseHandler);
	}

	/**
	 * Updates a department; a blank description is left out, as in saveDepartment.
	 */
	public void updateDepartment(Long departmentId, String departmentName, String departmentDescription, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("departmentId", departmentId);
		params.put("departmentName", departmentName);
		if (StringUtil.hasText(departmentDescription))
		{
			params.put("departmentDesc", departmentDescription);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school/departments/update.json"), params, responseHandler);
	}

	public void deleteSubject(Long subjectId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("subjectId", subjectId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/subjects/delete.json"), params, responseHandler);
	}

	public void deleteDepartment(Long departmentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("departmentId", departmentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/departments/delete.json"), params, responseHandler);
	}

	/**
	 * Pages through a user's notifications. The caller picks the client: async for UI calls,
	 * blocking when already on a worker thread. page is sent only when given.
	 */
	public void getNotifications(UserType userType, Long userId, boolean async, Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", userType.name());
		params.put("userId", userId);
		if (page != null)
		{
			params.put("page", page);
		}
		if (async)
		{
			getAsyncHttpClient().get(getAbsoluteUrl("/school/notifications.json"), params, responseHandler);
		}
		else
		{
			getSyncHttpClient().get(getAbsoluteUrl("/school/notifications.json"), params, responseHandler);
		}
	}

	public void getMobileNotifications(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/notifications/mobile.json"), params, responseHandler);
	}

	public void getSMSs(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/notifications/sms.json"), params, responseHandler);
	}

	/**
	 * Scheduled notifications for one user; the scheduled SMS call below takes the same parameters
	 * to a different endpoint.
	 */
	public void getScheduledNotifications(UserType userType, Long userId, Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", userType.name());
		params.put("userId", userId);
		if (page != null)
		{
			params.put("page", page);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/notifications/scheduled.json"), params, responseHandler);
	}

	public void getScheduledSMS(UserType userType, Long userId, Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", userType.name());
		params.put("userId", userId);
		if (page != null)
		{
			params.put("page", page);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/sms/scheduled.json"), params, responseHandler);
	}

	/**
	 * Only delegates to the base class. The chat methods use it in place of getAbsoluteUrl, so the
	 * school-user prefix added there is not applied to their URLs.
	 */
	@Override
	protected String getMessengerUrl(String url)
	{
		return super.getMessengerUrl(url);
	}

	/**
	 * Sends or schedules a notification with an optional attached file as the raw body. The
	 * subject, message, targets and schedule all travel in the query string. Student and class ids
	 * are joined into one string each.
	 */
	public void sendNotification(PublishSchedule publish, Date scheduledTime, NotificationType notificationType, NotificationTarget notificationTarget,
			Long schoolUserId, List<Long> studentIds, List<Long> registeredClassIds, String notificationSubject, String notificationMessage, File file,
			AsyncHttpResponseHandler responseHandler)
	{
		// Stays null, so when no scheduled time is given, the scheduledAt entry below carries
		// null.
		Long scheduledTimeTmp = null;
		FileEntity entity = null;
		try
		{
			// If no file entity can be built, the trace is printed and the post is made with a
			// null body.
			entity = new FileEntity(file, "application/octet-stream");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// scheduledAt is the scheduled time in epoch milliseconds, or null when scheduledTime is
		// null. Its parameter object is built with the extra true flag, unlike the others in this
		// call. For example, a time of 1700000000000 sends that number, and a null time sends the
		// null value.
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/school/notifications/send2.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("schoolUserId", schoolUserId),
						new QP("studentIds", StringUtil.join(studentIds)), new QP("registeredClassIds", StringUtil.join(registeredClassIds)), new QP("subject",
								notificationSubject), new QP("message", notificationMessage), new QP("schedule", publish.name()), new QP("scheduledAt",
								scheduledTime != null ? Long.valueOf(scheduledTime.getTime()) : scheduledTimeTmp, true), new QP("notificationType",
								notificationType.name()), new QP("notificationTarget", notificationTarget.name())), entity, "application/octet-stream",
				responseHandler);
	}

	/**
	 * Deletes several notifications in one call, their ids joined into one CSV string.
	 */
	public void deleteNotifications(Collection<Long> notificationIds, AsyncHttpResponseHandler handler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("notificationIds", CommonUtil.longList2CSV(notificationIds));
		getAsyncHttpClient().get(getAbsoluteUrl("/school/notifications/delete.json"), params, handler);
	}

	public void getNotificationTemplates(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/notifications/templates.json"), params, responseHandler);
	}

	/**
	 * Blocking twin of getNotificationTemplates, same URL and parameters.
	 */
	public void getNotificationTemplatesSync(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getSyncHttpClient().get(getAbsoluteUrl("/school/notifications/templates.json"), params, responseHandler);
	}

	/**
	 * Saves a template, new or existing, as a JSON body. The name, subject and message are passed
	 * through encode first, and the caller's object is changed in place, so it holds the encoded
	 * text after the call.
	 */
	public void saveOrUpdateNotificationTemplate(NotificationTemplate notificationTemplate, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		// Encoding happens before serialising, so the JSON carries the encoded text rather than
		// the raw input.
		notificationTemplate.setTemplateName(encode(notificationTemplate.getTemplateName()));
		notificationTemplate.setSubject(encode(notificationTemplate.getSubject()));
		notificationTemplate.setMessage(encode(notificationTemplate.getMessage()));
		String value = null;
		// A template with no id and one with an id are serialised the same way; any id present
		// simply goes inside the JSON.
		if (notificationTemplate.getId() == null)
		{
			value = GsonUtil.buildGson().toJson(notificationTemplate);
		}
		else
		{
			value = GsonUtil.buildGson().toJson(notificationTemplate);
		}
		// Uses the base class's getStringEntity instead of the inline try-and-catch pattern other
		// methods repeat.
		StringEntity entity = getStringEntity(value);
		getAsyncHttpClient().post(null, getAbsoluteUrl("/school/notifications/templates/save.json", new QP("schoolId", AppContext.getSchool().getId())),
				entity, "application/octet-stream", responseHandler);
	}

	public void deleteNotificationTemplate(Long notificationTemplateId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("notificationTemplateId", notificationTemplateId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/notifications/templates/delete.json"), params, responseHandler);
	}

	/**
	 * Reads one class's attendance for a day. Unlike most calls here, it sends no school id, only
	 * the user, the class and the time.
	 */
	public void getClassAttendance(UserType userType, Long userId, Long registeredClassId, Date date, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("userType", userType.name());
		params.put("userId", userId);
		params.put("registeredClassId", registeredClassId);
		// A null date is sent as calendarTime=-1 instead of leaving the key off; a real date goes
		// as its epoch milliseconds.
		params.put("calendarTime", date != null ? date.getTime() : -1);
		getAsyncHttpClient().get(getAbsoluteUrl("/classes/attendance.json"), params, responseHandler);
	}

	/**
	 * Posts the whole attendance request as JSON. The user type, user id and class id are also
	 * copied from it into the query string.
	 */
	public void submitStudentAttendance(StudentAttendanceRequest request, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		// These query values are concatenated into the path by hand, so getUserType() on the
		// request must not be null.
		getAsyncHttpClient()
				.post(null,
						getAbsoluteUrl("/classes/attendance2.json?userType=" + request.getUserType().name() + "&userId=" + request.getUserId()
								+ "&registeredClassId=" + request.getRegisteredClassId()), entity, "application/json", responseHandler);
	}

	/**
	 * Saves a class diary entry. The title, class work and home work are passed through encode
	 * first, and the caller's request object is changed in place before being serialised as JSON.
	 */
	public void submitDailyDiary(DialyDiaryRequest request, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		// Encoding before serialisation means the JSON holds the encoded text for these three
		// fields.
		request.setTitle(encode(request.getTitle()));
		request.setClassWork(encode(request.getClassWork()));
		request.setHomeWork(encode(request.getHomeWork()));
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		getAsyncHttpClient()
				.post(null,
						getAbsoluteUrl("/classes/study/save.json?userType=" + request.getUserType().name() + "&userId=" + request.getUserId()
								+ "&registeredClassId=" + request.getRegisteredClassId()), entity, "application/json", responseHandler);
	}

	/**
	 * Same encoding and body as submitDailyDiary, but aimed at named students. Their ids go as one
	 * CSV string in the query instead of a class id.
	 */
	public void submitStudentDailyDiary(DialyDiaryRequest request, Collection<Long> studentIds, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		request.setTitle(encode(request.getTitle()));
		request.setClassWork(encode(request.getClassWork()));
		request.setHomeWork(encode(request.getHomeWork()));
		String value = GsonUtil.buildGson().toJson(request);
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/students/study/save.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("userType", request.getUserType()
						.name()), new QP("userId", request.getUserId()), new QP("studentIds", CommonUtil.longList2CSV(studentIds))), getStringEntity(value),
				"application/octet-stream", responseHandler);
	}

	/**
	 * Deletes class work entries by id, sent as one CSV string together with the school id.
	 */
	public void deleteStudentWork(Long registeredClassId, List<Long> studentWorkIds, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentWorkIds", CommonUtil.longList2CSV(studentWorkIds));
		getAsyncHttpClient().get(getAbsoluteUrl("/classes/study/delete.json"), params, responseHandler);
	}

	/**
	 * Lists class or student work. Two choices pick one of four endpoints: scheduled or not, and
	 * class or individual students. registeredClassId must not be null, because it is unboxed for
	 * the comparison.
	 */
	public void getClassStudentWork(boolean scheduled, Long registeredClassId, Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		if (page != null)
		{
			params.put("page", page);
		}
		if (scheduled)
		{
			// A class id above zero selects the class endpoint and is sent. Zero or less means the
			// work set for individual students. For example, 12 goes to
			// /classes/study/scheduled.json with registeredClassId=12, while 0 goes to
			// /students/study/scheduled.json.
			if (registeredClassId > 0)
			{
				params.put("registeredClassId", registeredClassId);
				getAsyncHttpClient().get(getAbsoluteUrl("/classes/study/scheduled.json"), params, responseHandler);
			}
			else
			{
				getAsyncHttpClient().get(getAbsoluteUrl("/students/study/scheduled.json"), params, responseHandler);
			}
		}
		else
		{
			// Same rule as above for the endpoints that are not scheduled.
			if (registeredClassId > 0)
			{
				params.put("registeredClassId", registeredClassId);
				getAsyncHttpClient().get(getAbsoluteUrl("/classes/study.json"), params, responseHandler);
			}
			else
			{
				getAsyncHttpClient().get(getAbsoluteUrl("/students/study.json"), params, responseHandler);
			}
		}
	}

	public void getDailyActivities(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/daily/activity.json"), params, responseHandler);
	}

	public void saveDailyActivity(String name, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("name", name);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/daily/activity/save.json"), params, responseHandler);
	}

	public void updateDailyActivity(Long id, String name, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("dailyActivityId", id);
		params.put("name", name);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/daily/activity/update.json"), params, responseHandler);
	}

	public void deleteDailyActivity(Long dailyActivityId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("dailyActivityId", dailyActivityId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/daily/activity/delete.json"), params, responseHandler);
	}

	/**
	 * The option is sent under the key templateId.
	 */
	public void deleteDailyActivityOption(Long dailyActivityId, Long optionId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("dailyActivityId", dailyActivityId);
		params.put("templateId", optionId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/daily/activity/deleteoption.json"), params, responseHandler);
	}

	/**
	 * Adds a named option with a message to a daily activity; updateDailyActivityOption sends the
	 * same fields plus the option id as templateId.
	 */
	public void addDailyActivityOption(Long dailyActivityId, String name, String message, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("dailyActivityId", dailyActivityId);
		params.put("name", name);
		params.put("message", message);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/daily/activity/addoption.json"), params, responseHandler);
	}

	public void updateDailyActivityOption(Long dailyActivityId, Long optionId, String name, String message, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("dailyActivityId", dailyActivityId);
		params.put("templateId", optionId);
		params.put("name", name);
		params.put("message", message);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/daily/activity/updateoption.json"), params, responseHandler);
	}

	public void getClassDailyActivities(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/class/daily/activity.json"), params, responseHandler);
	}

	/**
	 * Links a daily activity to a class on the given days, sent as one CSV string made by
	 * CommonUtil.stringList2CSV.
	 */
	public void addDailyClassActivities(Long registeredClassId, Long dailyActivityId, List<String> daysOfWeek, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("registeredClassId", registeredClassId);
		params.put("dailyActivityId", dailyActivityId);
		params.put("daysOfWeek", CommonUtil.stringList2CSV(daysOfWeek));
		getAsyncHttpClient().get(getAbsoluteUrl("/class/daily/activity/add.json"), params, responseHandler);
	}

	public void updateDailyClassActivities(Long dailyClassActivityId, Long registeredClassId, Long dailyActivityId, List<String> daysOfWeek,
			AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("dailyClassActivityId", dailyClassActivityId);
		params.put("registeredClassId", registeredClassId);
		params.put("dailyActivityId", dailyActivityId);
		params.put("daysOfWeek", CommonUtil.stringList2CSV(daysOfWeek));
		getAsyncHttpClient().get(getAbsoluteUrl("/class/daily/activity/update.json"), params, responseHandler);
	}

	public void deleteDailyClassActivities(Long dailyClassActivityId, Long registeredClassId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("dailyClassActivityId", dailyClassActivityId);
		params.put("registeredClassId", registeredClassId);
		getAsyncHttpClient().get(getAbsoluteUrl("/class/daily/activity/delete.json"), params, responseHandler);
	}

	/**
	 * Records activity messages for a day, either for a whole class or for chosen students, as a
	 * form post. registeredClassId must not be null, and selectedDate is sent as epoch
	 * milliseconds.
	 */
	public void saveDailyActivityLogs(Long registeredClassId, Set<Long> studentIds, Date selectedDate, Map<DailyActivity, String> activityNameToMessage,
			AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("selectedDate", selectedDate.getTime());
		// Each activity adds two keys built from its id. An activity with id 7 gives
		// 7_activity_name holding its name and 7_message holding the text, so several activities
		// fit in one request without their keys clashing.
		for (Map.Entry<DailyActivity, String> entry : activityNameToMessage.entrySet())
		{
			Long dActivityId = entry.getKey().getId();
			params.put(dActivityId + "_activity_name", entry.getKey().getName());
			params.put(dActivityId + "_message", entry.getValue());
		}
		// A class id above zero sends the log to the whole class; otherwise the students set goes
		// as CSV to the students endpoint, and the class id is not sent.
		if (registeredClassId > 0)
		{
			params.put("registeredClassId", registeredClassId);
			// These are the only posts that send RequestParams rather than an entity, which is why
			// they use the client without a Content-Type.
			getAsyncHttpClientNoContentType().post(getAbsoluteUrl("/class/daily/activity/log/save.json"), params, responseHandler);
		}
		else
		{
			params.put("students", CommonUtil.longList2CSV(studentIds));
			getAsyncHttpClientNoContentType().post(getAbsoluteUrl("/students/daily/activity/log/save.json"), params, responseHandler);
		}
	}

	/**
	 * Reads activity logs. The same class-id rule as saveDailyActivityLogs picks between the class
	 * and the students endpoint, and registeredClassId must not be null.
	 */
	public void getDailyActivityLogs(Long registeredClassId, Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		if (page != null)
		{
			params.put("page", page);
		}
		if (registeredClassId > 0)
		{
			params.put("registeredClassId", registeredClassId);
			getAsyncHttpClient().get(getAbsoluteUrl("/class/daily/activity/log.json"), params, responseHandler);
		}
		else
		{
			getAsyncHttpClient().get(getAbsoluteUrl("/students/daily/activity/log.json"), params, responseHandler);
		}
	}

	/**
	 * Deletes several activity logs by id, sent as one CSV string.
	 */
	public void deleteActivityLog(List<Long> dailyActivityLogIds, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("dailyActivityLogIds", CommonUtil.longList2CSV(dailyActivityLogIds));
		getAsyncHttpClient().get(getAbsoluteUrl("/students/daily/activity/log/delete.json"), params, responseHandler);
	}

	/**
	 * Posts a new student as JSON. The otherPrograms=true flag is always sent, written into the
	 * path along with the school id.
	 */
	public void saveStudent(StudentRestForm studentRestForm, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(studentRestForm);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/students/save.json?schoolId=" + AppContext.getSchool().getId() + "&otherPrograms=true"), entity, "application/json",
				responseHandler);
	}

	/**
	 * Same as saveStudent but to the update endpoint; the student to update is identified only
	 * inside the JSON body.
	 */
	public void updateStudent(StudentRestForm request, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/students/update.json?schoolId=" + AppContext.getSchool().getId() + "&otherPrograms=true"), entity, "application/json",
				responseHandler);
	}

	/**
	 * Adds a sibling to an existing student. The existing student's id is sent as siblingId,
	 * alongside the new child's name, date of birth, gender and class.
	 */
	public void saveStudentSibling(Long studentId, String name, Long dob, String gender, Long registeredClassId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("siblingId", studentId);
		params.put("studentName", name);
		params.put("dateOfBirth", dob);
		params.put("gender", gender);
		params.put("registeredClassId", registeredClassId);
		getAsyncHttpClient().get(getAbsoluteUrl("/students/sibling/save.json"), params, responseHandler);
	}

	/**
	 * Posts an enquiry as JSON; the school year is read from the form itself and repeated in the
	 * query string.
	 */
	public void saveEnquiry(EnquiryRestForm request, AsyncHttpResponseHandler responseHandler)
	{
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/enquiry/save.json", new QP("schoolId", AppContext.getSchool().getId()),
						new QP("schoolYearId", request.getSchoolYearId())), entity, "application/octet-stream", responseHandler);
	}

	public void updateEnquiry(EnquiryRestForm request, AsyncHttpResponseHandler responseHandler)
	{
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/enquiry/update.json", new QP("schoolId", AppContext.getSchool().getId()),
						new QP("schoolYearId", request.getSchoolYearId())), entity, "application/octet-stream", responseHandler);
	}

	/**
	 * Posts a SchoolEvent as JSON, with the school and school-user ids in the query.
	 */
	public void saveEvent(Long schoolUserId, SchoolEvent request, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		// The schoolUserId part is appended after getAbsoluteUrl returns, so it is sent but
		// missing from that method's verbose log line.
		getAsyncHttpClient().post(null, getAbsoluteUrl("/school/events/save.json?schoolId=" + AppContext.getSchool().getId()) + "&schoolUserId=" + schoolUserId,
				entity, "application/json", responseHandler);
	}

	/**
	 * Same as saveEvent but to the update endpoint; here too schoolUserId is added after the URL
	 * has been logged.
	 */
	public void updateEvent(Long schoolUserId, SchoolEvent request, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/school/events/update.json?schoolId=" + AppContext.getSchool().getId()) + "&schoolUserId=" + schoolUserId, entity,
				"application/json", responseHandler);
	}

	public void getSchoolTeachers(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/teachers.json"), params, responseHandler);
	}

	/**
	 * Posts a new teacher as JSON with only the school id in the query.
	 */
	public void saveSchoolTeacher(Teacher teacher, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(teacher);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		getAsyncHttpClient().post(null, getAbsoluteUrl("/school/teachers/save.json", new QP("schoolId", AppContext.getSchool().getId())), entity,
				"application/octet-stream", responseHandler);
	}

	/**
	 * Updates a teacher, taking the id from the Teacher object for the query string. This endpoint
	 * is /teachers/update.json, not under /school/teachers.
	 */
	public void updateSchoolTeacher(Teacher teacher, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(teacher);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		getAsyncHttpClient()
				.post(null, getAbsoluteUrl("/teachers/update.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("teacherId", teacher.getId())),
						entity, "application/octet-stream", responseHandler);
	}

	/**
	 * Assigns a teacher to a class and subject in the given role, sent by the TeacherType enum
	 * name.
	 */
	public void addTeacherClass(Long teacherId, Long registeredClassId, Long schoolSubjectId, TeacherType teacherType, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("teacherId", teacherId);
		params.put("registeredClassId", registeredClassId);
		params.put("subjectId", schoolSubjectId);
		params.put("teacherType", teacherType.name());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/teachers/addclass.json"), params, responseHandler);
	}

	public void deleteTeacherClass(Long teacherId, Long teacherSubjectId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("teacherId", teacherId);
		params.put("teacherSubjectId", teacherSubjectId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/teachers/deleteclass.json"), params, responseHandler);
	}

	public void deleteTeacher(Long teacherId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("teacherId", teacherId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/teachers/delete.json"), params, responseHandler);
	}

	public void getTeacherPermissions(Long teacherId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("teacherId", teacherId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/teachers/permissions.json"), params, responseHandler);
	}

	/**
	 * Sends a teacher's full permission set. The names list and getPermission share the same
	 * index, so position i in both must describe the same area.
	 */
	public void updateTeacherPermissions(Long teacherId, PermissionsResponse data, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("teacherId", teacherId);
		// Each named area always sends all five keys, with "on" for a set bit and an empty string
		// otherwise. So an area named FEES with only view and add set gives FEES_view=on,
		// FEES_add=on and empty values for FEES_edit, FEES_delete and FEES_download.
		for (int i = 0; i < data.getPermissionNames().size(); i++)
		{
			Permission perm = data.getPermission(i);
			String name = data.getPermissionNames().get(i).getName();
			// permission bits: view=1, add=2, edit=4, delete=8, download=16
			params.put(name + "_view", perm.isOn(1L) ? "on" : "");
			params.put(name + "_add", perm.isOn(2L) ? "on" : "");
			params.put(name + "_edit", perm.isOn(4L) ? "on" : "");
			params.put(name + "_delete", perm.isOn(8L) ? "on" : "");
			params.put(name + "_download", perm.isOn(16L) ? "on" : "");
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school/teachers/permissions/update.json"), params, responseHandler);
	}

	public void getSchoolStaff(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/staff.json"), params, responseHandler);
	}

	/**
	 * Adds a staff member from the SchoolUser as JSON; the update below adds the user's id as
	 * staffId.
	 */
	public void saveSchoolUser(SchoolUser schoolUser, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(schoolUser);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		getAsyncHttpClient().post(null, getAbsoluteUrl("/school/staff/save.json", new QP("schoolId", AppContext.getSchool().getId())), entity,
				"application/octet-stream", responseHandler);
	}

	public void updateSchoolUser(SchoolUser schoolUser, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(schoolUser);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		getAsyncHttpClient().post(null,
				getAbsoluteUrl("/school/staff/update.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("staffId", schoolUser.getId())),
				entity, "application/octet-stream", responseHandler);
	}

	/**
	 * The staff id is sent under the key schoolUserId.
	 */
	public void deleteStaff(Long staffId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolUserId", staffId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/staff/delete.json"), params, responseHandler);
	}

	/**
	 * Parent suggestions, paged; page is sent only when given.
	 */
	public void getParentSuggestions(Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		if (page != null)
		{
			params.put("page", page);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school/suggestions.json"), params, responseHandler);
	}

	public void getSchoolSurveys(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/survey.json"), params, responseHandler);
	}

	public void getSchoolSurveyStats(Long surveyId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("surveyId", surveyId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/survey/stats.json"), params, responseHandler);
	}

	/**
	 * Per-question parent responses for one survey.
	 */
	public void getParentSurveyStats(Long surveyId, Long questionId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("surveyId", surveyId);
		params.put("questionId", questionId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/survey/stats/parents.json"), params, responseHandler);
	}

	/**
	 * getCommonHeaders supplies school, user type and user id as query parameters, not as HTTP
	 * headers.
	 */
	public void getSchoolDocuments(GenericUser genericUser, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = getCommonHeaders(genericUser);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/documents.json"), params, responseHandler);
	}

	/**
	 * Saves a document on the blocking client. The file, if any, is the raw body and the rest of
	 * the details go in the query. The URL, file name, class ids and class count entries are built
	 * with the extra true flag.
	 */
	public void saveSchoolDocuments(SaveDocumentRequest requestParam, AsyncHttpResponseHandler responseHandler)
	{
		FileEntity entity = null;
		String fileName = null;
		try
		{
			// If the file entity cannot be built, the trace is printed and the post goes ahead
			// with a null body.
			entity = new FileEntity(requestParam.getDocFile(), "application/octet-stream");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// originalFilename is the document file's name, or null when there is no file, because
		// fileName is never assigned.
		getSyncHttpClient().post(
				null,
				getAbsoluteUrl("/school/documents/save.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("url", requestParam.getUrl(), true),
						new QP("originalFilename", (requestParam.getDocFile() != null ? requestParam.getDocFile().getName() : fileName), true), new QP(
								"docName", requestParam.getDocName()), new QP("docDesc", requestParam.getDocDesc()), new QP("documentType", requestParam
								.getDocumentType().name()), new QP("registeredClassIds", CommonUtil.longList2CSV(requestParam.getRegisteredClassIds()),
								true), new QP("classesCount", requestParam.getClassesCount(), true)), entity, "application/octet-stream", responseHandler);
	}

	public void deleteSchoolDocument(String schoolDocumentId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolDocumentId", schoolDocumentId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/documents/delete.json"), params, responseHandler);
	}

	/**
	 * Looks up a video's details on the public YouTube oEmbed service, asking for JSON. It goes
	 * through the external client, so none of the school's headers are sent.
	 */
	public void getYoutubeVideoMetaData(String videoUrl, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("url", videoUrl);
		params.put("format", "json");
		getAsyncHttpClientExternal().get("https://www.youtube.com/oembed", params, responseHandler);
	}

	/**
	 * School videos for the given user; the training-videos call below sends the same user
	 * parameters to another endpoint.
	 */
	public void getSchoolVideos(GenericUser genericUser, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = getCommonHeaders(genericUser);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/videos.json"), params, responseHandler);
	}

	public void getSchoolTrainingVideos(GenericUser genericUser, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = getCommonHeaders(genericUser);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/training/videos.json"), params, responseHandler);
	}

	/**
	 * Posts the video request as JSON to the older save endpoint; registeredClassId is built with
	 * the extra true flag.
	 */
	@Deprecated
	public void saveSchoolVideosOld(SaveVideoRequest requestParam, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(requestParam);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/school/videos/save.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("registeredClassId",
						requestParam.getRegisteredClassId(), true)), entity, "application/octet-stream", responseHandler);
	}

	/**
	 * Saves a video with an optional file as the body. Type, name, description, URL and class are
	 * all sent in the query string.
	 */
	public void saveSchoolVideos(SaveVideoRequest requestParam, File file, AsyncHttpResponseHandler responseHandler)
	{
		FileEntity entity = null;
		try
		{
			entity = new FileEntity(file, "application/octet-stream");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/school/videos/save2.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("videoType", requestParam
						.getVideoType().name()), new QP("name", requestParam.getName()), new QP("description", requestParam.getDescription()), new QP(
						"videoUrl", requestParam.getVideoUrl()), new QP("registeredClassId", requestParam.getRegisteredClassId())), entity,
				"application/octet-stream", responseHandler);
	}

	public void deleteSchoolVideo(Long schoolVideoId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolVideoId", schoolVideoId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/videos/delete.json"), params, responseHandler);
	}

	public void getSchoolYears(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/years.json"), params, responseHandler);
	}

	public void getSchoolYearsSync(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getSyncHttpClient().get(getAbsoluteUrl("/school/years.json"), params, responseHandler);
	}

	public void getClassesByYear(Long schoolYearId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolYearId", schoolYearId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/classes/regular.json"), params, responseHandler);
	}

	public void getRegisteredClasses(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/classes.json"), params, responseHandler);
	}

	/**
	 * Same endpoint as getRegisteredClasses; the only difference is includeGroups=true.
	 */
	public void getClassesAndGroups(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("includeGroups", true);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/classes.json"), params, responseHandler);
	}

	/**
	 * A class is created from its name and its parsed class type's enum name;
	 * updateRegisteredClass sends only the id and a new name.
	 */
	public void saveRegisteredClass(RegisteredClass registeredClass, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("className", registeredClass.getClassName());
		params.put("classType", registeredClass.getParsedClassType().name());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/classes/save.json"), params, responseHandler);
	}

	public void updateRegisteredClass(RegisteredClass registeredClass, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("registeredClassId", registeredClass.getId());
		params.put("className", registeredClass.getClassName());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/classes/update.json"), params, responseHandler);
	}

	public void deleteClass(Long registeredClassId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("registeredClassId", registeredClassId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/classes/delete.json"), params, responseHandler);
	}

	/**
	 * Leave requests seen by the given user, paged; page is sent only when given.
	 */
	public void getSchoolLeaves(GenericUser user, Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = getCommonHeaders(user);
		if (page != null)
		{
			params.put("page", page);
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/students/leaves.json"), params, responseHandler);
	}

	/**
	 * The leave id is sent as studentLeaveId together with the new status name.
	 */
	public void updateSchoolLeave(String schoolLeaveId, LeaveStatus leaveStatus, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("studentLeaveId", schoolLeaveId);
		params.put("leaveStatus", leaveStatus.name());
		getAsyncHttpClient().get(getAbsoluteUrl("/students/leaves/update.json"), params, responseHandler);
	}

	public void getClassSyllabus(Long registeredClassId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("registeredClassId", registeredClassId);
		getAsyncHttpClient().get(getAbsoluteUrl("/syllabus/classes.json"), params, responseHandler);
	}

	public void getClassSubjectSyllabus(Long registeredClassId, Long schoolSubjectId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("registeredClassId", registeredClassId);
		params.put("subjectId", schoolSubjectId);
		getAsyncHttpClient().get(getAbsoluteUrl("/syllabus/classes/subject.json"), params, responseHandler);
	}

	public void getSyllabusDescription(Long syllabusId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("syllabusId", syllabusId);
		getAsyncHttpClient().get(getAbsoluteUrl("/syllabus/classes/subject/description.json"), params, responseHandler);
	}

	public void getSchoolArticles(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/school/articles.json"), params, responseHandler);
	}

	public void getArticleContent(Long articleId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("articleId", articleId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/articles/content.json"), params, responseHandler);
	}

	/**
	 * Lists thoughts of the day, either scheduled or already sent, from two endpoints with the
	 * same parameters.
	 */
	public void getThoughtsForTheDay(boolean scheduled, Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		if (page != null)
		{
			params.put("page", page);
		}
		if (scheduled)
		{
			getAsyncHttpClient().get(getAbsoluteUrl("/school/thought-for-the-day/scheduled.json"), params, responseHandler);
		}
		else
		{
			getAsyncHttpClient().get(getAbsoluteUrl("/school/thought-for-the-day.json"), params, responseHandler);
		}
	}

	/**
	 * Sends or schedules a thought of the day with an optional file body. scheduledAt carries
	 * epoch milliseconds, or null when no time is given, as in sendNotification.
	 */
	public void sendThought(Long schoolUserId, PublishSchedule publish, Date scheduledTime, String thought, File file,
			AsyncHttpResponseHandler responseHandler)
	{
		Long scheduledTimeTmp = null;
		FileEntity entity = null;
		try
		{
			entity = new FileEntity(file, "application/octet-stream");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/school/thought-for-the-day/send.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("schoolUserId",
						schoolUserId), new QP("thought", thought), new QP("schedule", publish.name()), new QP("scheduledAt",
						scheduledTime != null ? Long.valueOf(scheduledTime.getTime()) : scheduledTimeTmp, true)), entity, "application/octet-stream",
				responseHandler);
	}

	public void deleteThoughtForTheDay(Long thoughtForTheDayId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("thoughtForTheDayId", thoughtForTheDayId);
		getAsyncHttpClient().get(getAbsoluteUrl("/school/thought-for-the-day/delete.json"), params, responseHandler);
	}

	/**
	 * Sets a student's in and out times for the day. The student goes as childId, and either time
	 * is sent only when not null, so one side can be updated alone.
	 */
	public void updateStudentTimeTrackerDaily(Long studentId, Date inTime, Date outTime, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("childId", studentId);
		if (inTime != null)
		{
			params.put("inTime", inTime.getTime());
		}
		if (outTime != null)
		{
			params.put("outTime", outTime.getTime());
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/students/time-tracker/daily/update.json"), params, responseHandler);
	}

	/**
	 * Same as the student form, but for a school user identified by type and id.
	 */
	public void updateSchoolUserTimeTrackerDaily(UserType userType, Long userId, Date inTime, Date outTime, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", userType.name());
		params.put("userId", userId);
		if (inTime != null)
		{
			params.put("inTime", inTime.getTime());
		}
		if (outTime != null)
		{
			params.put("outTime", outTime.getTime());
		}
		getAsyncHttpClient().get(getAbsoluteUrl("/school-user/time-tracker/daily/update.json"), params, responseHandler);
	}

	public void getDrivers(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/drivers.json"), params, responseHandler);
	}

	/**
	 * Posts a driver as JSON; updateDriver adds the driver's own id as driverId.
	 */
	public void saveDriver(SchoolBusDriver driver, AsyncHttpResponseHandler responseHandler)
	{
		String value = GsonUtil.buildGson().toJson(driver);
		getAsyncHttpClient().post(null, getAbsoluteUrl("/transport/drivers/save.json", new QP("schoolId", AppContext.getSchool().getId())),
				getStringEntity(value), "application/octet-stream", responseHandler);
	}

	public void updateDriver(SchoolBusDriver driver, AsyncHttpResponseHandler responseHandler)
	{
		String value = GsonUtil.buildGson().toJson(driver);
		getAsyncHttpClient().post(null,
				getAbsoluteUrl("/transport/drivers/update.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("driverId", driver.getId())),
				getStringEntity(value), "application/octet-stream", responseHandler);
	}

	public void deleteDriver(Long driverId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("driverId", driverId);
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/drivers/delete.json"), params, responseHandler);
	}

	public void getRoutes(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/routes.json"), params, responseHandler);
	}

	/**
	 * The route goes as JSON while its driver is chosen through the driverId query parameter. The
	 * update below also adds the route's id.
	 */
	public void saveRoute(Route route, Long driverId, AsyncHttpResponseHandler responseHandler)
	{
		String value = GsonUtil.buildGson().toJson(route);
		getAsyncHttpClient().post(null,
				getAbsoluteUrl("/transport/routes/save.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("driverId", driverId)),
				getStringEntity(value), "application/octet-stream", responseHandler);
	}

	public void updateRoute(Route route, Long driverId, AsyncHttpResponseHandler responseHandler)
	{
		String value = GsonUtil.buildGson().toJson(route);
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/transport/routes/update.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("routeId", route.getId()),
						new QP("driverId", driverId)), getStringEntity(value), "application/octet-stream", responseHandler);
	}

	public void deleteRoute(Long routeId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("routeId", routeId);
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/routes/delete.json"), params, responseHandler);
	}

	public void getRoutePoints(Long routeId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("routeId", routeId);
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/routes/points.json"), params, responseHandler);
	}

	/**
	 * The route point goes as JSON and the route it belongs to as routeId; the update below also
	 * adds the point's own id.
	 */
	public void saveRoutePoint(RoutePoint routePoint, Long routeId, AsyncHttpResponseHandler responseHandler)
	{
		String value = GsonUtil.buildGson().toJson(routePoint);
		getAsyncHttpClient().post(null,
				getAbsoluteUrl("/transport/routes/points/save.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("routeId", routeId)),
				getStringEntity(value), "application/octet-stream", responseHandler);
	}

	public void updateRoutePoint(RoutePoint routePoint, Long routeId, AsyncHttpResponseHandler responseHandler)
	{
		String value = GsonUtil.buildGson().toJson(routePoint);
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/transport/routes/points/update.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("routePointId",
						routePoint.getId()), new QP("routeId", routeId)), getStringEntity(value), "application/octet-stream", responseHandler);
	}

	public void deleteRoutePoint(Long routePointId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("routePointId", routePointId);
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/routes/points/delete.json"), params, responseHandler);
	}

	public void getRouteStudents(Long routeId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("routeId", routeId);
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/routes/students.json"), params, responseHandler);
	}

	/**
	 * Assigns students to a stop on a route, their ids sent as one CSV string.
	 */
	public void addStudentsToRoute(Long routeId, Long routePointId, Collection<Long> studentIds, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("routeId", routeId);
		params.put("routePointId", routePointId);
		params.put("studentIds", CommonUtil.longList2CSV(studentIds));
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/routes/students/add.json"), params, responseHandler);
	}

	public void deleteStudentsFromRoute(Long routeId, Collection<Long> studentIds, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("routeId", routeId);
		params.put("studentIds", CommonUtil.longList2CSV(studentIds));
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/routes/students/delete.json"), params, responseHandler);
	}

	/**
	 * Sends a notification of the given type to students on one route. The driver form below drops
	 * the route and sends to drivers.
	 */
	public void sendNotification2Students(Long schoolUserId, NotificationType notType, Long routeId, String message, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolUserId", schoolUserId);
		params.put("notificationType", notType.name());
		params.put("routeId", routeId);
		params.put("message", message);
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/routes/students/notification.json"), params, responseHandler);
	}

	public void sendNotification2Drivers(Long schoolUserId, NotificationType notType, String message, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("schoolUserId", schoolUserId);
		params.put("notificationType", notType.name());
		params.put("message", message);
		getAsyncHttpClient().get(getAbsoluteUrl("/transport/drivers/notification.json"), params, responseHandler);
	}

	public void getStudentsCountReport(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/reports/students/count.json"), params, responseHandler);
	}

	public void getStudentsBdayReport(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/reports/students/bdaycard.json"), params, responseHandler);
	}

	public void getParentAppDownloadReport(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/reports/parents/app/download.json"), params, responseHandler);
	}

	public void getParentLoginFailureReport(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/reports/parents/login/failure.json"), params, responseHandler);
	}

	/**
	 * Chat calls go through getMessengerUrl, not getAbsoluteUrl, but still use the shared async
	 * client and its token header.
	 */
	public void getChatRooms(UserType userType, Long userId, Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", userType.name());
		params.put("userId", userId);
		if (page != null)
		{
			params.put("page", page);
		}
		getAsyncHttpClient().get(getMessengerUrl("/chat/rooms.json"), params, responseHandler);
	}

	/**
	 * Creates a chat room from a JSON request, with the school id written into the path.
	 */
	public void createChatRoom(ChatRoomRequest request, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		getAsyncHttpClient().post(null, getMessengerUrl("/chat/rooms/save.json?schoolId=" + AppContext.getSchool().getId()), entity, "application/json",
				responseHandler);
	}

	/**
	 * Posts one chat message as JSON, with the school id written into the path as for room
	 * creation.
	 */
	public void sendChatMessage(ChatMessageRequest request, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		String value = GsonUtil.buildGson().toJson(request);
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(value, "UTF-8");
		}
		catch (Exception e)
		{
		}
		getAsyncHttpClient().post(null, getMessengerUrl("/chat/message/send.json?schoolId=" + AppContext.getSchool().getId()), entity, "application/json",
				responseHandler);
	}

	public void getChatMessages(Long chatRoomId, UserType userType, Long userId, Integer page, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("chatRoomId", chatRoomId);
		params.put("userType", userType.name());
		params.put("userId", userId);
		if (page != null)
		{
			params.put("page", page);
		}
		getAsyncHttpClient().get(getMessengerUrl("/chat/messages.json"), params, responseHandler);
	}

	/**
	 * Deletes the listed messages from a room for this user, their ids sent as one CSV string.
	 */
	public void deleteChatMessages(Long chatRoomId, UserType userType, Long userId, List<Long> messageIds, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("chatRoomId", chatRoomId);
		params.put("userType", userType.name());
		params.put("userId", userId);
		params.put("messageIds", CommonUtil.longList2CSV(messageIds));
		getAsyncHttpClient().get(getMessengerUrl("/chat/messages/delete.json"), params, responseHandler);
	}

	/**
	 * Uploads a new profile picture as the raw body for the given user; if no entity can be built,
	 * the body is null.
	 */
	public void setProfilePicture(UserType userType, Long userId, File file, AsyncHttpResponseHandler responseHandler)
	{
		FileEntity entity = null;
		try
		{
			entity = new FileEntity(file, "application/octet-stream");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		getAsyncHttpClient().post(
				null,
				getAbsoluteUrl("/user/profile/picture/update.json", new QP("schoolId", AppContext.getSchool().getId()), new QP("userType", userType.name()),
						new QP("userId", userId)), entity, "application/octet-stream", responseHandler);
	}

	/**
	 * The new password, after EncryptionUtil.encrypt3des, goes as a query parameter here, not as a
	 * header as in the login and recovery calls.
	 */
	public void setUserPassword(UserType userType, Long userId, String password, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", userType.name());
		params.put("userId", userId);
		params.put("newPassword", EncryptionUtil.encrypt3des(password));
		getAsyncHttpClient().get(getAbsoluteUrl("/user/profile/password/update.json"), params, responseHandler);
	}

	public void getHelp(AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		getAsyncHttpClient().get(getAbsoluteUrl("/help.json"), params, responseHandler);
	}

	/**
	 * Despite the name, this builds query parameters, not HTTP headers: school id, user type and
	 * user id. It is shared by the document, video and leave listings.
	 */
	private RequestParams getCommonHeaders(GenericUser genericUser)
	{
		RequestParams params = new RequestParams();
		params.put("schoolId", AppContext.getSchool().getId());
		params.put("userType", genericUser.getUserType().name());
		params.put("userId", genericUser.getUserId());
		return params;
	}

	/**
	 * Sends nothing. It only returns the receipt URL for the caller to open or download, with the
	 * student sent as childId.
	 */
	public String getStudentFeeReceipt(Long studentId, Long studentFeeTransactionId)
	{
		return getAbsoluteUrl("/student/fee/export.json?childId=" + studentId + "&studentFeeTransactionId=" + studentFeeTransactionId);
	}

	/**
	 * Returns, without sending, the URL of a student's payments export for one class; the monthly
	 * form below differs only in its path.
	 */
	public String getStudentFeePayments(Long studentId, Long registeredClassId)
	{
		return getAbsoluteUrl("/student/fee/payments/export.json?studentId=" + studentId + "&registeredClassId=" + registeredClassId);
	}

	public String getStudentMonthlyFeePayments(Long studentId, Long registeredClassId)
	{
		return getAbsoluteUrl("/student/monthly/fee/export.json?studentId=" + studentId + "&registeredClassId=" + registeredClassId);
	}

	/**
	 * Unlike most methods, this takes the school id as an argument instead of reading it from
	 * AppContext.
	 */
	public String getFeePaymentDues(Long schoolId, Long registeredClassId)
	{
		return getAbsoluteUrl("/school/fee/payments/dues/export/pdf.json?schoolId=" + schoolId + "&registeredClassId=" + registeredClassId);
	}

	/**
	 * Returns the URL of the payments-made export. paymentDate and selectedMonth are built with
	 * the extra true flag, while school id and report type are always written.
	 */
	public String getFeePaymentMade(Long schoolId, FeeReportType reportType, String paymentDate, String selectedMonth)
	{
		return getAbsoluteUrl("/school/fee/payments/export/pdf.json", new QP("schoolId", schoolId), new QP("feeReportType", reportType.name()), new QP("paymentDate",
				paymentDate, true), new QP("selectedMonth", selectedMonth, true));
	}
}
