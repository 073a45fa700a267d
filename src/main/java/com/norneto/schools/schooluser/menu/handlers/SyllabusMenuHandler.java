/*
 * Entry page of syllabus browsing, which lists the school user's classes without any server
 * request. SyllabusClassesFragment takes the profile from AppContext and hands its user and
 * academic classes to DebugViewUtil under the title "Class Syllabus", with
 * SyllabusClassClickListener for taps. A tap stores the class in AppContext and opens
 * SyllabusClassMenuHandler, which reads that class to load its subjects.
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
import android.widget.Button;
import android.widget.CalendarView;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import it.gmariotti.cardslib.library.internal.Card;

public class SyllabusMenuHandler extends AbstractMenuHandler implements MenuHandler {
  public SyllabusMenuHandler(Context context, FragmentManager fragmentManager) {
    super(context, fragmentManager);
  }

  @Override
  public MenuFragment getHandlerFragment() {
    return new SyllabusClassesFragment();
  }

  public static class SyllabusClassesFragment extends MenuFragment {

    private CalendarView calendarView;
    private Button dateDisplay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
      // The profile must already be in AppContext. The list shows the classes loaded earlier,
      // because nothing is fetched here.
      SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
      DebugViewUtil.showSchoolUserClasses(this, view, schoolUserProfile.getSchoolUser(),
        schoolUserProfile.getAcademicClasses(), "Class Syllabus", true, new SyllabusClassClickListener(), null);

      return view;
    }

    @Override
    public void addMenuItems(Menu menu, MenuInflater inflater) {
      // Clearing the menu passed in leaves this page with no option items.
      menu.clear();
    }
  }

  public static class SyllabusClassClickListener implements SmallInfoCard.OnInfoCardClickListener {
    public SyllabusClassClickListener() {
    }

    @Override
    public void onClick(Card card, View view, Object o) {
      // Only objects that are a RegisteredClass are acted on, and other tapped objects are
      // ignored.
      if (o instanceof RegisteredClass) {
        RegisteredClass registeredClass = (RegisteredClass) o;
        // Connectivity is checked first because the next page needs the network to fetch subjects.
        // When offline, nothing is stored.
        if (AppContext.hasNoInternetConnection()) {
          AppContext.longTermPopup("Need Internet connection to view Syllabus!");
          return;
        }
        if (registeredClass != null) {
          // Stored before showPage, since the fragment of SyllabusClassMenuHandler reads it in
          // onCreateView to build its request.
          AppContext.setSelectedRegisteredClass(registeredClass);
          AppContext.showPage(SyllabusClassMenuHandler.class);
        }
      }
    }
  }
}
