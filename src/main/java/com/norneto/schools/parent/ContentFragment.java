/*
 * Fragment that inflates the child profile layout and offers helpers that build table rows in
 * code. Each helper creates new views from the hosting activity: one a centered heading cell
 * spanning two columns, the other a label beside a text input.
 */
package com.norneto.schools.parent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.norneto.schools.R;

public class ContentFragment extends Fragment {

	public ContentFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_child_profile, container, false);
	}


	/**
	 * getActivity() is null before the fragment is attached, so these builders need an attached
	 * fragment.
	 */
	public TableRow getTableRowHeading() {
		TableRow headingRow = new TableRow(getActivity());
		TableRow.LayoutParams lParams=new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Spanning two columns lets the heading cover both the label and input columns of rows
		// like the one from getTableRow1.
		lParams.span=2;

		TextView textView = new TextView(getActivity());
		textView.setText("Student Profile");
		textView.setTextSize(20);
		textView.setGravity(Gravity.CENTER_HORIZONTAL  | Gravity.CENTER_VERTICAL);
		headingRow.addView(textView, lParams);

		return headingRow;
	}

	public TableRow getTableRow1() {
		TableRow headingRow = new TableRow(getActivity());

		TextView textView = new TextView(getActivity());
		textView.setText("Name: ");
		textView.setTextSize(18);
		headingRow.addView(textView);

		EditText editText = new EditText(getActivity());
		// The keyboard's action key moves focus to the next field instead of closing input.
		editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editText.setHint("Enter name");
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		headingRow.addView(editText);

		return headingRow;
	}

}
