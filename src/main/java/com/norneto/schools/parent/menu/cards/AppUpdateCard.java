package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.view.View;

import com.norneto.schools.R;

/**
 * Tells the user that a new app version is available; the button starts the update.
 */
public class AppUpdateCard extends ButtonCard {

    public AppUpdateCard(Context context, String message, String buttonText, View.OnClickListener updateListener) {
        super(context, R.drawable.install_96, null, "App Update", message, buttonText, updateListener);
    }
}
