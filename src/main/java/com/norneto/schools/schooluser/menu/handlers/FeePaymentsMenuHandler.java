/*
 * Lists students by class so that a fee payment can be taken for one of them. As the menu page the
 * fragment builds a class-tabbed view whose pages are StudentsFragment instances. Each tab draws
 * the cached students of its class and, in production mode once the cache has expired, fetches the
 * student list; StudentsResponseHandler then stores it in the shared students cache and redraws
 * the tab. Tapping a student opens that student's fee payment page, as long as there is a network
 * connection.
 */
package com.norneto.schools.schooluser.menu.handlers;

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
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class FeePaymentsMenuHandler extends AbstractMenuHandler implements MenuHandler
{
   public FeePaymentsMenuHandler(Context context, FragmentManager fragmentManager)
   {
      super(context, fragmentManager, "Fee Payments");
   }

   public MenuFragment getHandlerFragment()
   {
      return new StudentsFragment();
   }

   /**
    * Receives the full student list for one tab and draws only the students of that tab's class.
    */
   private static class StudentsResponseHandler extends ProgressAwareResponseHandler<SimpleStudentListResponse>
   {
      /**
       * Class of the tab that made the request.
       */
      private RegisteredClass registeredClass = null;

      private StudentsResponseHandler(MenuFragment menuFragment, View view, RegisteredClass registeredClass)
      {
         super(SimpleStudentListResponse.class, menuFragment, view);

         this.registeredClass = registeredClass;
      }

      @Override
      public void onSuccess(int i, Header[] headers, String s, SimpleStudentListResponse response)
      {
         // The whole list is cached before filtering, so other class tabs can draw from the cache.
         AppContext.setStudentsCache(response);

         // A null reply is still cached, and a null list is passed on for drawing.
         DebugViewUtil.showStudents(fragment, view, response == null ? null : response.filterBySelectedClass(registeredClass), fragment, fragment);
      }

      @Override
      public void onFailure(int i, Header[] headers, Throwable throwable, String s, SimpleStudentListResponse response)
      {

      }
   }

   public static class StudentsFragment extends MenuFragment
   {
      /**
       * Passed to every class-tab call below and never changed in this class.
       */
      boolean onlyAssignedClasses = false;

      @Override
      @Nullable
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
         View view = null;

         // Called first in both branches, before the tab's class is read.
         initTabRegisteredClass(onlyAssignedClasses);

         if(isMenuFragment())
         {
            view    = getClassTabbedView(onlyAssignedClasses, inflater, container, savedInstanceState, StudentsFragment.class);
         }
         else
         {
            view    = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

            CacheItem<SimpleStudentListResponse> cacheItem = AppContext.getStudentsCache();
            // In debug mode the cached list is drawn even when it is not valid; otherwise only
            // valid cache data is shown.
            if(AppContext.isDebugMode() || cacheItem.hasValidData())
            {
               DebugViewUtil.showStudents(this, view, cacheItem.getActualData().filterBySelectedClass(getTabRegisteredClass(onlyAssignedClasses)), this, this);
            }

            // A fetch happens only in production mode and when the cache counts as expired for the
            // reload flag, so a tab can show cached data first and be redrawn when the reply
            // arrives.
            if(AppContext.isProductionMode() && cacheItem.isExpired(reload))
            {
               SchoolUserRESTClient.getInstance().getStudents(new StudentsResponseHandler(StudentsFragment.this, view, getTabRegisteredClass(onlyAssignedClasses)));
            }
         }

         return setBackClickHandler(view);
      }

      @Override
      public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
      {
         // Only the top tabbed page adds menu items; the class tab pages add none.
         if(isMenuFragment())
         {
            super.onCreateOptionsMenu(menu, inflater);
         }
      }

      @Override
      public boolean processMenuItemSelected(MenuItem item)
      {
         // Item id 200 reopens this page and consumes the click; any other id only warns when
         // offline and returns false.
         switch (item.getItemId()){

            case 200:{
               AppContext.showPage(FeePaymentsMenuHandler.class, true);
            }
            return true;

            default:{
               if (AppContext.hasNoInternetConnection())
               {
                  AppContext.shortTermPopup("Need Internet connection to proceed!");
               }
            }
         }
         return false;
      }

      @Override
      public void onClick(Card card, View view, Object item)
      {
         hideKeyboard();

         if (AppContext.hasNoInternetConnection())
         {
            AppContext.shortTermPopup("Need Internet connection to proceed!");

            return;
         }

         Child student = null;
         // Clicks on anything other than a Child are ignored.
         if(item instanceof Child)
         {
            student = (Child) item;
            StudentFeePaymentMenuHandler.StudentFeePaymentFragment.showStudentFee(student);
         }
      }
   }
}
