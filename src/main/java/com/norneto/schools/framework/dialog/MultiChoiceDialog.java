/*
 * Lets the user pick several of a fixed set of string values in a checkbox dialog, keeping the
 * choice as a semicolon-joined string and summarising it in an EditText. The checked_state array
 * mirrors values by index: show rebuilds it from the stored string, taps edit it in place, and OK
 * commits it through processSelectedItems before calling the DialogAction. getMappedIds turns the
 * stored names into ids.
 */
package com.norneto.schools.framework.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MultiChoiceDialog {
	private String title;
	/**
	 * Index 0 is the singular noun and index 1 the plural, used in the summary and empty-list
	 * texts.
	 */
	private String[] entities = new String[] { "Class", "Classes"};
	private String[] values;
	private String selectedValues; //semi-colon separated values
	private Context context;
	private EditText editText;
	private boolean[] checked_state = new boolean[0];
	private MenuFragment.DialogAction dialogAction;

	public MultiChoiceDialog(Context context, EditText editText, String[] entities, String title, String selectedValues, String[] values, MenuFragment.DialogAction dialogAction) {
		
		this.context = context;
		this.editText = editText;
		this.title = title;
		this.entities = entities;
		this.selectedValues = selectedValues;
		this.values = values;
		this.dialogAction = dialogAction;
		processSelectedItems(true);
		
	}
	
	public boolean hasNoSelectedValues(){
		return !StringUtil.hasText(selectedValues);
	}
	
	public boolean hasSelectedValues(){
		return  StringUtil.hasText(selectedValues);
	}
	
	public String getSelectedValues(){
		return selectedValues == null? "" : selectedValues;
	}
	/**
	 * 
	 * @param init initialize the checked state from the semicolon separated selection items
	 */
	protected void processSelectedItems(boolean init) {
		if (init) {
			checked_state = CommonUtil.getSelectedBools(values, selectedValues);
		}
		
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < checked_state.length; i++) {
			if (checked_state[i]) {
				items.add(values[i]);
			}
		}
		// Example: values A, B, C with states true, false, true give "A;C" and, with entities
		// Class and Classes, the text "2 Classes selected".
		selectedValues = StringUtil.join(items, ";");
		
		if(items.size() == 0){
			editText.setText("Select " + entities[1]);
		}else if(items.size() == values.length){
			editText.setText("All " + entities[1] + " selected");
		}else if(items.size() == 1){
			editText.setText(items.size() + " " + entities[0] + " selected");
		}else{
			editText.setText(items.size() + " " + entities[1] + " selected");
		}
		
		// An empty selection keeps any error already shown on the field.
		if(items.size() > 0){
			editText.setError(null);
		}
	}

	public void show(){
		editText.setError(null);
		
		// Reloading from the committed string drops ticks left from an earlier cancelled dialog.
		checked_state = CommonUtil.getSelectedBools(values, selectedValues);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		if(values == null || values.length == 0){
			builder.setMessage("No "+ entities[1] +" found for selection. Please verify the data and try again!");
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}else{
			builder.setMultiChoiceItems(values, checked_state,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked_state[which] = isChecked;
					}
				});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Committing before the callback lets dialogAction read the updated selection.
					processSelectedItems(false);
					if (dialogAction != null) {
						dialogAction.onPositiveActionClicked();
					}
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		final AlertDialog dialog = builder.create();
		dialog.show();

	}
	
	public static List<Long> getMappedIds(MultiChoiceDialog multiChoiceDialog, Map<String, Long> valueMapping) {
		// Collections.emptyList is immutable, so callers must not add to the result when nothing
		// is selected.
		List<Long> ids = Collections.emptyList();
		if(multiChoiceDialog != null && !multiChoiceDialog.hasNoSelectedValues()){
			ids = StringUtil.getMappedIds(multiChoiceDialog.getSelectedValues(), valueMapping);
		}
		return ids;
	}
}
