/*
 * Shows the school's event list as cards, lets the user select one for deletion or open it for
 * editing, and links to a separate page for publishing new events. The fragment first draws
 * whatever the events cache holds. In production mode, when the cache is expired, it also fetches
 * fresh events, and their handler updates both the cache and the view. Menu contents depend on the
 * user's role, the event permissions and whether a card is selected. The item ids chosen there are
 * the ones processMenuItemSelected dispatches on. Deletion goes through a confirmation dialog,
 * then a REST call that shows this page again on success.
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
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.SchoolEventsResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class SchoolEventsMenuHandler extends AbstractMenuHandler implements MenuHandler {
  public SchoolEventsMenuHandler(Context context, FragmentManager fragmentManager) {
    super(context, fragmentManager);
  }

  @Override
  public MenuFragment getHandlerFragment() {
    // Each call builds a new fragment, so a card selection lasts only as long as that fragment
    // instance.
    return new SchoolEventsFragment();
  }

  public static class SchoolEventsFragment extends MenuFragment {
    /**
     * Created in onCreateView and read by the menu and click callbacks, so it is null until the
     * view has been created.
     */
    protected CardSelector<SchoolEvent> cardSelector;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
      cardSelector = new SingleCardSelector<>(this);

      CacheItem<SchoolEventsResponse> schoolEvents = AppContext.getSchoolEventsCache();
      // Cached events are drawn at once; in debug mode this happens even when the cache reports no
      // valid data.
      if (AppContext.isDebugMode() || schoolEvents.hasValidData()) {
        DebugViewUtil.showSchoolEvents(this, view,
            schoolEvents.getActualData().getSchoolEvents(), this, this);
      }
      // The fetch runs only in production mode and only when the cache counts as expired for the
      // reload flag, so a still-valid cache avoids the request. Both branches can run, drawing the
      // cached cards first and redrawing them when the response arrives.
      if (AppContext.isProductionMode() && schoolEvents.isExpired(reload)) {
        SchoolUserRESTClient.getInstance().getSchoolEvents(new SchoolEventsResponseHandler(this, view));
      }
      return view;
    }

    @Override
    public void addMenuItems(Menu menu, MenuInflater inflater) {
      // School users get the items without a permission check. Other users who are not non-admin
      // staff need loaded permissions plus the matching event permission. With no selection, id
      // 232 adds the publish item; with a selection, id 432 adds the delete item.
      if (isSchoolUser()) {
        if (cardSelector.hasSelection()) {
          cardSelector.processMenu(menu);
          addDeleteActionMenuItem(menu, 432, "Delete Event");
        } else {
          addMenuItem(menu, 232, "Publish New Event", R.drawable.add_subject_96);
        }
      } else if (!isNonAdminStaffUser() && userPermissions != null) {
        // A user with a selection but no delete permission falls through to the add check, so they
        // may see the publish item instead.
        if (cardSelector.hasSelection() && userPermissions.getShowEvents().canDelete()) {
          cardSelector.processMenu(menu);
          addDeleteActionMenuItem(menu, 432, "Delete Event");
        } else if (userPermissions.getShowEvents().canAdd()) {
          addMenuItem(menu, 232, "Publish New Event", R.drawable.add_subject_96);
        }
      }
    }

    @Override
    public boolean processMenuItemSelected(MenuItem item) {
      // Offline, no item acts; every path of this method returns false.
      if (AppContext.hasNoInternetConnection()) {
        AppContext.shortTermPopup("Need Internet connection to proceed!");
        return false;
      }
      if (item.getItemId() == 232) {
        AppContext.showPage(SchoolEventAddMenuHandler.class);
      } else if (item.getItemId() == 432 && cardSelector.hasSelection()) {
        showDeleteEvent(cardSelector.getSelection());
      }
      return false;
    }

    public void showDeleteEvent(final SchoolEvent selectedSchoolEvent) {
      // The event name is placed inside bold markup in the dialog message.
      showSimpleDialog("Delete Event", "Do you really want to delete Event <b>" + selectedSchoolEvent.getName() + "</b> ?",
          new DialogAction() {
            @Override
            public void onPositiveActionClicked() {
              deleteEvent(selectedSchoolEvent);
            }
          });
    }

    @Override
    public void onClick(Card card, View view, Object data) {
      hideKeyboard();
      // A click while a card is selected only clears the selection and does not open the editor.
      if (cardSelector.hasSelection()) {
        cardSelector.clearSelection();
      } else if (userPermissions != null && userPermissions.getShowEvents().canEdit()
          && data instanceof SchoolEvent) {
        // The clicked event is stored in AppContext before the edit page is shown.
        AppContext.setSelectedEvent((SchoolEvent) data);
        AppContext.showPage(SchoolEventEditMenuHandler.class);
      }
    }
  }

  private static class SchoolEventsResponseHandler extends ProgressAwareResponseHandler<SchoolEventsResponse> {
    private SchoolEventsResponseHandler(MenuFragment menuFragment, View view) {
      super(SchoolEventsResponse.class, menuFragment, view);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response, SchoolEventsResponse schoolEventsResponse) {
      // The cache is replaced before redrawing, so a later visit within its validity can reuse
      // these events.
      AppContext.setSchoolEventsCache(schoolEventsResponse);
      DebugViewUtil.showSchoolEvents(fragment, view,
          schoolEventsResponse.getSchoolEvents(), fragment, fragment);
    }

    @Override
    public void onFailure(int status, Header[] headers, Throwable throwable, String s, SchoolEventsResponse schoolEventsResponse) {
      // Failures are only logged, and the view keeps any cached cards already drawn.
      Logger.error("norneto.p.UCE", "In SchoolEventsResponseHandler statusCode=" + status + "; throwable=" + throwable);
    }
  }

  /**
   * Static, so it needs no fragment instance; the anonymous handler supplies its own progress text
   * and failure text.
   */
  public static void deleteEvent(final SchoolEvent selectedSchoolEvent) {
    SchoolUserRESTClient.getInstance().deleteSchoolEvent(selectedSchoolEvent.getId(),
        new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Event", "Unable to delete Event !!") {
          @Override
          public void onSuccess(int statusCode, Header[] headers, String s, SimpleResponse response) {
            if (response != null && response.isSuccess()) {
              AppContext.longTermPopup(response.getMessage());
              // On success the server's message is shown, then the events page is shown again with
              // the true flag.
              AppContext.showPage(SchoolEventsMenuHandler.class, true);
            } else {
              // A null or unsuccessful reply shows the handler's inherited defaultError message.
              AppContext.longTermPopup(defaultError);
            }
          }
        });
  }
}
