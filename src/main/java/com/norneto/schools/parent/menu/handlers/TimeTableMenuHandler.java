/*
 * Displays the timetable image for the selected child's registered class in a zoomable view turned
 * a fixed 90 degrees. The image URL is derived from the class id. When the reload flag is set, the
 * locally cached copy for that URL is cleared before DownloadImageTask fetches it, so the fetch
 * cannot reuse the old copy.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.tasks.DownloadImageTask;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;

public class TimeTableMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public TimeTableMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new TimeTableFragment();
	}


	public static class TimeTableFragment extends MenuFragment {

		/**
		 * Fragments need a public no-argument constructor so the framework can recreate them when
		 * state is restored.
		 */
		public TimeTableFragment() {

		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.fragment_schedule, container, false);
			// A child with a registered class id must already be selected in AppContext.
			Long classId = AppContext.getSelectedChild().getRegisteredClassId();
			String url = ParentRESTClient.getInstance().getClassTimeTableImageUrl(classId);

			SubsamplingScaleImageView subsamplingScaledImageView = (SubsamplingScaleImageView) view.findViewById(R.id.student_schedule);
			// The rotation is fixed and does not follow the device orientation.
			subsamplingScaledImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);

			if (reload) {
				// This must happen before the task runs; otherwise the download could be served
				// from the old cached copy.
				ImageUtil.clearImageCache(url);

			}
			// The task runs asynchronously, so the view is returned before the image arrives.
			new DownloadImageTask(subsamplingScaledImageView).execute(url);
			return ViewUtil.bindFABMenu(view);
		}
	}
}
