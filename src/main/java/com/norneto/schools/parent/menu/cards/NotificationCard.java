/*
 * Builds notification cards on the extended card's default layout. Every constructor gets an image
 * URL made from the message id and sets the message as the card context. After the inherited
 * thumbnail setup, a click listener on the thumbnail stores that message in AppContext and runs
 * NotificationMenuHandler. getResource picks the card icon from the message's notification type.
 */
package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.handlers.NotificationMenuHandler;
import com.norneto.schools.parent.modal.NotificationMessage;

/**
 * A notification that carries an image: the image is shown as the card's thumbnail, and a tap on
 * it opens the image full size (NotificationMenuHandler).
 */
public class NotificationCard extends SmallInfoExtCard {

    public NotificationCard(Context context, int drawableResource, String subject, String message, boolean isHTML, String tertiaryTitle,
                            NotificationMessage notificationMessage, OnInfoCardClickListener clickListener) {
        // The same card without a long-click listener.
        this(context, drawableResource, subject, message, isHTML, tertiaryTitle, notificationMessage, clickListener, null);
    }

    public NotificationCard(Context context, int drawableResource, String subject, String message, boolean isHTML, String tertiaryTitle,
                            NotificationMessage notificationMessage, OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        // The image URL is derived from the message id for every card, so notificationMessage must
        // not be null here.
        super(context, R.layout.card_small_ext_content2, -1, drawableResource, getImageUrl(notificationMessage), null, subject, message, isHTML,
                tertiaryTitle, notificationMessage, clickListener, longClickListener);
    }

    /**
     * A tap opens the dynamic menu page menuId.
     */
    public NotificationCard(Context context, int menuId, int drawableResource, String subject, String message, String tertiaryTitle,
                            NotificationMessage notificationMessage) {
        // Takes no click listeners and a plain-text message; menuId goes to the superclass
        // instead.
        super(context, R.layout.card_small_ext_content2, menuId, drawableResource, getImageUrl(notificationMessage), null, subject, message, false,
                tertiaryTitle, notificationMessage, null, null);
    }

    /**
     * The icon for the message's kind: SMS or notification.
     */
    public static int getResource(NotificationMessage notificationMessage) {
        // A null notification type falls back to the notifications icon.
        return notificationMessage.getNotificationType() != null && notificationMessage.getNotificationType().isAnySMS()
                ? R.drawable.message : R.drawable.notifications;
    }

    private static String getImageUrl(NotificationMessage notificationMessage) {
        return ParentRESTClient.getInstance().getNotificationImage(notificationMessage.getId());
    }

    @Override
    public void setupCardThumbnail(ImageView thumbnail) {
        super.setupCardThumbnail(thumbnail);
        // Set after the inherited setup, so this listener replaces any click listener set earlier
        // on the thumbnail view.
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cardContext is the NotificationMessage given to the constructor. It is stored in
                // AppContext before the handler runs.
                AppContext.setSelectedNotificationMessage((NotificationMessage) cardContext);
                DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
                // The handler is built from the dynamic menu's context and fragment manager and is
                // called with null.
                new NotificationMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager()).handle(null);
            }
        });
    }
}
