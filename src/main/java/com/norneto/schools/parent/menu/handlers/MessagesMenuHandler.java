/*
 * Shows the Messages screen. The fragment inflates the messages layout and returns it after
 * binding the floating action menu, and it loads no data of its own.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.view.ViewUtil;

public class MessagesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public MessagesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A fresh fragment is returned on each call.
        return new MessagesFragment();
    }

    public static class MessagesFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_messages, container, false);
            // The returned view is whatever bindFABMenu gives back for the inflated layout.
            return ViewUtil.bindFABMenu(view);
        }
    }
}
