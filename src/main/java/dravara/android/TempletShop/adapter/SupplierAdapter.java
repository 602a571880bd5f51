/*
 * Shows each shop as a one-line platform row whose text is the shop's name.
 */
package dravara.android.TempletShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import dravara.android.TempletShop.bean.Supplier;

/** Rows of the shop list, one shop name each. */
public class SupplierAdapter extends ArrayAdapter<Supplier> {

	public SupplierAdapter(Context context, List<Supplier> suppliers) {
		super(context, android.R.layout.simple_list_item_1, suppliers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter reuses or inflates the row and fills it from toString(). The text is
		// then set to the supplier name.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getSupplierName());
		return view;
	}
}
