/*
 * Shows a fixed list of six fee reports as cards and opens a report's page when its card is
 * tapped. Each tap needs a network connection and a SimpleReport item that carries a reports
 * handler; without one, nothing opens.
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

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

public class FeeReportsMenuHandler extends AbstractMenuHandler implements MenuHandler
{
   public FeeReportsMenuHandler(Context context, FragmentManager fragmentManager)
   {
      super(context, fragmentManager, "Fee Reports");
   }

   public MenuFragment getHandlerFragment()
   {
      return new FeeReportsFragment();
   }

   public static class FeeReportsFragment extends MenuFragment
   {
      @Override
      @Nullable
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
         View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

         // Cards appear in the order the reports are added here.
         List reports = new ArrayList();
         reports.add(new SimpleReport("Payments by Date Report", "Payments received for Today or selected Date", null));
         reports.add(new SimpleReport("Payments by Month Report", "Payments received for current or selected Month", null));
         reports.add(new SimpleReport("Payments by Year Report", "All payments received so far in current Academic Year", null));
         reports.add(new SimpleReport("Payments by Fee Type Report", "Payments by Fee Type Report for current Academic Year", null));
         reports.add(new SimpleReport("Payments Due Report", "Payments Due Report for current Academic Year", null));
         reports.add(new SimpleReport("Payment Installments Due Report", "Payment Installments Due Report for current Academic Year", null));

         // The fragment itself is passed as the click listener, so card taps arrive in onClick
         // below.
         DebugViewUtil.showReports(this, view, reports, this);

         return view;
      }


      @Override
      public void addMenuItems(Menu menu, MenuInflater inflater)
      {
         // The reports page shows no options menu items.
         menu.clear();
      }

      @Override
      public void onClick(Card card, View itemView, Object object)
      {
         // The popup ends the click, so the steps below do not run offline.
         if (AppContext.hasNoInternetConnection())
         {
            AppContext.shortTermPopup("Need Internet connection to proceed!");
            return;
         }

         // Taps whose item is null or not a SimpleReport are ignored.
         if(object == null || (!(object instanceof SimpleReport)))
         {
            return;
         }

         SimpleReport simpleReport = (SimpleReport) object;
         // The report's page opens only when the report carries a handler; otherwise the tap has
         // no effect.
         if(simpleReport.getReportsHandler() != null)
         {
            AppContext.showPage(simpleReport.getReportsHandler());
         }
      }
   }
}
