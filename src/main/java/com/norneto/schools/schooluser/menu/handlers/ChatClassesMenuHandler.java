/*
 * Lists the user's registered classes so one can be picked as the start of a new chat.
 * ClassesFragment requests the registered classes and passes the result to a
 * ClassesResponseHandler together with a ChatClassClickListener. When a class card is clicked
 * while online, the listener stores that class in AppContext and opens the
 * StudentsByClassMenuHandler page.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.common.response.ClassesResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.ClassType;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import it.gmariotti.cardslib.library.internal.Card;

public class ChatClassesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ChatClassesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new ClassesFragment();
    }

    public static class ClassesFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            // Besides the fragment, view and click listener, the handler receives null, false and
            // the name of ClassType.REGULAR. The classes arrive asynchronously, after the view has
            // been returned.
            SchoolUserRESTClient.getInstance().getRegisteredClasses(new ClassesResponseHandler(
                    this,
                    view,
                    new ChatClassClickListener(),
                    null,
                    false,
                    ClassType.REGULAR.name()));
            return view;
        }
    }

    public static class ChatClassClickListener implements SmallInfoCard.OnInfoCardClickListener {
        public void onClick(Card card, View view, Object clickedObject) {
            // Clicks whose object is not a RegisteredClass are ignored.
            if (clickedObject instanceof RegisteredClass) {
                RegisteredClass registeredClass = (RegisteredClass) clickedObject;
                // With no connection the user only gets a popup, and neither the stored selection
                // nor the page changes.
                if (AppContext.hasNoInternetConnection()) {
                    AppContext.longTermPopup("Need Internet connection to proceed!");
                } else if (registeredClass != null) {
                    // The class is stored before the page is shown, so the selection is already
                    // set when the next page opens.
                    AppContext.setSelectedRegisteredClass(registeredClass);
                    AppContext.showPage(StudentsByClassMenuHandler.class);
                }
            }
        }
    }
}
