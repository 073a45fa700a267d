/*
 * Drives the enquiries screen. One fragment class serves both as the tabbed container and as each
 * tab's content: status lists, today's follow-ups, and stats for the selected school year. Each
 * tab first checks the enquiries cache for the selected year. If the cache is fresh it renders at
 * once; otherwise it calls getEnquiries with one of three response handlers, which store the reply
 * in that cache and call the matching render method back. The options menu depends on the user's
 * permissions and the current card selection; the ids that addMenuItems assigns are dispatched in
 * processMenuItemSelected. Deleting goes through a confirmation dialog and then the static
 * deleteStudent.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.content.DialogInterface;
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
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.EnquiriesResponse;
import com.norneto.schools.schooluser.modal.EnquiryRestForm;
import com.norneto.schools.schooluser.modal.EnquiryStatus;
import com.norneto.schools.schooluser.modal.SchoolYear;
import com.norneto.schools.schooluser.modal.SchoolYearsResponse;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import org.apache.http.Header;

/**
 * Menu entry for the enquiries page; its only job is to supply a fresh EnquiriesFragment whenever
 * the page is shown.
 */
public class EnquiriesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public EnquiriesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // Create a new Fragment to be placed in the activity layout
        return new EnquiriesFragment();
    }

    /**
     * Static so the fragment's dialog callback can call it without a handler instance. It sends
     * the enquiry id, shows a progress dialog with the given messages, and on a successful reply
     * pops a confirmation and reloads the page with reload set to true.
     */
    public static void deleteStudent(final EnquiryRestForm student) {
        SchoolUserRESTClient.getInstance().deleteStudent(student.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Enquiry",
                        "Unable to delete Enquiry !!") {
                    @Override
                    public void onSuccess(int i, Header[] headers, String responseStr, SimpleResponse response) {
                        // A null body or one whose isSuccess is false is treated as a failure
                        // here, even though the HTTP call itself succeeded.
                        if (response != null && response.isSuccess()) {
                            AppContext.longTermPopup("Successfully deleted the Enquiry !!");
                            AppContext.getDynamicMenu().reloadPage(24, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                }
        );
    }

    /**
     * Loads enquiries for one status tab. The year id is kept as the cache key, and the status
     * decides which subset renderEnquiries shows.
     */
    private static class EnquiriesResponseHandler extends ProgressAwareResponseHandler<EnquiriesResponse> {

    	private static String defaultError = "Unable to get Enquiries. Check Network and try again !!";
        private Long schoolYearId;
        private EnquiryStatus enquiryStatus;

        private EnquiriesResponseHandler(EnquiriesFragment enquiriesFragment, View view, Long yearId, EnquiryStatus enquiryStatus) {
            super(EnquiriesResponse.class, enquiriesFragment, view);
            this.schoolYearId = yearId;
            this.enquiryStatus = enquiryStatus;
        }

        @Override
        public void onSuccess(int certsStrCodes, Header[] headersArray, String certsStr, EnquiriesResponse enquiriesResponse) {
            if (enquiriesResponse != null && enquiriesResponse.isSuccess()) {
            	// The whole response is cached under the year, not just this tab's subset. The
            	// follow-up, status and stats tabs of the same year can then render from the cache
            	// without another request until it expires.
            	AppContext.setEnquiriesCache(schoolYearId, enquiriesResponse);
            	((EnquiriesFragment)fragment).renderEnquiries(enquiriesResponse, enquiryStatus);
            } else {
                showError(enquiriesResponse, defaultError);
            }
        }

        /**
         * Only a popup is shown and the cache is left untouched, so the next visit to the tab
         * requests again.
         */
        @Override
        public void onFailure(int errCode, Header[] headersArray, Throwable throwable, String responseStr, EnquiriesResponse enquiriesResponse) {
            AppContext.longTermPopup(defaultError);
        }
    }

    /**
     * Same fetch as the status handler, but it carries the SchoolYear, looked up before the
     * request, so the stats title can name the year.
     */
    private static class EnquiryStatsResponseHandler extends ProgressAwareResponseHandler<EnquiriesResponse> {

    	private static String defaultError = "Unable to get Enquiries. Check Network and try again !!";
        private SchoolYear schoolYear;
        private Long schoolYearId;

        private EnquiryStatsResponseHandler(EnquiriesFragment enquiriesFragment, View view, SchoolYear schoolYear, Long yearId) {
            super(EnquiriesResponse.class, enquiriesFragment, view);
            this.schoolYear = schoolYear;
            this.schoolYearId = yearId;
        }

        @Override
        public void onSuccess(int certsStrCodes, Header[] headersArray, String certsStr, EnquiriesResponse enquiriesResponse) {
            if (enquiriesResponse != null && enquiriesResponse.isSuccess()) {
            	AppContext.setEnquiriesCache(schoolYearId, enquiriesResponse);
        		((EnquiriesFragment)fragment).renderEnquiryStats(schoolYear, enquiriesResponse);
            } else {
                showError(enquiriesResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int errCode, Header[] headersArray, Throwable throwable, String responseStr, EnquiriesResponse enquiriesResponse) {
        	AppContext.longTermPopup(defaultError);
        }
    }

    /**
     * Handler for the follow-up tab; it caches the response like the others and then renders only
     * today's enquiries.
     */
    private static class EnquiryFollowupResponseHandler extends ProgressAwareResponseHandler<EnquiriesResponse> {

    	private static String defaultError = "Unable to get Enquiries. Check Network and try again !!";
        private Long schoolYearId;

        private EnquiryFollowupResponseHandler(EnquiriesFragment enquiriesFragment, View view, Long yearId) {
            super(EnquiriesResponse.class, enquiriesFragment, view);
            this.schoolYearId = yearId;
        }

        @Override
        public void onSuccess(int certsStrCodes, Header[] headersArray, String certsStr, EnquiriesResponse enquiriesResponse) {
            if (enquiriesResponse != null && enquiriesResponse.isSuccess()) {
            	AppContext.setEnquiriesCache(schoolYearId, enquiriesResponse);
            	((EnquiriesFragment)fragment).renderEnquiryFollowup(enquiriesResponse);
            } else {
                showError(enquiriesResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int errCode, Header[] headersArray, Throwable throwable, String responseStr, EnquiriesResponse enquiriesResponse) {
            AppContext.longTermPopup(defaultError);
        }
    }

    /**
     * Decides its role in onCreateView through isMenuFragment(): the container builds tabs and the
     * menu, and each tab instance loads and renders one view into its own view field.
     */
    public static class EnquiriesFragment extends MenuFragment {
    	private static final String CALL_PARENT = "Call Parent";
        private static final String EDIT_ENQUIRY = "Edit Enquiry";
        private static final String DELETE_ENQUIRY = "Delete Enquiry";

        /**
         * Tab names in tab order; a tab fragment's index from getFragmentIndex picks its name from
         * this list.
         */
        protected List<String> tabNames = EnquiryStatus.getEnquiryTabs();
    	protected String tabName = null;
        protected View view = null;
    	/**
    	 * Allows at most one selected card; the menu and onClick both check it to switch between
    	 * selection mode and normal mode.
    	 */
    	protected CardSelector<EnquiryRestForm> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        	// School users get all four rights. Other users get them only from the showEnquiry
        	// permissions, and with null userPermissions all four are false.
        	cardSelector = new SingleCardSelector<EnquiryRestForm>(this);
        	canAdd = isSchoolUser() || (userPermissions != null && userPermissions.getShowEnquiry().canAdd());
        	canRead = isSchoolUser() || (userPermissions != null && userPermissions.getShowEnquiry().canRead());
        	canEdit = isSchoolUser() || (userPermissions != null && userPermissions.getShowEnquiry().canEdit());
        	canDelete = isSchoolUser() || (userPermissions != null && userPermissions.getShowEnquiry().canDelete());
            // The container path builds the tabs and refreshes the school-years cache when it is
            // expired or a reload is asked for. It returns without loading enquiries, because the
            // stats tab and Switch School Year read that cache later.
            if (isMenuFragment()) {
                view = getTabbedView(inf, container, savedInstanceState, EnquiriesFragment.class, tabNames, menuAction);
            	if (AppContext.getSchoolYearsCache().isExpired(reload)) {
            		SchoolUserRESTClient.getInstance().getSchoolYears(new ProgressAwareResponseHandler<SchoolYearsResponse>(SchoolYearsResponse.class, this, view) {
						@Override
						public void onSuccess(int i, Header[] headers, String responseStr, SchoolYearsResponse schoolYearsResponse) {
							AppContext.setSchoolYearsCache(schoolYearsResponse);
						}
					});
            	}
            	return view;
            }

            // The tab name is resolved only once. An index past the end yields null, which falls
            // into the stats branch below; for example, index 5 with four names shows the stats
            // layout.
            if (this.tabName == null) {
                int index = getFragmentIndex();
                this.tabName = (index < tabNames.size()) ? tabNames.get(index) : null;
            }

        	Long selectedYearId = AppContext.getSelectedYearId();
        	CacheItem<EnquiriesResponse> enquiriesCache = AppContext.getEnquiriesCache(selectedYearId);
        	// Every non-null tab other than "Enquiry Stats" uses the list layout. "Today's Follow
        	// up" shows follow-ups, and any other name is parsed into an EnquiryStatus filter.
        	if (tabName != null && !tabName.equals("Enquiry Stats")) {
        		if (tabName.equals("Today's Follow up")) {
        	        view = inf.inflate(R.layout.fragment_home_tabbed, container, false);
 		            // When the cache is fresh the tab renders synchronously into the view just
 		            // inflated; otherwise the handler renders once the reply arrives. Passing
 		            // reload lets a forced reload bypass a still-valid cache.
 		            if (enquiriesCache.isNotExpired(reload)) {
		            	renderEnquiryFollowup(enquiriesCache.getActualData());
		            } else {
		            	SchoolUserRESTClient.getInstance().getEnquiries(selectedYearId, new EnquiryFollowupResponseHandler(this, view, selectedYearId));
		            }
        		} else {
        	        view = inf.inflate(R.layout.fragment_home_tabbed, container, false);
		        	// The tab's name is turned into the status that both the cached path and the
		        	// handler filter by.
		        	EnquiryStatus enquiryStatus = EnquiryStatus.parse(tabName);
		            if (enquiriesCache.isNotExpired(reload)) {
        				renderEnquiries(enquiriesCache.getActualData(), enquiryStatus);
		            } else {
		            	SchoolUserRESTClient.getInstance().getEnquiries(selectedYearId, new EnquiriesResponseHandler(this, view, selectedYearId, enquiryStatus));
		            }
        		}
        	} else {
        		// The stats layout needs the SchoolYear for its title. It is taken from the cached
        		// school-years response and passed to the handler, so the title also appears on
        		// the network path.
        		view = inf.inflate(R.layout.fragment_enquiry_stats, container, false);
	        	SchoolYearsResponse schoolYearsResponse = (SchoolYearsResponse) AppContext.getSchoolYearsCache().getActualData();
	        	SchoolYear schoolYear = schoolYearsResponse.getSchoolYear(selectedYearId);
	            if (enquiriesCache.isNotExpired(reload)) {
                    renderEnquiryStats(schoolYear, enquiriesCache.getActualData());
	            } else {
	            	SchoolUserRESTClient.getInstance().getEnquiries(selectedYearId, new EnquiryStatsResponseHandler(this, view,  schoolYear, selectedYearId));
	            }
        	}
        	
            return view;
        }

        /**
         * The title shows the year name in parentheses when the year was found, for example
         * "Enquiry Stats (" + name + ")", and the plain title otherwise.
         */
        public void renderEnquiryStats(SchoolYear selectedYear, EnquiriesResponse enquiriesResponse) {
            if (selectedYear != null) {
            	ViewUtil.setTextView(view, R.id.pageTitle, "Enquiry Stats (" + selectedYear.getSchoolYear() + ")");
            } else {
            	ViewUtil.setTextView(view, R.id.pageTitle, "Enquiry Stats");
            }
        	DebugViewUtil.showEnquiryStats(this, view, enquiriesResponse);
        }

        /**
         * Shows only the enquiries with the given status. An empty result switches to the empty
         * layout, with the status in bold HTML in the title.
         */
        public void renderEnquiries(EnquiriesResponse enquiriesResponse, EnquiryStatus enquiryStatus) {
            List<EnquiryRestForm> enquiries = enquiriesResponse.getEnquiries(enquiryStatus);
            if (enquiries.isEmpty()) {
            	ViewUtil.showLayout(view, R.id.emptyTabLayout);
            	ViewUtil.setHtmlView(view, R.id.pageTitle, "No <b>" + enquiryStatus.toString() + "</b> Enquiries !!");
            } else {
            	ViewUtil.showLayout(view, R.id.homeViewLayout);
                DebugViewUtil.showEnquiries(this, view, enquiries, this, this);
            }
        }

        /**
         * Same layout switching as renderEnquiries, but the list comes from getEnquiriesToday
         * instead of a status filter.
         */
        public void renderEnquiryFollowup(EnquiriesResponse enquiriesResponse) {
            List<EnquiryRestForm> enquiries = enquiriesResponse.getEnquiriesToday();
            if (enquiries.isEmpty()) {
            	ViewUtil.showLayout(view, R.id.emptyTabLayout);
            	ViewUtil.setHtmlView(view, R.id.pageTitle, "No Enquiries to Follow up !!");
            } else {
            	ViewUtil.showLayout(view, R.id.homeViewLayout);
                DebugViewUtil.showEnquiries(this, view, enquiries, this, this);
            }
        }

        /**
         * Only the container adds options items, so the tab fragments do not add a second set.
         */
        @Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        if (isMenuFragment()) {
	        	super.onCreateOptionsMenu(menu, inflater);
	        }
		}

		/**
		 * With a card selected, the selector contributes its items and a delete item is added;
		 * otherwise Add, Send Notification (left off on the stats tab) and Switch School Year are
		 * offered. For other users, delete also needs canDelete, and without canAdd the unselected
		 * menu stays empty. The ids 243, 203, 817 and 442 are the ones processMenuItemSelected
		 * matches.
		 */
		@Override
		public void addMenuItems(Menu menu, MenuInflater menuInflater) {
			boolean tabNameIsStats = "Enquiry Stats".equals(getSelectedTabName());
			CardSelector cardSelector = getSelectedTabFragmentSelector();
	    	if (isSchoolUser()) {
	    		if (cardSelector != null && cardSelector.hasSelection()) {
	        		cardSelector.processMenu(menu);
		            addDeleteActionMenuItem(menu, 442, "Delete Enquiry");
	        	} else {
		            addMenuItem(menu, 243, "Add Enquiry", R.drawable.add_student_96);
	        		if (!tabNameIsStats) {
			            addMenuItem(menu, 203, "Send Notification", R.drawable.airplane);
	        		}
		            addMenuItemActionNever(menu, 817, "Switch School Year", R.drawable.airplane);
	        	}
	    	} else {
	    		if (cardSelector != null && cardSelector.hasSelection()) {
	        		cardSelector.processMenu(menu);
		    		if (canDelete) {
			            addDeleteActionMenuItem(menu, 442, "Delete Enquiry");
		    		}
	        	} else if (canAdd) {
		            addMenuItem(menu, 243, "Add Enquiry", R.drawable.add_student_96);
	        		if (!tabNameIsStats) {
			            addMenuItem(menu, 203, "Send Notification", R.drawable.airplane);
	        		}
		            addMenuItemActionNever(menu, 817, "Switch School Year", R.drawable.airplane);
	        	}
	    	}
		}

		@Override
	    public boolean processMenuItemSelected(MenuItem menuItem) {
	    	// Every item is blocked while offline, so none of the pages or requests below start
	    	// without a connection.
	    	if (AppContext.hasNoInternetConnection()) {
	    		AppContext.shortTermPopup("Need Internet connection to proceed!");
	    	} else  {
	    		if (menuItem.getItemId() == 243) {
            		AppContext.showPage(com.norneto.schools.schooluser.menu.handlers.EnquiryAddMenuHandler.class);
	        	} else if (menuItem.getItemId() == 203) {
            		// The selected tab name is handed to the notification page.
            		AppContext.showPage(com.norneto.schools.schooluser.menu.handlers.EnquirySendSMSMenuHandler.class, getSelectedTabName(), false);
            	} else if (menuItem.getItemId() == 817) {
	            	// The current year's name, or null when it is not found, is preselected in the
	            	// dialog. Confirming a new name sets it on the cached school-years response
	            	// and reopens this handler's page.
	            	SchoolYearsResponse schoolYearsResponse = (SchoolYearsResponse) AppContext.getSchoolYearsCache().getActualData();
	            	SchoolYear selectedYear = schoolYearsResponse.getSchoolYear(AppContext.getSelectedYearId());
        			String yearName = (selectedYear != null) ? selectedYear.getName() : null;
            		ViewUtil.showSingleChoiceDialog(getMenuActivity(), "Select School Year", yearName, schoolYearsResponse.getSchoolYearNames(), new MenuFragment.SingleChoiceAction() {
						@Override
						public void onPositiveActionClicked(String yearName) {
	            			schoolYearsResponse.setSelectedSchoolYear(yearName);
	                		AppContext.showPage(EnquiriesMenuHandler.class);
						}
					});
	        	} else if (menuItem.getItemId() == 442) {
	        		// The selector is read again when the item is clicked, so nothing happens if
	        		// the selection was cleared in the meantime.
	        		CardSelector cardSelector = getSelectedTabFragmentSelector();
					if (cardSelector != null && cardSelector.hasSelection()) {
						EnquiryRestForm selectedStudent = (EnquiryRestForm)cardSelector.getSelection();
            			showDeleteStudent(selectedStudent);
					}
	        	}
	    	}
	        // Returns false on every path, including after handling one of the known ids.
	        return false;
	    }

        /**
         * Only the positive button deletes; the enquiry's student name appears in bold in the
         * question.
         */
        public void showDeleteStudent(final EnquiryRestForm selectedStudent) {
            showSimpleDialog("Delete Enquiry", "Do you really want to delete Enquiry for <b>" + selectedStudent.getStudentName() + "</b> ?", new DialogAction() {
                    @Override
                    public void onPositiveActionClicked() {
                    	deleteStudent(selectedStudent);
                    }
                });
        }

        /**
         * Tapping while a card is selected only clears the selection. Otherwise, for an enquiry
         * card, it checks the connection, records the enquiry in AppContext and offers the three
         * actions.
         */
        @Override
        public void onClick(Card card, View view, Object context) {
            hideKeyboard();
            if (cardSelector.hasSelection()) {
        		cardSelector.clearSelection();
            } else if (context instanceof EnquiryRestForm) {
	            final EnquiryRestForm selectedStudent = (EnquiryRestForm)context;
	        	if (AppContext.hasNoInternetConnection()) {
	        		AppContext.shortTermPopup("Need Internet connection to proceed!");
	        	} else if (selectedStudent != null) {
	        		AppContext.setSelectedEnquiry(selectedStudent);
	    			String [] items = new String []{CALL_PARENT, EDIT_ENQUIRY, DELETE_ENQUIRY};
	        		showItemsAlert(items, new ViewUtil.ItemClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, String item) {
							// Call Parent does nothing when the father's mobile has no text; the
							// other two items do not depend on it.
							if (CALL_PARENT.equals(item) && StringUtil.hasText(selectedStudent.getFatherMobile())) {
	        					makeCall(selectedStudent.getFatherMobile());
		        			} else if (EDIT_ENQUIRY.equals(item)) {
		                		AppContext.showPage(com.norneto.schools.schooluser.menu.handlers.EnquiryEditMenuHandler.class);
		        			} else if (DELETE_ENQUIRY.equals(item)) {
		                        showDeleteStudent(selectedStudent);
		        			} 
						}
					});
	        	}
            }
        }
    }
}
