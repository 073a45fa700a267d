/*
 * Builds thought-for-the-day cards with a thumbnail URL made from the thought's id, the thought as
 * card context and no third line. After the inherited thumbnail setup, a click on the thumbnail
 * stores the thought in AppContext and runs the thought-for-the-day handler that matches the app
 * type.
 */
package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.handlers.ThoughtForTheDayMenuHandler;
import com.norneto.schools.parent.modal.ThoughtForTheDay;

/**
 * A thought for the day that carries an image: the image is shown as the card's thumbnail, and a
 * tap on it opens the image full size (the app's own ThoughtForTheDayMenuHandler).
 */
public class ThoughtForDayCard extends SmallInfoExtCard {

    public ThoughtForDayCard(Context context, int drawableResource, String title, String thought, boolean isHTML, ThoughtForTheDay thoughtForTheDay,
                             OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        // tertiaryTitle is null, so the third line is hidden.
        super(context, R.layout.card_small_ext_content2, -1, drawableResource, getImageUrl(thoughtForTheDay), null, title, thought, isHTML,
                null, thoughtForTheDay, clickListener, longClickListener);
    }

    /**
     * A tap opens the dynamic menu page menuId.
     */
    public ThoughtForDayCard(Context context, int menuId, int drawableResource, String title, String thought, ThoughtForTheDay thoughtForTheDay) {
        // The dynamic-menu variant has no listeners, and the thought is plain text.
        super(context, R.layout.card_small_ext_content2, menuId, drawableResource, getImageUrl(thoughtForTheDay), null, title, thought, false,
                null, thoughtForTheDay, null, null);
    }

    private static String getImageUrl(ThoughtForTheDay thoughtForTheDay) {
        // thoughtForTheDay must not be null, because its id is read before the card is built.
        return ParentRESTClient.getInstance().getThoughtForTheDayImage(thoughtForTheDay.getId());
    }

    @Override
    public void setupCardThumbnail(ImageView thumbnail) {
        super.setupCardThumbnail(thumbnail);
        // Replaces any earlier click listener on the thumbnail view.
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cardContext holds the ThoughtForTheDay from the constructor. It is stored in
                // AppContext before the handler runs.
                AppContext.setSelectedThoughtForTheDay((ThoughtForTheDay) cardContext);
                DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
                // The parent app uses its own handler; any other app type uses the school-user
                // handler of the same name. Both are built from the dynamic menu's context and
                // fragment manager.
                MenuHandler handler = AppContext.getAppType().isParentApp()
                        ? new ThoughtForTheDayMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager())
                        : new com.norneto.schools.schooluser.menu.handlers.ThoughtForTheDayMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager());
                handler.handle(null);
            }
        });
    }
}
