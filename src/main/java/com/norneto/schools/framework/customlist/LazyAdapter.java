/*
 * Binds a list of string maps to rows with a title, an optional description and an optional
 * thumbnail, each value keyed by the KEY_ constants. getListRow builds such maps, getView inflates
 * or reuses a row and fills it, and preProcessView lets a subclass adjust the finished row.
 * CustomClickListener reads the clicked map back from the list and shows its title and description
 * in an alert.
 */
package com.norneto.schools.framework.customlist;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LazyAdapter extends BaseAdapter {

	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "desc";
	public static final String KEY_THUMB_RESOURCE = "thumb_resource";
	public static final String KEY_LAZY_THUMB_URL = "lazy_thumb_url";

	private Activity activity;
	private ArrayList<Map<String, String>> data;
	/**
	 * Static and overwritten by each constructor, so all instances share the inflater of the most
	 * recently built adapter.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Zero or less, as the two-argument constructor leaves it, selects the default custom_list_row
	 * layout.
	 */
	private int rowLayouResource;

	public LazyAdapter(Activity a, ArrayList<Map<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public LazyAdapter(Activity a, ArrayList<Map<String, String>> d,
			int resourceId) {
		activity = a;
		data = d;
		this.rowLayouResource = resourceId;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of an exception.
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(
					rowLayouResource <= 0 ? R.layout.custom_list_row : rowLayouResource,
					null);
		}

		// The row layout must contain the title view; the description and image views may be
		// absent and are then skipped.
		TextView title = (TextView) view.findViewById(R.id.custom_list_item_title);
		TextView description = (TextView) view
				.findViewById(R.id.custom_list_item_desc);
		ImageView thumb_image = (ImageView) view
				.findViewById(R.id.custom_list_item_image);

		Map<String, String> data_map = data.get(position);

		title.setText(data_map.get(KEY_TITLE));

		if (description != null) {
			description.setText(data_map.get(KEY_DESCRIPTION));
		}
		if (thumb_image != null) {
			// thumb_resource is stored as a decimal string and parsed back to a drawable id, so it
			// must be present for every row whose layout has an image view; a lazy URL, if
			// present, is then passed to ImageUtil.loadImage for the same view.
			thumb_image.setImageResource(Integer.parseInt(data_map
					.get(KEY_THUMB_RESOURCE)));
			if (data_map.containsKey(KEY_LAZY_THUMB_URL)) {
				ImageUtil.loadImage(thumb_image,
						data_map.get(KEY_LAZY_THUMB_URL));
			}
		}

		return preProcessView(position, view, parent);
	}

	public static HashMap<String, String> getListRow(String title,
			String description, int resource) {
		return getListRow(title, description, resource, null);
	}

	public static HashMap<String, String> getListRow(String title,
			String description, int resource, String lazyImageUrl) {
		// Example: getListRow("Math", "Room 4", 12) yields title Math, desc Room 4 and
		// thumb_resource "12", with no lazy_thumb_url key because the URL is null.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(KEY_TITLE, title);
		map.put(KEY_DESCRIPTION, description);
		map.put(KEY_THUMB_RESOURCE, String.valueOf(resource));

		if (lazyImageUrl != null) {
			map.put(KEY_LAZY_THUMB_URL, lazyImageUrl);
		}
		return map;
	}
	
	public View preProcessView(int position, View view, ViewGroup parent) {
		return view;
	}

	public static class CustomClickListener implements AdapterView.OnItemClickListener {
		private Fragment fragment;
		
		public CustomClickListener(Fragment fragment){
			this.fragment = fragment;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Map<String, String> data_map = (Map<String, String>) parent
					.getItemAtPosition(position);
			
			// String.valueOf turns a missing key into the text "null" rather than failing.
			String title = String.valueOf(data_map.get(KEY_TITLE));
			String description = String.valueOf(data_map.get(KEY_DESCRIPTION));
			ViewUtil.showAlert(fragment.getActivity(), title, description);
		}
	}
}
