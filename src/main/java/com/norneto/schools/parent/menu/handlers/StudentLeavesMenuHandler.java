/*
 * Lists the selected child's leave requests as cards, offers an "Apply Leave" action, and opens a
 * leave's details when its card is tapped. Like the staff page, it first draws cached data (in
 * debug mode or when the cache is valid). It then, separately, fetches in production when the
 * per-child cache reports itself expired. A successful reply is cached under the child id and
 * drawn. Menu id 206 starts the apply-leave handler. The card listener stores the tapped leave
 * before showing the details page that reads it.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.StudentLeave;
import com.norneto.schools.parent.modal.StudentLeavesResponse;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class StudentLeavesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentLeavesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentLeavesFragment();
    }

    /********************************************************************
     * LEAVES LIST FRAGMENT
     **********************************************************************/
    public static class StudentLeavesFragment extends MenuFragment {

        public StudentLeavesFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            Long childId = AppContext.getSelectedChild().getId();
            CacheItem<StudentLeavesResponse> studentLeavesCache = AppContext.getStudentLeavesCache(childId);
            // The two checks are independent: valid but expired data is drawn at once and drawn
            // again when the reply arrives.
            if (AppContext.isDebugMode() || studentLeavesCache.hasValidData()) {
                DebugViewUtil.showStudentLeaveCards(this, view, studentLeavesCache.getActualData().getStudentLeaves());
            }
            // The fetch decision uses the fragment's reload flag, so a reload can start a request
            // even when valid data was just drawn.
            if (AppContext.isProductionMode() && studentLeavesCache.isExpired(this.reload)) {
                ParentRESTClient.getInstance().getChildLeaves(childId,
                        new StudentLeavesResponseHandler(this, view, childId));
            }
            return ViewUtil.bindFABMenu(view);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Id 206 must match the check in processMenuItemSelected. The item goes in the action
            // bar when there is room.
            MenuItem item = menu.add(0, 206, 0, "Apply Leave");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            item.setIcon(R.drawable.airplane);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Returns true for 206 and false for any other id.
            if (item.getItemId() == 206) {
                DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
                // The apply-leave handler is built on the dynamic menu's context and fragment
                // manager, and handle is given null.
                new ApplyLeaveMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager()).handle(null);
                return true;
            }
            return false;
        }
    }

    /********************************************************************
     * LEAVES RESPONSE HANDLER
     **********************************************************************/
    private static class StudentLeavesResponseHandler extends ProgressAwareResponseHandler<StudentLeavesResponse> {
        private String defaultError = "Unable to get Student leaves. Check Network and try again !!";
        private Long childId;

        private StudentLeavesResponseHandler(MenuFragment menuFragment, View view, Long childId) {
            super(StudentLeavesResponse.class, menuFragment, view);
            // The child id is fixed at request time, so the reply is cached under the child it was
            // asked for.
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentLeavesResponse response) {
            // Null or unsuccessful replies are not cached and go to the inherited error display
            // with the default message.
            if (response != null && response.isSuccess()) {
                AppContext.setStudentLeavesCache(childId, response);
                DebugViewUtil.showStudentLeaveCards(fragment, view, response.getStudentLeaves());
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, StudentLeavesResponse response) {
            // Only a popup is shown; the view is not touched, so a cached list already drawn stays
            // on screen.
            AppContext.longTermPopup(defaultError);
        }
    }

    public static class StudentLeaveClickListener implements SmallInfoCard.OnInfoCardClickListener {

        @Override
        public void onClick(Card card, View view, Object clickObject) {
            if (clickObject instanceof StudentLeave) {
                // The selection must be stored before showPage, since the details fragment reads
                // it in onCreateView.
                AppContext.setSelectedLeave((StudentLeave) clickObject);
                AppContext.showPage(StudentLeaveDetailsMenuHandler.class);
            }
        }
    }
}
