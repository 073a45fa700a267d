/*
 * Lists parents whose logins failed and, when one is tapped, opens the password-setting page for
 * that parent. The fragment requests the report every time its view is created.
 * ParentLoginFailureResponseHandler draws the ParentLoginFailure entries as cards with the
 * fragment as click listener. onClick passes MENU_CLASS, MENU_USER_TYPE and MENU_USER_ID in a
 * Bundle to SetPasswordMenuHandler. The remaining classes only carry data, and their list getters
 * return an empty list in place of null.
 */
package com.norneto.schools.schooluser.menu.handlers.reports;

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
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.menu.handlers.SetPasswordMenuHandler;
import com.norneto.schools.schooluser.modal.UserType;

import it.gmariotti.cardslib.library.internal.Card;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ParentLoginFailureReportMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ParentLoginFailureReportMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Reports");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ParentLoginFailureReportMenuFragment();
    }

    /**
     * A null or unsuccessful body goes to showError with the default text, while a transport
     * failure only shows a popup. The cards are drawn only on success.
     */
    private static class ParentLoginFailureResponseHandler extends ProgressAwareResponseHandler<ParentLoginFailureResponse> {
        private static String defaultError = "Unable to get Parent Login failure Report. Check Network and try again !!";
        private LayoutInflater inflater;

        private ParentLoginFailureResponseHandler(MenuFragment parentFragment, View partialView, LayoutInflater inflater) {
            super(ParentLoginFailureResponse.class, parentFragment, partialView);
            this.inflater = inflater;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, ParentLoginFailureResponse response) {
            if (response != null && response.isSuccess()) {
                DebugViewUtil.showParentLoginFailureReport(fragment, view, response.getLoginFailures(), fragment);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, ParentLoginFailureResponse errorResponse) {
            AppContext.longTermPopup(defaultError);
        }
    }

    public static class ParentLoginFailureResponse extends BaseResponse {
        private List<ParentLoginFailure> loginFailures;

        /**
         * A null list is replaced by a stored empty list, so rendering never has to check for
         * null.
         */
        public List<ParentLoginFailure> getLoginFailures() {
            if (loginFailures == null) {
                loginFailures = new ArrayList<>();
            }
            return loginFailures;
        }

        public void setLoginFailures(List<ParentLoginFailure> loginFailures) {
            this.loginFailures = loginFailures;
        }
    }

    /**
     * One parent with a failed login, holding contact details, the last successful login and last
     * failed login times, and a short summary of each child.
     */
    public static class ParentLoginFailure {
        /**
         * The boxed id is unboxed by putLong in onClick, so a null value throws
         * NullPointerException when that card is tapped.
         */
        private Long parentId;
        private String parentName;
        private Gender gender;
        private String parentMobile;
        /**
         * Either Timestamp may be null when the response does not set it.
         */
        private Timestamp lastLoginTime;
        private Timestamp lastLoginFailureTime;

        private List<ChildMini> children;

        public Long getParentId() {
            return parentId;
        }

        public void setParentId(Long parentId) {
            this.parentId = parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public Gender getGender() {
            return gender;
        }

        public void setGender(Gender gender) {
            this.gender = gender;
        }

        public String getParentMobile() {
            return parentMobile;
        }

        public void setParentMobile(String parentMobile) {
            this.parentMobile = parentMobile;
        }

        public Timestamp getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(Timestamp lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public Timestamp getLastLoginFailureTime() {
            return lastLoginFailureTime;
        }

        public void setLastLoginFailureTime(Timestamp lastLoginFailureTime) {
            this.lastLoginFailureTime = lastLoginFailureTime;
        }

        public List<ChildMini> getChildren() {
            if (children == null) {
                // The empty list is created with capacity 0 and stored, so later additions through
                // the getter persist.
                children = new ArrayList<>(0);
            }
            return children;
        }

        public void setChildren(List<ChildMini> children) {
            this.children = children;
        }

    }

    /**
     * A minimal child entry holding only the id, name and class name.
     */
    public static class ChildMini {
        private Long id;
        private String name;
        private String classFullName;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClassFullName() {
            return classFullName;
        }

        public void setClassFullName(String classFullName) {
            this.classFullName = classFullName;
        }

    }

    public static class ParentLoginFailureReportMenuFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // The view is returned at once; the cards are drawn into it when the response arrives.
            View view = inflater.inflate(R.layout.fragment_home_without_fab, parent, false);
            SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
            schoolUserRESTClient.getParentLoginFailureReport(new ParentLoginFailureResponseHandler(this, view, inflater));

            return view;
        }

        @Override
        public void onClick(Card card, View view, Object data) {
            // Only ParentLoginFailure rows open the page. The Bundle names this handler's class,
            // the PARENT user type and the parent id, and showPage receives false as its flag.
            if (data instanceof ParentLoginFailure) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MENU_CLASS", ParentLoginFailureReportMenuHandler.class);
                bundle.putSerializable("MENU_USER_TYPE", UserType.PARENT);
                bundle.putLong("MENU_USER_ID", ((ParentLoginFailure) data).getParentId());
                AppContext.showPage(SetPasswordMenuHandler.class, bundle, false);
            }
        }
    }
}
