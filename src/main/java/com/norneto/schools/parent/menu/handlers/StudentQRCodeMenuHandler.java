/*
 * Shows a QR code image for the child currently selected in AppContext. The handler only supplies
 * a StudentQRCodeFragment. When that fragment builds its view, it asks ParentRESTClient for the
 * child's QR code URL and loads that image into the layout. It then adds debug student details and
 * returns the view wrapped by ViewUtil.bindFABMenu.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;

public class StudentQRCodeMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentQRCodeMenuHandler(Context context, FragmentManager fragmentManager) {
        // Unlike the other handlers here, this one passes an extra fixed label string to the base
        // constructor.
        super(context, fragmentManager, "Student QR Code");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentQRCodeFragment();
    }

    public static class StudentQRCodeFragment extends MenuFragment {

        public StudentQRCodeFragment() {}

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_student_qr_code, container, false);

            // The child is read when the view is created, so the image follows whichever child
            // AppContext holds when the page opens.
            Child selectedChild = AppContext.getSelectedChild();

            ImageView studentQRCodeIV = (ImageView) view.findViewById(R.id.studentQRCode);
            String  childQRCodeUrl = ParentRESTClient.getInstance().getChildQRCodeUrl(selectedChild);
            ImageUtil.loadScaledImage(studentQRCodeIV, childQRCodeUrl);

            /************* Debug UI ****************/
            DebugViewUtil.showStudentDetails(this, view, selectedChild);

            // The object returned by bindFABMenu, not the raw inflated view, becomes the
            // fragment's root view.
            return ViewUtil.bindFABMenu(view);
        }
    }

}
