/*
 * An adapter view that lays every adapter item out in one row and scrolls by moving its own scroll
 * offset. setAdapter registers a data observer, so each data change rebuilds all children through
 * fillViews. onMeasure gives each child its natural width at the view's full height. onLayout
 * places the children edge to edge and records their total width. A gesture detector uses that
 * width to clamp drags and turns taps into item clicks.
 */
package dravara.android.TempletShop.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows all of its adapter's items side by side and scrolls sideways. The items are built again
 * whenever the adapter's data changes; a tap on one is handed to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int contentWidth;
	private GestureDetector gestureDetector;

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scrolling is clamped to the range 0 to contentWidth minus the view width. For
				// example, content of 900 px in a 400 px view at scrollX 480 with distanceX 50
				// stops at 500. Content narrower than the view does not scroll.
				int maxScroll = Math.max(0, contentWidth - getWidth());
				scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children are laid out in content coordinates, so the touch x is shifted by the
				// scroll. For example, a tap at 100 with scrollX 300 hits the child covering x
				// 400.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position because fillViews adds one
						// child per item, in order.
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is detached so that its changes no longer rebuild this view. The new
		// adapter is registered at once, so it must not be null.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataSetObserver);
		fillViews();
	}

	private void fillViews() {
		// Every child is built anew with no convertView on each change, so the cost grows with the
		// item count.
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Adding in layout with preventRequestLayout set avoids one layout pass per child; the
			// single requestLayout below covers them all.
			addViewInLayout(adapter.getView(i, null, this), i,
					new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets exactly this view's measured height and an unspecified width, so it
		// takes its natural width.
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// contentWidth is recomputed on every layout and is the bound that onScroll clamps
		// against. It is zero before the first layout.
		contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(contentWidth, 0, contentWidth + child.getMeasuredWidth(), child.getMeasuredHeight());
			contentWidth += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
