/*
 * Turns a successful HTTP response body into an object of the class given to the constructor,
 * using the app's configured Gson. Bodies of failed responses are not parsed and come back as
 * null. A parse error is printed, reported through LogExceptionHandler and also yields null, so
 * subclasses' success handlers must allow for a null response.
 */
package com.norneto.schools.framework.client;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.utils.GsonUtil;

import org.apache.http.Header;

public abstract class GsonHttpResponseHandler<T> extends BaseJsonHttpResponseHandler<T> {
	
	protected Class<T> responseType = null;
	
	public GsonHttpResponseHandler(Class<T> responseType) {
		super();
		this.responseType = responseType;
	}

	@Override
	protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		Logger.verbose("norneto.p.RESTClient", "In parseResponse - isFailure="+isFailure+", rawJsonData="+rawJsonData);
		T response = null;
		if (!isFailure) {
			try {
				Gson gson = GsonUtil.buildGson();
				response = gson.fromJson(rawJsonData, this.responseType);
			} catch (Exception ex) {
				ex.printStackTrace();
				LogExceptionHandler.sendErrorSync("Unable to parse JSON response - rawJsonData="+rawJsonData, ex);
			}
		};
		return response;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T response) {
		
	}

}
