/*
 * Wraps an inflated filter view in a full-width popup. The constructor finds five switches and a
 * confirm button in that view and routes all of their clicks to one handler. That handler copies
 * every switch state into the public checkN fields. Only a confirm click then passes the five
 * values to the registered listener and dismisses the window.
 */
package dravara.android.TempletShop.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;

import dravara.android.TempletShop.AppResource;

/**
 * The filter drop-down over layout "popupwindow_filter": five switches, whose states checkN
 * follow each click, and a confirm button that hands them to the listener and closes.
 */
public class FilterPopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Receives the states of switch1 to switch5, in that order, when confirm is tapped.
	 */
	public interface OnPopupWindowSelectedListener {
		void onPopupWindowFilterSelected(boolean filter1, boolean filter2, boolean filter3, boolean filter4, boolean filter5);
	}

	/**
	 * Snapshots of the switches taken on each click. They stay false until the first click,
	 * whatever the switches start at.
	 */
	public boolean check1, check2, check3, check4, check5;
	public Switch switchButton1, switchButton2, switchButton3, switchButton4, switchButton5;
	private View confirm;
	private OnPopupWindowSelectedListener onPopupWindowSelectedListener;

	public FilterPopupWindow(Context context, View view) {
		// The width fills the parent and the height wraps the content. The view must contain
		// switch1 to switch5 and confirm_filter, or the setOnClickListener calls below throw
		// NullPointerException.
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switchButton1 = (Switch) view.findViewById(AppResource.getIntValue("id", "switch1"));
		switchButton2 = (Switch) view.findViewById(AppResource.getIntValue("id", "switch2"));
		switchButton3 = (Switch) view.findViewById(AppResource.getIntValue("id", "switch3"));
		switchButton4 = (Switch) view.findViewById(AppResource.getIntValue("id", "switch4"));
		switchButton5 = (Switch) view.findViewById(AppResource.getIntValue("id", "switch5"));
		confirm = view.findViewById(AppResource.getIntValue("id", "confirm_filter"));
		switchButton1.setOnClickListener(this);
		switchButton2.setOnClickListener(this);
		switchButton3.setOnClickListener(this);
		switchButton4.setOnClickListener(this);
		switchButton5.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All five states are re-read on every click, so the fields are current whether a switch
		// or confirm was tapped.
		check1 = switchButton1.isChecked();
		check2 = switchButton2.isChecked();
		check3 = switchButton3.isChecked();
		check4 = switchButton4.isChecked();
		check5 = switchButton5.isChecked();
		if (v == confirm) {
			// With no listener set, confirm still closes the window, and the states remain only in
			// checkN.
			if (onPopupWindowSelectedListener != null) {
				onPopupWindowSelectedListener.onPopupWindowFilterSelected(check1, check2, check3, check4, check5);
			}
			dismiss();
		}
	}

	public void setOnPopupWindowSelectedListener(OnPopupWindowSelectedListener onPopupWindowSelectedListener) {
		this.onPopupWindowSelectedListener = onPopupWindowSelectedListener;
	}
}
