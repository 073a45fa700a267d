/*
 * Lists the parent's children as small cards, using the children already held in the parent
 * profile rather than a network fetch. Clicking a card makes that child the selected one. It then
 * copies the child's name and image URL into the user details when they exist, and sets menu item
 * 2's icon by the child's gender. Last, it reloads page 1 so the screen shows the new selection.
 */
package com.norneto.schools.parent.menu.handlers;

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
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.modal.UserDetails;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Handler for showing Siblings of a Parent
 */
public class SiblingsMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public SiblingsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new SiblingsFragment();
    }

    public static class SiblingsFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            // The list comes straight from the stored parent profile, so it only changes when that
            // profile does.
            DebugViewUtil.showSiblings(this, view, AppContext.getParentProfile().getChildren());
            return ViewUtil.bindFABMenu(view);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // No additional menu items
            menu.clear();
        }
    }

    public static class SiblingsClickListener implements SmallInfoCard.OnInfoCardClickListener {
        @Override
        public void onClick(Card card, View view, Object data) {
            // Clicks whose data is not a Child are ignored.
            if (data instanceof Child) {
                Child child = (Child) data;
                // The selection is changed before the reload below, because the page fragments
                // here read AppContext.getSelectedChild when they build their views.
                AppContext.setSelectedChild(child);

                UserDetails userDetails = AppContext.getUserDetails();
                // Without user details only the name and image update is skipped; the selection,
                // icon and reload still happen.
                if (userDetails != null) {
                    userDetails.setSubProfileUserName(child.getName());
                    userDetails.updateSubProfileImageUrl(ParentRESTClient.getInstance().getChildImageUrl(child));
                }

                // Set correct user image and reload the current page
                int iconResId = (child.getGender().isFemale() ? R.drawable.profile_girl : R.drawable.profile_boy);
                // The icon is chosen from the child's gender, using profile_girl when isFemale is
                // true and profile_boy otherwise.
                AppContext.getDynamicMenu().getMenuItemByItemId(2).getActualMenuItem().setIcon(iconResId);
                AppContext.getDynamicMenu().reloadPage(1);
            }
        }
    }
}
