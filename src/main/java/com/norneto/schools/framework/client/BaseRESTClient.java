/*
 * Builds the school server URLs used by the app's REST clients and holds the shared HTTP clients
 * that send their requests. Every URL starts from newSchoolUrl, which copies the school base URL
 * from AppContext, and then appends an API prefix, an image display path or a login path. The
 * image helpers for the different user types all pass through getImageUrl. QP models a query
 * parameter whose value is URL-encoded through encode when it is read. Subclasses supply absolute
 * URL building and the clients to use through the abstract methods.
 */
package com.norneto.schools.framework.client;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.CustomAsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.transport.modal.SchoolBusDriver;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Locale;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;

public abstract class BaseRESTClient implements Constants {

    /**
     * Names of the custom request headers; the JWT name matches the query parameter name used in
     * getUserSSOUrl.
     */
    public static final String HEADER_APP_INFO                          = "x-norneto-app";  
	public static final String HEADER_JSON_LOGIN_ID = "x-norneto-login-id";
	public static final String HEADER_JSON_LOGIN_USER = "x-norneto-login-user";
	public static final String HEADER_JSON_OTP_CTX = "x-norneto-otp-ctx";
	public static final String HEADER_JSON_PASSWORD = "x-norneto-password";
	public static final String HEADER_JSON_WEB_TOKEN = "x-norneto-jwt";
    
	/**
	 * Static, so all instances share them; each constructor call replaces them with fresh clients.
	 */
	protected static AsyncHttpClient asyncHttpClient;
	protected static CustomAsyncHttpClient customAsyncHttpClient;
	protected static SyncHttpClient syncHttpClient;

	public String PARENT_REST_API_PREFIX = "/rest/api/v1/parent";
	public String TRANSPORT_REST_API_PREFIX = "/rest/api/v1/transport";
	public String SCHOOL_USER_REST_API_PREFIX = "/rest/api/v1/schooluser";
	public String MESSENGER_REST_API_PREFIX = "/rest/api/v1/messenger";
	/**
	 * Milliseconds, applied to all three clients.
	 */
	int DEFAULT_SOCKET_TIMEOUT = 15000;

	public BaseRESTClient() {
		super();
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(DEFAULT_SOCKET_TIMEOUT);
		customAsyncHttpClient = new CustomAsyncHttpClient();
		customAsyncHttpClient.setTimeout(DEFAULT_SOCKET_TIMEOUT);
		// Verifying socket factory: certificates and host names are checked
		customAsyncHttpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		syncHttpClient = new SyncHttpClient() {
			@Override
			public void addHeader(String header, String value) {
				super.addHeader(header, value);
			}
		};
		syncHttpClient.setTimeout(DEFAULT_SOCKET_TIMEOUT);
	}

	protected String getMessengerUrl(String route) {
		// For a route "/rooms" the result is the school base URL followed by
		// "/rest/api/v1/messenger/rooms", and it is logged before being returned.
		String url = newSchoolUrl().append(MESSENGER_REST_API_PREFIX).append(route).toString();
		Logger.verbose("norneto.p.RESTClient", "Accessing - url="+url);
		return url;
	}
	
	public StringBuilder newSchoolUrl() {
		// Returns a new builder on each call, so callers can append freely without affecting other
		// URLs.
		return new StringBuilder(AppContext.getSchoolBaseUrl());
	}

