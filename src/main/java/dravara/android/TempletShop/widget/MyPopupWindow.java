/*
 * A full-width popup around an inflated view that holds a ListView. changeData installs a new
 * adapter whose rows come from item_popupwindow, with their text in text_popupwindow. A tapped row
 * hides the mark in every visible row, shows the mark in itself, reports its position and
 * dismisses the popup.
 */
package dravara.android.TempletShop.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import dravara.android.TempletShop.AppResource;

/**
 * A drop-down list over layout "popupwindow". Each row is a text and a check mark; a tapped row is
 * marked, its position handed to the listener, and the window closes.
 */
public class MyPopupWindow extends PopupWindow {

	public interface OnPopupWindowClickListener {
		void onPopupWindowItemClick(int position);
	}

	private Context context;
	private ListView listView;
	private OnPopupWindowClickListener onPopupWindowClickListener;

	public MyPopupWindow(Context context, View view) {
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		// The view must contain popuplistview. The click handler is set once and stays in place
		// across every adapter swap in changeData.
		listView = (ListView) view.findViewById(AppResource.getIntValue("id", "popuplistview"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// Each row's second child is treated as the check mark, so item_popupwindow must
				// be a ViewGroup with at least two children. Only rows currently on screen are
				// reset.
				for (int i = 0; i < parent.getChildCount(); i++) {
					((ViewGroup) parent.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
				}
				((ViewGroup) row).getChildAt(1).setVisibility(View.VISIBLE);
				if (onPopupWindowClickListener != null) {
					onPopupWindowClickListener.onPopupWindowItemClick(position);
				}
				dismiss();
			}
		});
	}

	/**
	 * The whole adapter is replaced, so every row view, and any mark shown in it, is rebuilt.
	 * ArrayAdapter keeps the given list as its backing list.
	 */
	public void changeData(List<String> items) {
		listView.setAdapter(new ArrayAdapter<String>(context, AppResource.getIntValue("layout", "item_popupwindow"),
				AppResource.getIntValue("id", "text_popupwindow"), items));
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener onPopupWindowClickListener) {
		this.onPopupWindowClickListener = onPopupWindowClickListener;
	}
}
