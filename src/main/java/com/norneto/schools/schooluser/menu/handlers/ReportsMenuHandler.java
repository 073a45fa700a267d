/*
 * Lists the reports available to a school user as cards and opens the one the user picks. The
 * fragment builds a fixed list of four SimpleReport entries. Each entry pairs a title and
 * description with the handler class to show. The list goes to DebugViewUtil.showReports with the
 * fragment itself as the click listener. A click comes back through onClick with the SimpleReport
 * as its id, and that report's handler class is passed to AppContext.showPage.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.SimpleReport;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentAppDownloadReportMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentLoginFailureReportMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsBdayReportMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsCountReportMenuHandler;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

public class ReportsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ReportsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ReportsMenuFragment();
    }

    public static class ReportsMenuFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View view = layoutInflater.inflate(R.layout.fragment_home_without_fab, viewGroup, false);

            // Reports are passed to showReports in the order added here. A new report needs a
            // SimpleReport entry here carrying its handler class.
            List<SimpleReport> reports = new ArrayList<SimpleReport>();
            reports.add(new SimpleReport("Student Count Report", "Report of Students by Class and Gender", StudentsCountReportMenuHandler.class));
            reports.add(new SimpleReport("Student Birth Day Report", "Report of Students by Birth Day", StudentsBdayReportMenuHandler.class));
            reports.add(new SimpleReport("Parent App Download Report", "Report of Parents who installed Mobile App", ParentAppDownloadReportMenuHandler.class));
            reports.add(new SimpleReport("Parent Login Failure Report", "Report of Parents who had login difficuilty in last 30 Days", ParentLoginFailureReportMenuHandler.class));
            DebugViewUtil.showReports(this, view, reports, this);

            return view;
        }

        @Override
        public void onClick(Card card, View view, Object id) {
            // Opening a report needs the network, so without a connection a click only shows a
            // popup.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return;
            }
            // An id that is not a SimpleReport, or a report with no handler class, is ignored
            // without any message.
            if (id != null && id instanceof SimpleReport) {
                SimpleReport report = ((SimpleReport) id);
                if (report.getReportsHandler() != null) {
                    AppContext.showPage(report.getReportsHandler());
                }
            }

        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clearing the menu leaves this page with no option items of its own.
            menu.clear();
        }
    }
}
