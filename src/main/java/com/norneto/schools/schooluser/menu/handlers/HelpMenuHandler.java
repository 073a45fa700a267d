/*
 * Builds the feedback and help page. The fragment inflates the help layout and writes the school
 * name with the app version. It then draws the cached help questions when debug mode is on or the
 * cache holds valid data. In production mode it asks the server for fresh help whenever the cache
 * reports it is expired for the current reload flag. The shared response handler stores a usable
 * reply in the global help cache and redraws the page. It shows an error popup only when no valid
 * cached help is left to fall back on.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.HelpQuestionsResponse;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.transport.client.TransportRESTClient;

import org.apache.http.Header;

public class HelpMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public HelpMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Feedback & Help");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new HelpFragment();
    }

    /**
     * One handler serves both REST clients; writing to the global help cache lets later openings
     * of the page draw without a network call.
     */
    private static class HelpResponseHandler extends ProgressAwareResponseHandler<HelpQuestionsResponse> {
        private String defaultError = "Unable to get School Unique Help. Check Network and try again !!";

        private HelpResponseHandler(MenuFragment fragment, View view) {
            super(HelpQuestionsResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String stringResponse, HelpQuestionsResponse response) {
            // A null reply, or one flagged as an invalid cache, leaves the stored cache untouched;
            // the user is warned only when that cache cannot be shown either.
            if (response != null && !response.isInvalidCache()) {
                AppContext.setHelpCache(response);
                DebugViewUtil.showHelp(fragment, view, response);
            } else if (!AppContext.getHelpCache().hasValidData()) {
                AppContext.longTermPopup(defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, HelpQuestionsResponse sampleErrorResponse) {
            // A network failure stays silent while valid cached help exists, because onCreateView
            // has already drawn it.
            if (!AppContext.getHelpCache().hasValidData()) {
                AppContext.longTermPopup(defaultError);
            }
        }
    }

    public static class HelpFragment extends MenuFragment {

        @Override
        @Nullable
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer, Bundle savedInstanceState) {
            View view = layoutInflater.inflate(R.layout.fragment_help, viewContainer, false);
            // The label joins the school name, " v" and the version constant, so a school name
            // plus version gives "<school> v<version>".
            ViewUtil.setTextView(view, R.id.versionText, AppContext.getSchoolName() + " v" + LogExceptionHandler.APP_VERSION);
            CacheItem<HelpQuestionsResponse> helpCache = AppContext.getHelpCache();
            // Debug mode draws even without valid cache data; showHelp then receives whatever
            // getActualData returns.
            if (AppContext.isDebugMode() || helpCache.hasValidData()) {
                DebugViewUtil.showHelp(this, view, helpCache.getActualData());
            }
            // The refresh starts after the cached draw, so the page first shows the stored help
            // and the handler redraws it when the reply succeeds.
            if (AppContext.isProductionMode() && helpCache.isExpired(reload)) {

                // Transport-type apps fetch help through the transport client and all others use
                // the school-user client; both paths share the same handler.
                if (AppContext.getAppType().isTrasApp()) {
                    TransportRESTClient.getInstance().getHelp(new HelpResponseHandler(this, view));
                } else {
                    SchoolUserRESTClient.getInstance().getHelp(new HelpResponseHandler(this, view));
                }
            }
            return view;
        }
    }
}
