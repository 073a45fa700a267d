/*
 * Lists subjects grouped by department and drives their add, edit and delete actions. The fragment
 * draws cards from the departments cache when it is valid, or in debug mode. In production mode it
 * also fetches departments when the cache counts as expired, storing the result in the cache
 * before redrawing. A card selector switches the menu between Delete Subject when a card is
 * selected and Add Subject or Departments otherwise. Tapping a card with nothing selected stores
 * it as the selected subject and opens the edit page. Deletion asks for confirmation, then calls
 * the server and shows this page again on success.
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
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.DepartmentsResponse;
import com.norneto.schools.schooluser.modal.Subject;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class SubjectsMenuHandler extends AbstractMenuHandler implements MenuHandler {
   public SubjectsMenuHandler(Context context, FragmentManager fragmentManager) {
      // Uses the two-argument base constructor, unlike the add and edit handlers.
      super(context, fragmentManager);
   }

   @Override
   public MenuFragment getHandlerFragment() {
      return new SubjectsFragment();
   }

   /**
    * Static, so it holds no fragment reference; the handler is given a progress title and an error
    * message.
    */
   public static void deleteSubject(final Subject selectedSubject) {
      SchoolUserRESTClient.getInstance().deleteSubject(selectedSubject.getId(),
            new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Subject", "Unable to delete Subject !!") {
               @Override
               public void onSuccess(int i, Header[] headers, String content, SimpleResponse response) {
                  // An empty or unsuccessful response shows defaultError; the server's own error
                  // text is not used here.
                  if (response == null || !response.isSuccess()) {
                     AppContext.longTermPopup(defaultError);
                  } else {
                     // Expires the school-stats cache, then shows this page again with the flag
                     // true to redraw the list.
                     AppContext.expireSchoolStatsCache();
                     AppContext.longTermPopup(response.getMessage());
                     AppContext.showPage(SubjectsMenuHandler.class, true);
                  }
               }
            });
   }

   /**
    * Fetches departments for the list; onFailure does nothing, so cards already drawn from the
    * cache stay on screen.
    */
   private static class SubjectsResponseHandler extends ProgressAwareResponseHandler<DepartmentsResponse> {
      private SubjectsResponseHandler(MenuFragment fragment, View view) {
         super(DepartmentsResponse.class, fragment, view);
      }

      @Override
      public void onSuccess(int i, Header[] headers, String content, DepartmentsResponse response) {
         // Cached before drawing, so other screens such as the add form read the fresh department
         // and subject names.
         AppContext.setDepartmentsCache(response);
         DebugViewUtil.showAdminSubjects(fragment, view, response.getDepartments(), fragment, fragment);
      }

      @Override
      public void onFailure(int i, Header[] headers, Throwable e, String content, DepartmentsResponse response) {
         // silent failure
      }
   }

   public static class SubjectsFragment extends MenuFragment {
      /**
       * Its selection state decides which menu items are added and what a card tap does.
       */
      protected CardSelector<Subject> cardSelector;

      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
         // A new selector for each view, so a selection does not carry over when the view is
         // rebuilt.
         this.cardSelector = new SingleCardSelector<>(this);

         CacheItem<DepartmentsResponse> departmentsCache = AppContext.getDepartmentsCache();
         // Cached cards are drawn first so the screen is not empty while a fetch runs; the fetch
         // below can start in the same call and redraws when it succeeds.
         if (AppContext.isDebugMode() || departmentsCache.hasValidData()) {
            DebugViewUtil.showAdminSubjects(this, view, departmentsCache.getActualData().getDepartments(), this, this);
         }
         // isExpired receives the reload flag inherited from MenuFragment.
         if (AppContext.isProductionMode() && departmentsCache.isExpired(reload)) {
            SchoolUserRESTClient.getInstance().getDepartments(new SubjectsResponseHandler(this, view));
         }
         return view;
      }

      @Override
      public void addMenuItems(Menu menu, MenuInflater inflater) {
         // this feature is available to School Staff
         if (isSchoolUser()) {
            // The ids 230, 25 and 430 added here must match the ones checked in
            // processMenuItemSelected; users who are not school users get no items.
            if (cardSelector.hasSelection()) {
               cardSelector.processMenu(menu);
               addDeleteActionMenuItem(menu, 430, "Delete Subject");
            } else {
               addMenuItem(menu, 230, "Add Subject", R.drawable.add_subject_96);
               addMenuItemActionNever(menu, 25, "Departments", R.drawable.subjects_96);
            }
         }
      }

      @Override
      public boolean processMenuItemSelected(MenuItem item) {
         // Every item needs a connection; without one, a popup is shown and nothing else happens.
         if (AppContext.hasNoInternetConnection()) {
            AppContext.shortTermPopup("Need Internet connection to proceed!");
            return false;
         }
         if (item.getItemId() == 230) {
            AppContext.showPage(SubjectAddMenuHandler.class);
         } else if (item.getItemId() == 25) {
            AppContext.showPage(DepartmentsMenuHandler.class);
         } else if (item.getItemId() == 430) {
            // Checks the selection again, since it may have been cleared after the menu was drawn.
            if (cardSelector.hasSelection()) {
               showDeleteSubject(cardSelector.getSelection());
            }
         }
         return false;
      }

      public void showDeleteSubject(final Subject selectedSubject) {
         // Deletion starts only from the dialog's positive action.
         showSimpleDialog("Delete Subject", "Do you really want to delete Subject <b>" + selectedSubject.getName() + "</b> ?",
               new DialogAction() {
                  @Override
                  public void onPositiveActionClicked() {
                     deleteSubject(selectedSubject);
                  }
               });
      }

      @Override
      public void onClick(Card card, View view, Object data) {
         // A tap while a card is selected only clears the selection; editing needs no active
         // selection, and users who are not school users never reach the edit page.
         if (cardSelector.hasSelection()) {
            cardSelector.clearSelection();
         } else {
            if (!isSchoolUser()) {
               return;
            }
            if (data instanceof Subject) {
               // Stored before the page is shown because the edit fragment reads it in
               // onCreateView.
               AppContext.setSelectedSubject((Subject) data);
               AppContext.showPage(SubjectEditMenuHandler.class);
            }
         }
      }
   }
}
