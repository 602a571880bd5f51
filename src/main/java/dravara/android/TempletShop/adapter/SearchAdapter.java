package dravara.android.TempletShop.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import dravara.android.TempletShop.activity.SearchActivity;

/**
 * Rows of the search history. The history is kept in the "search_history" preferences, newest
 * first, so each notifyDataSetChanged() reads the list from there again.
 */
public class SearchAdapter extends ArrayAdapter<String> {

	private ArrayList<String> searchHistory;

	public SearchAdapter(Context context, ArrayList<String> searchHistory) {
		super(context, android.R.layout.simple_list_item_1, searchHistory);
		this.searchHistory = searchHistory;
	}

	@Override
	public void notifyDataSetChanged() {
		// The stored value is comma-joined, e.g. "tea,cup" gives rows "tea" and "cup"; empty
		// pieces from "" or ",," are dropped.
		String saved = getContext().getSharedPreferences(SearchActivity.SEARCH_HISTORY, Context.MODE_PRIVATE)
				.getString(SearchActivity.SEARCH_HISTORY, "");
		// This is the list the ArrayAdapter was built with, so its rows follow it.
		searchHistory.clear();
		for (String entry : saved.split(",")) {
			if (!"".equals(entry)) {
				searchHistory.add(entry);
			}
		}
		super.notifyDataSetChanged();
	}
}
