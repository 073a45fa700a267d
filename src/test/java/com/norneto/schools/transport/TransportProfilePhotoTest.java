/*
 * Walks the driver's profile-photo flow. After login, the drawer's edit button asks for an image,
 * and the test hands back a solid red picture file as the result and lets it run through. It then
 * checks the success toast, that the header image's tag points to the driver's display-image URL,
 * and that a red bitmap finally shows.
 */
package com.norneto.schools.transport;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.ParentHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The profile photo in the transport app: the driver's photo from the drawer header. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("transport")
public class TransportProfilePhotoTest extends AppTestBase {
    @Test
    public void theDriversPhotoIsPickedCroppedUploadedAndShownInTheHeader() throws Exception {
        host.launch();
        host.type(R.id.schoolCode, "demo");
        Activity screen = host.logIn("9000000031", "driver123");
        host.openMenu();
        screen.findViewById(R.id.profile_image_edit).performClick();
        // A strong red picture lets the later isRed check tell that this image is the one
        // displayed.
        host.handBack(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ParentHomeTest.photo(screen, Color.rgb(200, 30, 30)))));
        host.runForResult();
        assertEquals("Successfully updated Profile picture !!", ShadowToast.getTextOfLatestToast());

        ImageView picture = (ImageView) host.current().findViewById(R.id.profile_image);
        // Only the part of the URL before the f value is matched.
        assertThat(String.valueOf(picture.getTag()), containsString("/displayimg?userType=SCHOOL_BUS_DRIVER&userId=1&f="));
        // Waited for rather than checked once, because the drawable may arrive after the tag is
        // set.
        assertTrue(host.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ParentHomeTest.isRed(((BitmapDrawable) picture.getDrawable()).getBitmap())));
    }
}
