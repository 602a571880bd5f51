/*
 * Shows each suggestion in the platform's one-line list row, with the suggestion's name as its
 * text.
 */
package dravara.android.TempletShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import dravara.android.TempletShop.bean.SearchDyamic;

/** Rows of the typed-ahead suggestions, one name each. */
public class SearchDyamicAdapter extends ArrayAdapter<SearchDyamic> {

	public SearchDyamicAdapter(Context context, List<SearchDyamic> searchDyamics) {
		super(context, android.R.layout.simple_list_item_1, searchDyamics);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and fills it from toString(). That text is
		// then overwritten with getName().
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
