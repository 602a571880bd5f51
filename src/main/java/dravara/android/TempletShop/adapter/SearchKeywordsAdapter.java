/*
 * Binds a list of products to grid cells. Each cell is inflated from the layout ID given at
 * construction and filled with the product's name and with its price after a yuan sign.
 */
package dravara.android.TempletShop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import dravara.android.TempletShop.AppResource;
import dravara.android.TempletShop.bean.SeriesStock;

/** Cells of the product grid: each product's name and price, in the given cell layout. */
public class SearchKeywordsAdapter extends BaseAdapter {

	private Context context;
	private List<SeriesStock> stocks;
	private int layoutId;

	/**
	 * The list is kept by reference, so later changes to it appear after notifyDataSetChanged().
	 * The layout must contain views with the IDs name_stockseries and price_stockseries.
	 */
	public SearchKeywordsAdapter(Context context, List<SeriesStock> stocks, int layoutId) {
		this.context = context;
		this.stocks = stocks;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return stocks.size();
	}

	@Override
	public Object getItem(int position) {
		return stocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID, so IDs change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when the grid offers none to reuse. Recycled cells keep their
		// layout, and only their two texts are reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// The price is shown as given, so "12.50" becomes "¥12.50" with no formatting.
		SeriesStock stock = stocks.get(position);
		((TextView) convertView.findViewById(AppResource.getIntValue("id", "name_stockseries"))).setText(stock.getName());
		((TextView) convertView.findViewById(AppResource.getIntValue("id", "price_stockseries"))).setText("¥" + stock.getPrice());
		return convertView;
	}
}
