/*
 * Shows the Feedback & Help screen, with a version line and help question cards drawn from a
 * shared cache. In production the cards are refreshed over REST when the cache item reports
 * expiry. A response is accepted unless it is null or flagged by isInvalidCache, rather than by a
 * success flag. Error popups appear only when no valid cached help exists, so a failed refresh
 * over good cached cards stays silent.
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
import com.norneto.schools.common.modal.HelpQuestionsResponse;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class HelpMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public HelpMenuHandler(Context context, FragmentManager fragmentManager) {
        // The third argument is the title text passed to AbstractMenuHandler.
        super(context, fragmentManager, "Feedback & Help");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new HelpFragment();
    }

    public static class HelpFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View helpView = inflater.inflate(R.layout.fragment_help, container, false);
            // Update Version Number
            ViewUtil.setTextView(helpView, R.id.versionText, AppContext.getSchoolName() + " v" + LogExceptionHandler.APP_VERSION);
            // Populate Cards
            CacheItem<HelpQuestionsResponse> helpResponseCacheItem = AppContext.getHelpCache();
            // In debug mode the cached data is drawn whatever its state; in production only valid
            // cached data is drawn.
            if (AppContext.isDebugMode() || helpResponseCacheItem.hasValidData()) {
                DebugViewUtil.showHelp(this, helpView, helpResponseCacheItem.getActualData());
            }
            // Invoke REST Call in Production when the Cache is expired
            if (AppContext.isProductionMode() && helpResponseCacheItem.isExpired(reload)) {
                // The request is keyed by nothing else, since help comes from a single shared
                // cache.
                ParentRESTClient.getInstance().getHelp(new HelpResponseHandler(this, helpView));
            }
            return helpView;
        }
    }

    private static class HelpResponseHandler
            extends ProgressAwareResponseHandler<HelpQuestionsResponse> {

        private String defaultError = "Unable to get School Unique Help. Check Network and try again !!";

        private HelpResponseHandler(MenuFragment fragment, View view) {
            super(HelpQuestionsResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, HelpQuestionsResponse helpQuestionsResponse) {
            // A rejected response does not touch the cache. For example, if the refresh is
            // rejected while valid cards are already on screen, no popup appears.
            if (helpQuestionsResponse != null && !helpQuestionsResponse.isInvalidCache()) {
                AppContext.setHelpCache(helpQuestionsResponse);
                DebugViewUtil.showHelp(fragment, view, helpQuestionsResponse);
            } else if (!AppContext.getHelpCache().hasValidData()) {
                AppContext.longTermPopup(defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, HelpQuestionsResponse helpQuestionsResponse) {
            // Failures behave the same way: the popup shows only when there is no valid cached
            // help to fall back on.
            if (!AppContext.getHelpCache().hasValidData()) {
                AppContext.longTermPopup(defaultError);
            }
        }
    }
}
