/*
 * Shows the transport details of the selected child, cached per child id. Unlike the list screens,
 * onCreateView either draws stored data or fetches, never both. Debug mode, or production mode
 * with an unexpired cache for the reload flag, draws AppContext.getStudentTransport without a
 * request. Every other case asks the server through TransportResponseHandler, which caches and
 * draws the reply. On a network failure the handler falls back to the stored transport if it has a
 * route name.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.TransportResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class TransportMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public TransportMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new TransportFragment();
	}

	public static class TransportFragment extends MenuFragment {
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_transport, container, false);

			ViewUtil.setTextView(view, R.id.pageTitle, "Student Transport");

			// A child must already be selected in AppContext; the id keys both the cache and the
			// request.
			Long childId = AppContext.getSelectedChild().getId();

			// If neither debug nor production mode is set, the else branch runs and the server is
			// asked.
			if (AppContext.isDebugMode() || (AppContext.isProductionMode() && AppContext.getStudentTransportCache(childId).isNotExpired(reload))) {
				// The data is read through getStudentTransport rather than from the cache item
				// that was checked.
				TransportResponse transportResponse = AppContext.getStudentTransport(childId);
				DebugViewUtil.showStudentTransport(this, view, transportResponse);
			} else {
				ParentRESTClient.getInstance().getStudentTransport(childId, new TransportResponseHandler(this, view, childId));
			}

			return ViewUtil.bindFABMenu(view);
		}
	}

	private static class TransportResponseHandler extends ProgressAwareResponseHandler<TransportResponse> {

		private String defaultError = "Unable to get Transport details. Check Network and try again !!";
		/**
		 * Captured at request time so caching and the failure fallback both use the child the
		 * request was made for.
		 */
		private Long childId;

		private TransportResponseHandler(MenuFragment menuFragment, View view, Long childId) {
			super(TransportResponse.class, menuFragment, view);
			this.childId = childId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, TransportResponse responseData) {
			if (responseData != null && responseData.isSuccess()) {
				AppContext.setStudentTransportCache(childId, responseData);
				DebugViewUtil.showStudentTransport(fragment, view, responseData);
			} else {
				showError(responseData, defaultError);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, TransportResponse responseData) {
			TransportResponse cachedData = AppContext.getStudentTransport(childId);
			// Cached data without route text counts as none. For example, a stored entry whose
			// route name is empty still leads to the error popup instead of being drawn.
			if (cachedData == null || !StringUtil.hasText(cachedData.getRouteName())) {
				AppContext.longTermPopup(defaultError);
				return;
			}
			// The stored, possibly stale details are shown with no error popup.
			DebugViewUtil.showStudentTransport(fragment, view, cachedData);
		}
	}
}
