package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;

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

         // The menu is drawn into the layout that is inflated and returned below.
         DebugViewUtil.showFeeManagementMenu(this, listView, 1000, 800);

         return listView;
      }
   }
}
