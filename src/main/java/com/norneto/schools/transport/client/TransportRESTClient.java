/*
 * Builds and sends the transport app's REST calls through one shared instance. Every URL is the
 * school server base from newSchoolUrl, then an API prefix, then the endpoint path. Query
 * parameters carry the school, user type and user id taken from AppContext. Two shared clients
 * inherited from BaseRESTClient do the sending. The async one serves most reads. The sync one
 * serves login, device registration and getDashboardSync, whose handlers have run by the time the
 * method returns. Headers set on those clients persist between calls, so the getter a method uses
 * decides which headers go out.
 */
package com.norneto.schools.transport.client;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.norneto.schools.framework.client.BaseRESTClient;
import com.norneto.schools.framework.modal.RegisterDeviceRequest;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.utils.EncryptionUtil;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolContext;
import com.norneto.schools.schooluser.modal.UserType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class TransportRESTClient extends BaseRESTClient implements Constants {
  private static final boolean GENERIC_SCHOOL_APP = true;

  private static final TransportRESTClient instance = new TransportRESTClient();

  public static TransportRESTClient getInstance() {
    return instance;
  }

  @Override
  public StringBuilder newSchoolUrl() {
    // The school's server is the one the school_base_url setting names; the school itself travels
    // as the schoolUrl parameter.
    return super.newSchoolUrl();
  }

  @Override
  protected String getAbsoluteUrl(String url) {
    // For "/login.json" this yields the newSchoolUrl base, then TRANSPORT_REST_API_PREFIX, then
    // "/login.json"; only the prefix differs from getSchoolAbsoluteUrl.
    StringBuilder absoluteUrl = newSchoolUrl().append(TRANSPORT_REST_API_PREFIX).append(url);
    String returnUrl = absoluteUrl.toString();
    Logger.verbose("norneto.p.RESTClient", "Accessing - url="+returnUrl);
    return returnUrl;
  }

  protected String getSchoolAbsoluteUrl(String url) {
    StringBuilder absoluteUrl = newSchoolUrl().append(SCHOOL_USER_REST_API_PREFIX).append(url);
    String returnUrl = absoluteUrl.toString();
    Logger.verbose("norneto.p.RESTClient", "Accessing - url="+returnUrl);
    return returnUrl;
  }

  public Map<String, String> getDefaultHeaders() {
    Map<String, String> defaultHeaders = new HashMap<String, String>();
    // A new map on each call, so it carries the token current at that moment.
    defaultHeaders.put("x-norneto-jwt", AppContext.getSchoolUserToken());
    return defaultHeaders;
  }

  @Override
  protected AsyncHttpClient getAsyncHttpClient() {
    // The headers are replaced, not cleared first: a request still going out on the client's
    // thread reads them, and must not find the token gone.
    if (GENERIC_SCHOOL_APP) {
      // The token is read from AppContext on every call, so a token changed by a login is picked
      // up by the next request.
      asyncHttpClient.addHeader("x-norneto-jwt", AppContext.getSchoolUserToken());
    }
    asyncHttpClient.addHeader("Content-Type", "application/json");
    return asyncHttpClient;
  }

  @Override
  protected SyncHttpClient getSyncHttpClient() {
    // Unlike the async client, all headers are dropped first. This also removes the login id and
    // password headers that schoolUserLogin adds, so each request made through this getter carries
    // only the token and the content type.
    syncHttpClient.removeAllHeaders();
    if (GENERIC_SCHOOL_APP) {
      syncHttpClient.addHeader("x-norneto-jwt", AppContext.getSchoolUserToken());
    }
    syncHttpClient.addHeader("Content-Type", "application/json");
    return syncHttpClient;
  }

  public void registerDevice(UserType schoolUser, Long userId, String deviceId, String deviceRegistrationId, AsyncHttpResponseHandler responseHandler) {
    RequestParams params = new RequestParams();
    RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
    registerDeviceRequest.setUserType(schoolUser);
    registerDeviceRequest.setUserId(userId);
    registerDeviceRequest.setDeviceType("ANDROID");
    registerDeviceRequest.setDeviceId(deviceId);
    registerDeviceRequest.setDeviceRegistrationId(deviceRegistrationId);
    registerDeviceRequest.setOsVersion(LogExceptionHandler.ANDROID_VERSION);
    registerDeviceRequest.setAppVersion(LogExceptionHandler.APP_VERSION);
    registerDeviceRequest.setAppVersionCode(LogExceptionHandler.APP_VERSION_CODE);
    registerDeviceRequest.setPhoneModel(LogExceptionHandler.PHONE_MODEL);
    Gson gson = GsonUtil.buildGson();
    String jsonString = gson.toJson(registerDeviceRequest);
    StringEntity entity = null;
    try {
      // UTF-8 is always available in Java, so the catch can't run in practice; if it did, entity
      // would stay null and the post would still be sent.
      entity = new StringEntity(jsonString, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Sent on the sync client, so responseHandler's callbacks have run before registerDevice
    // returns.
    getSyncHttpClient().post(null, getAbsoluteUrl("/device/register.json"), entity, "application/json", responseHandler);
  }

  public void schoolUserLogin(String enteredSchoolCode, UserType userType, String username, String password, AsyncHttpResponseHandler responseHandler) {
    // The formatted code, not the raw input, is what gets cached and sent.
    String schoolCode = formatSchoolCode(enteredSchoolCode);
    SchoolContext schoolContext = new SchoolContext(schoolCode, userType, username);
    // Cached before the request, whatever its outcome; LoginGenericActivity reads this context to
    // prefill its form next time.
    AppContext.setSchoolContextCache(schoolContext);
    RequestParams params = new RequestParams();
    params.put("schoolUrl", getSchoolDomainUrl(schoolCode));

    // The user type travels as a query parameter, while the login id and password go out as
    // headers.
    params.put("x-norneto-login-user", userType.name());
    // These headers are added straight to the shared sync client without removeAllHeaders, so any
    // token and content type left by an earlier getSyncHttpClient call go out too; the next
    // getSyncHttpClient call strips these credential headers.
    syncHttpClient.addHeader("x-norneto-login-id", username);
    // The password is sent only in the form EncryptionUtil.encrypt3des returns.
    syncHttpClient.addHeader("x-norneto-password", EncryptionUtil.encrypt3des(password));
    // Synchronous, so the caller can read the handler's result right after this returns, as
    // LoginGenericActivity.processLogin does.
    syncHttpClient.get(getAbsoluteUrl("/login.json"), params, responseHandler);
  }

  public void getDashboard(UserType schoolUser, Long userId, Long lastSyncTime, boolean forceRefresh, AsyncHttpResponseHandler responseHandler) {
    getDashboardInternal(true, schoolUser, userId, lastSyncTime, forceRefresh, responseHandler);
  }

  public void getDashboardSync(UserType schoolUser, Long userId, Long lastSyncTime, boolean forceRefresh, AsyncHttpResponseHandler responseHandler) {
    getDashboardInternal(false, schoolUser, userId, lastSyncTime, forceRefresh, responseHandler);
  }

  private void getDashboardInternal(boolean isAsync, UserType schoolUser, Long userId, Long lastSyncTime, boolean forceRefresh, AsyncHttpResponseHandler responseHandler) {
    RequestParams params = new RequestParams();
    params.put("deviceType", "ANDROID");
    params.put("currentVersion", LogExceptionHandler.APP_VERSION_CODE_INT);
    params.put("schoolId", AppContext.getSchool().getId());
    params.put("userType", schoolUser.name());
    params.put("userId", userId);
    // forceRefresh takes precedence over lastSyncTime. With forceRefresh true, only
    // forceRefresh=true is sent. With false and lastSyncTime 1500, only lastSyncTime=1500 is sent.
    // With false and null, neither is sent.
    if (forceRefresh) {
      params.put("forceRefresh", true);
    } else if (lastSyncTime != null) {
      params.put("lastSyncTime", lastSyncTime);
    }
    // true (getDashboard) uses the async client and its persistent headers; false
    // (getDashboardSync) goes through getSyncHttpClient, which resets the headers first.
    if (isAsync) {
      getAsyncHttpClient().get(getAbsoluteUrl("/dashboard.json"), params, responseHandler);
    } else {
      getSyncHttpClient().get(getAbsoluteUrl("/dashboard.json"), params, responseHandler);
    }
  }

  public void getSchoolDashboard(GenericUser transportUser, Long lastSyncTime, AsyncHttpResponseHandler responseHandler) {
    // Despite its name, getCommonHeaders returns query parameters: schoolId, userType and userId.
    RequestParams params = getCommonHeaders(transportUser);
    if (lastSyncTime != null) {
      params.put("lastSyncTime", lastSyncTime);
    }
    getAsyncHttpClient().get(getAbsoluteUrl("/school/dashboard.json"), params, responseHandler);
  }

  public void getRoutes(GenericUser transportUser, AsyncHttpResponseHandler responseHandler) {
    RequestParams params = getCommonHeaders(transportUser);
    getAsyncHttpClient().get(getAbsoluteUrl("/routes.json"), params, responseHandler);
  }

  public void getRouteStudents(GenericUser transportUser, Long routeId, AsyncHttpResponseHandler responseHandler) {
    RequestParams params = getCommonHeaders(transportUser);
    params.put("routeId", routeId);
    getAsyncHttpClient().get(getAbsoluteUrl("/routes/students.json"), params, responseHandler);
  }

  /**
   * This overload needs no user: it sends only schoolId and routeId, to
   * /transport/routes/students.json instead of /routes/students.json.
   */
  public void getRouteStudents(Long routeId, AsyncHttpResponseHandler responseHandler) {
    RequestParams params = new RequestParams();
    params.put("schoolId", AppContext.getSchool().getId());
    params.put("routeId", routeId);
    getAsyncHttpClient().get(getAbsoluteUrl("/transport/routes/students.json"), params, responseHandler);
  }

  public void getStudents(AsyncHttpResponseHandler responseHandler) {
    RequestParams params = new RequestParams();
    params.put("schoolId", AppContext.getSchool().getId());
    getAsyncHttpClient().get(getAbsoluteUrl("/school/students.json"), params, responseHandler);
  }

  public void getHelp(AsyncHttpResponseHandler responseHandler) {
    RequestParams params = new RequestParams();
    params.put("schoolId", AppContext.getSchool().getId());
    getAsyncHttpClient().get(getAbsoluteUrl("/help.json"), params, responseHandler);
  }

  /**
   * Builds the query parameters the per-user calls share. user and its user type must be non-null,
   * since name() and getUserId are called on them.
   */
  private RequestParams getCommonHeaders(GenericUser user) {
    RequestParams params = new RequestParams();
    params.put("schoolId", AppContext.getSchool().getId());
    params.put("userType", user.getUserType().name());
    params.put("userId", user.getUserId());
    return params;
  }
}
