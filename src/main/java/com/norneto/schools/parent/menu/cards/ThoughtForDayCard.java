package com.norneto.schools.parent.menu.cards;

import android.content.Context;

import com.norneto.schools.R;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.modal.ThoughtForTheDay;

/**
 * A thought for the day that carries an image: the image is shown as the card's thumbnail.
 */
public class ThoughtForDayCard extends SmallInfoExtCard {

    public ThoughtForDayCard(Context context, int drawableResource, String title, String thought, boolean isHTML, ThoughtForTheDay thoughtForTheDay,
                             OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        super(context, R.layout.card_small_ext_content2, -1, drawableResource, getImageUrl(thoughtForTheDay), null, title, thought, isHTML,
                null, thoughtForTheDay, clickListener, longClickListener);
    }

    /**
     * A tap opens the dynamic menu page menuId.
     */
    public ThoughtForDayCard(Context context, int menuId, int drawableResource, String title, String thought, ThoughtForTheDay thoughtForTheDay) {
        super(context, R.layout.card_small_ext_content2, menuId, drawableResource, getImageUrl(thoughtForTheDay), null, title, thought, false,
                null, thoughtForTheDay, null, null);
    }

    private static String getImageUrl(ThoughtForTheDay thoughtForTheDay) {
        return ParentRESTClient.getInstance().getThoughtForTheDayImage(thoughtForTheDay.getId());
    }
}