	/**
	 * A null value makes URLEncoder throw, which is caught here so null comes back; any other
	 * failure returns the input unencoded.
	 */
	public static String encode(String value) { 
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
			return value;
		}
	}
	
	/**
	 * Returns null when the entity cannot be built, so callers must check for it.
	 */
	public StringEntity getStringEntity(String value) {
		StringEntity entity = null;
		try {
			entity = new StringEntity(value, "UTF-8");
		} catch (Exception e) {
			// ignore
		}
		return entity;
	}

	/**
	 * Trims, lowercases with Locale.ROOT so the result does not depend on the device language, and
	 * removes inner spaces only: "  My School " becomes "myschool". Null is returned unchanged.
	 */
	public String formatSchoolCode(String schoolCode) {
		if (schoolCode != null)
			return schoolCode.trim().toLowerCase(Locale.ROOT).replaceAll(" ", "");
		return schoolCode;
	}

	protected String getSchoolDomainUrl(String schoolCode) {
		// Appends the fixed domain suffix, so "abc" gives "abc.schoolportal.example".
		return new StringBuilder(schoolCode).append(".").append("schoolportal.example").toString();
	}

	// Short hand methods related to images
	
	public String getSchoolLogoUrl() {
		// Identifies the school by its domain from AppContext, whereas the overload below uses a
		// resource id.
		return newSchoolUrl().append("/displayimg?resourceType=SCHOOL_LOGO&schoolUrl=").append(AppContext.getSchoolDomain()).toString();
	}

	public String getSchoolLogoUrl(String id) {
		return newSchoolUrl().append("/displayimg?resourceType=SCHOOL_LOGO&resourceTypeId=").append(id).toString();
	}

	public String getParentImageUrl(Parent parent) {
		return getParentImageUrl(parent.getId(), parent.getLastModifiedTime());
	}

	public String getParentImageUrl(Long id, Timestamp timestamp) {
		return getImageUrl(UserType.PARENT, id, timestamp);
	}

	public String getChildImageUrl(Child child) {
		return getChildImageUrl(child.getId(), child.getLastModifiedTime());
	}

	public String getChildImageUrl(Long id, Timestamp timestamp) {
		return getImageUrl(UserType.CHILD, id, timestamp);
	}
	
	public String getChildQRCodeUrl(Child child) {
		return newSchoolUrl().append("/assets/qr-code/student/").append(child.getId()).append(".xpng").toString();
	}

	public String getTeacherImageUrl(Teacher teacher) {
		return getTeacherImageUrl(teacher.getId(), teacher.getLastModifiedTime());
	}

	public String getTeacherImageUrl(Long id, Timestamp timestamp) {
		return getImageUrl(UserType.TEACHER, id, timestamp);
	}
    
	public String getSchoolUserImageUrl(GenericUser schoolUser) {
		// Takes the user type from the object itself, unlike the helpers above that fix it.
		return getImageUrl(schoolUser.getUserType(), schoolUser.getUserId(), schoolUser.getLastModifiedTime());
	}
	
	public String getSchoolUserImageUrl(ChatRoomUser schoolUser) {
		return getImageUrl(schoolUser.getUserType(), schoolUser.getUserId(), schoolUser.getLastModifiedTime());
	}

	public String getSchoolStaffImageUrl(SchoolUser staff) {
		return getImageUrl(UserType.SCHOOL_STAFF, staff.getId(), staff.getLastModifiedTime());
	}

    public String getDriverImageUrl(SchoolBusDriver driver) {
		return getImageUrl(UserType.SCHOOL_BUS_DRIVER, driver.getId(), driver.getLastModifiedTime());
    }
    
    public String getDriverImageUrl(Long id) {
		// Stamps the current time, so each call yields a different URL.
		return getImageUrl(UserType.SCHOOL_BUS_DRIVER, id, new Timestamp(System.currentTimeMillis()));
    }

    /**
     * Adds the f parameter only when a time is given, so the URL changes whenever the modification
     * time does. For PARENT, id 42 and a time of 1000 ms the result is the base URL plus
     * "/displayimg?userType=PARENT&userId=42&f=1000". A null userType throws, and a null userId is
     * appended as "null".
     */
    public String getImageUrl(UserType userType, Long userId, Timestamp lastModifiedTime) {
		StringBuilder end = newSchoolUrl();
		end.append("/displayimg?userType=");
		end.append(userType.name());
		end.append("&userId=");
		end.append(userId);
		if (lastModifiedTime != null) {
			end.append("&f=");
			end.append(lastModifiedTime.getTime());
		}
		return end.toString();
    }

    public String getClassTimeTableImageUrl(Long classId) {
    	return newSchoolUrl().append("/displayimg?resourceType=CLASS_TIME_TABLE&resourceTypeId=").append(classId).toString();
    }
    
    public String getGalleryImage(String schoolGalleryItemResourceTypeId) {
    	return newSchoolUrl().append("/displayimg?resourceType=SCHOOL_IMAGE_GALLERY_ITEM&resourceTypeId=").append(schoolGalleryItemResourceTypeId).toString();
    }
    
    public String getNotificationImage(String notificationMessageResourceTypeId) {
    	return newSchoolUrl().append("/displayimg?resourceType=NOTIFICATION_MESSAGE&resourceTypeId=").append(notificationMessageResourceTypeId).toString();
    }

    public String getThoughtForTheDayImage(Long thoughtForTheDayResourceTypeId) {
    	return newSchoolUrl().append("/displayimg?resourceType=THOUGHT_FOR_THE_DAY&resourceTypeId=").append(thoughtForTheDayResourceTypeId).toString();
    }

    public String getVideoUrl(Long schoolVideoResourceTypeId) {
    	return newSchoolUrl().append("/displayimg?resourceType=SCHOOL_VIDEO&resourceTypeId=").append(schoolVideoResourceTypeId).toString();
    }
    
    public String getUserSSOUrl() {
    	// Chooses the parent or school-user path and token by app type; the token is appended as
    	// it is, without encode.
    	if (AppContext.getAppType().isParentApp()) {
        	return newSchoolUrl().append("/parent/login/sso.htm?x-norneto-jwt=").append(AppContext.getParentToken()).toString();
    	} else {
        	return newSchoolUrl().append("/school/login/sso.htm?x-norneto-jwt=").append(AppContext.getSchoolUserToken()).toString();
    	}
    }

    public String getUserSSOUrlNoHeader() {
    	// Uses the same path choice as getUserSSOUrl but puts no token in the query.
    	if (AppContext.getAppType().isParentApp()) {
        	return newSchoolUrl().append("/parent/login/sso.htm").toString();
    	} else {
        	return newSchoolUrl().append("/school/login/sso.htm").toString();
    	}
    }

	protected abstract String getAbsoluteUrl(String relativeUrl);
	protected abstract AsyncHttpClient getAsyncHttpClient();
	protected abstract SyncHttpClient getSyncHttpClient();
    
    /**
     * A query parameter whose value is stored as the argument's toString, or as null.
     */
    public static class QP {
    	private String key;
    	private String value;
    	private boolean optional;
    	
    	public QP(String key, Object value) {
    		this(key, value, false);
    	}
    	
    	public QP(String key, Object value, boolean optional) {
    		this.key = key;
    		this.value = value != null ? value.toString() : null;
    		this.optional = optional;
    	}
    	
    	/**
    	 * True only for an optional parameter whose value StringUtil.hasNoText reports as empty,
    	 * which lets a caller skip it.
    	 */
    	public boolean canIgnore() {
    		return optional && StringUtil.hasNoText(this.value);
    	}
		
    	public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			// Encodes on every read; a null value reads as an empty string.
			if (value != null) {
				return encode(value);
			}
			return "";
		}
		/**
		 * Stores the raw string; encoding happens in getValue.
		 */
		public void setValue(String value) {
			this.value = value;
		}
    }

}
