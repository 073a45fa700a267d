package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolFeeStructuresResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.SchoolStats;

import org.apache.http.Header;

/**
 * Menu handler whose fragment shows the fee management menu.
 */
public class FeeManagementMenuHandler extends AbstractMenuHandler implements MenuHandler
{
   public FeeManagementMenuHandler(Context context, FragmentManager fragmentManager)
   {
      super(context, fragmentManager);
   }

   public MenuFragment getHandlerFragment()
   {
      return new FeeManagementFragment();
   }

   public static class FeeManagementFragment extends MenuFragment
   {
      View           view      = null;
      LayoutInflater inflater  = null;
      ViewGroup      container = null;

      @Override
      @Nullable
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
         // The inflater and container are kept in fields. The view field is not set here.
         this.inflater  = inflater;
         this.container = container;

         View         listView   = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

         // The menu is drawn into the layout that is inflated and returned below, with the fee
         // stats of the school stats that the dashboard brought.
         SchoolStats    stats      = AppContext.getSchoolStatsCache().getActualData();
         DebugViewUtil.showFeeManagementMenu(this, listView, (float) stats.getFeePaymentsReceived(), (float) stats.getFeePaymentsDue());

         // The fee pages of the grid read the fee templates and the classes' fee structures from
         // the cache (see FeeTemplatesMenuHandler, ClassFeeStructuresMenuHandler), so both are
         // fetched here, before any of them opens: one after the other, as the shared client
         // resets its headers on each call.
         SchoolUserRESTClient.getInstance().getSchoolFeeTemplates(new GsonHttpResponseHandler<SchoolFeeStructuresResponse>(SchoolFeeStructuresResponse.class)
         {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolFeeStructuresResponse response)
            {
               AppContext.setFeeTemplatesCache(response);
               SchoolUserRESTClient.getInstance().getSchoolFeeStructures(new GsonHttpResponseHandler<SchoolFeeStructuresResponse>(SchoolFeeStructuresResponse.class)
               {
                  @Override
                  public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolFeeStructuresResponse response)
                  {
                     AppContext.setSchoolFeeStructuresResponseCache(response);
                  }
               });
            }
         });

         return listView;
      }
   }
}
