/*
 * Lists the teachers of the selected child, cached per child id. onCreateView first draws whatever
 * the cache holds: valid data, or in debug mode whatever the cache item contains. Then, in
 * production mode, it asks the server again when the cache item reports itself expired for the
 * current reload flag. The response handler writes the reply into the cache under the child id
 * captured when the request was made, then redraws. Both steps can run in one pass, so cached
 * cards show first and are replaced when the reply arrives.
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
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class TeachersMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public TeachersMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new TeachersFragment();
	}

	public static class TeachersFragment extends MenuFragment {

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.fragment_home, container, false);

			Long childId = AppContext.getSelectedChild().getId();
			CacheItem<TeachersResponse> cachedData = AppContext.getTeachersCache(childId);

			// In debug mode the cached item is drawn without checking hasValidData.
			if (AppContext.isDebugMode() || cachedData.hasValidData()) {
				DebugViewUtil.showTeachers(this, view, AppContext.getSelectedChild(), cachedData.getActualData().getTeachers(), AppContext.isProductionMode());
			}

			// This check is independent of the one above, so a valid but expired cache is both
			// drawn now and refreshed.
			if (AppContext.isProductionMode() && cachedData.isExpired(reload)) {
				ParentRESTClient.getInstance().getChildTeachers(childId, new TeachersResponseHandler(this, view, childId));
			}
			// The returned view, with the floating action menu bound, is what gets attached.
			return ViewUtil.bindFABMenu(view);
		}
	}

	private static class TeachersResponseHandler extends ProgressAwareResponseHandler<TeachersResponse> {

		private String defaultError = "Unable to get Teacher details. Check Network and try again !!";
		/**
		 * Captured at request time so the reply is cached under the child it was requested for.
		 */
		private Long childId;

		private TeachersResponseHandler(MenuFragment menuFragment, View view, Long childId) {
			super(TeachersResponse.class, menuFragment, view);
			this.childId = childId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, TeachersResponse responseData) {
			if (responseData != null && responseData.isSuccess()) {
				// The cache is written before drawing, so the next visit within the expiry window
				// can skip the request.
				AppContext.setTeachersCache(childId, responseData);
				DebugViewUtil.showTeachers(fragment, view, AppContext.getSelectedChild(), responseData.getTeachers(), AppContext.isProductionMode());
			} else {
				showError(responseData, defaultError);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, TeachersResponse responseData) {
			// A failed refresh leaves any cards already drawn from the cache in place and only
			// adds a popup.
			AppContext.longTermPopup(defaultError);
		}
	}
}
