/*
 * Keeps a zoom window over a series, where currentValue is how many items are shown, offset how
 * far the window is moved, and minValue and maxValue bound currentValue. onTouchUp turns changes
 * in the distance between two pointers into steps that shrink currentValue through onIndexChanged
 * or grow it through onStateChanged, moving offset so that currentValue + offset stays the same
 * wherever the clamps allow. scrollBy turns horizontal drags into steps for onScroll. Subclasses
 * supply getMaxScroll and push startIndex and scrollOffset into the shared Coordinates through
 * updateCoordinates, and an optional CanvasRenderList is drawn by drawLayer and cleared by
 * release.
 */
package net.valvarex.quote.chart.layer;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class ZoomableLayer extends Layer {
	private CanvasRenderList layer;
	protected Coordinates coordinates = null;
	protected int visibleCount = 7;
	protected int offset = 0;
	protected int currentValue = 2;
	protected int minValue = 2;
	protected int maxValue = 0;
	protected float lastPointerDistance = 0;
	protected boolean pinching = false;

	@Override
	public void onModeChanged(final int mode) {
		// The mode value becomes the lower bound for currentValue.
		minValue = mode;
	}

	@Override
	public void onLayoutChanged(final int newLayout) {
		currentValue = newLayout;
	}

	public Coordinates getCoordinates() {
		return coordinates;
	}

	@Override
	public void setChartData(final PlaceholderLayer 
			chartData) {
		super.setChartData(chartData);
		
		if(chartData != null) {
		    chartData.getValue();
		    throw null;
		}
	}

	public int getMaxValue() {
		return maxValue;
	}



	private float getPointerDistance(final MotionEvent event) {
		// Straight-line distance between pointers 0 and 1, so it needs at least two pointers.
		final float x = event.getX(0) - event.getX(1);
		final float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onTouchUp(final MotionEvent event) {
		// A second finger down starts a pinch and records the baseline distance, and a move with
		// two pointers compares the new distance against that baseline.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				pinching = true;
				lastPointerDistance = getPointerDistance(event);
				break;
			case MotionEvent.ACTION_UP:
				pinching = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					float delta = getPointerDistance(event) - lastPointerDistance;
					// Changes under 10 px are ignored; otherwise every 10 px is one step, so a
					// change of -35 px gives 3 steps, and because the fingers moved closer that
					// calls onStateChanged.
					if (Math.abs(delta) < 10) {
						break;
					}

					final int steps = Math.max((int) Math.abs(delta) / 10, 1);
					// The baseline is reset so the next move counts only the new distance.
					lastPointerDistance = getPointerDistance(event);
				
					if (delta < 0) {
						onStateChanged(steps);
					} else
						onIndexChanged(steps);

					onReset();
				}
				break;
		}
	}
	
	protected int getScaledStep(final int steps) {
		return getStepUnit() * steps;
	}
	
	/**
	 *  放大
	 */
	@Override
	public void onIndexChanged(final int steps) {
		if (currentValue > minValue) {
			  // e.g. currentValue 50, offset 10, step unit 3 and 2 steps: currentValue becomes 44
			  // and offset 60 - 44 = 16, then the maxScroll check may pull offset back by 2 * 3 =
			  // 6, and offset is finally kept at 0 or more.
			  offset=getTotalRange() - (currentValue = Math.max(currentValue - getScaledStep(steps), minValue));
              		   if(getMaxScroll() != 0 && getTotalRange() > getMaxScroll()) {
						offset -= getScrollUnit(steps);
						if (getTotalRange() < getMaxScroll()) {
							// Sets offset to maxScroll - currentValue, so the window ends exactly
							// at maxScroll.
							int newOffset = getMaxScroll()-(currentValue) ;
							offset = (offset + (newOffset - offset));
						}
					}
					offset = Math.max(offset, 0);
        				
		} else {
			currentValue = minValue;
		}
	}
	
	protected int getScrollUnit(int steps) {
		return steps * 3;
	}

    /**
     * 获取总画布范围
     */
	private int getTotalRange() {
		return currentValue + offset;
	}

	public int getCurrentValue() {
		return currentValue;
	}

	/**
	 *  缩小
	 */
	@Override
	public void onStateChanged(int steps) {
		if (currentValue < maxValue) {
			// Growing currentValue, at most up to maxValue, takes the extra items out of offset,
			// with offset kept at 0 or more.
			offset = getTotalRange() - (currentValue = Math.min(currentValue + getScaledStep(steps), maxValue));
			offset = Math.max(offset, 0);
		} else {
			currentValue = maxValue;
		}
	}
	
	public float getScaleFactor(float factor) {
		float baseScale = getBaseScale();
		
		// e.g. 25 gives 2.5, 15 gives 1.5, raised to the base 2.2, and 40 gives 3.0, the upper
		// cap.
		factor = factor / 10.0f;
		return factor <= baseScale ? baseScale : Math.min(factor, 3.0f);
	}
	
	protected float getBaseScale() {
		return 2.2f;
	}
	
	public void setMaxValue(final int maxValue) {
		this.maxValue = maxValue;
	}

	public int getOffset() {
		// This accessor and setOffsetValue lock on the instance while reading or writing offset.
		synchronized(this) {
			return offset;
		}
	}

	private int getScrollStep(float distanceX) {
		final int stepUnit = getStepUnit();
		// e.g. a 45 px drag at step unit 3 gives 4 steps, but at step unit 6 gives 4 * 12 = 48.
		return Math.max((int) Math.abs(distanceX) / 10 * (stepUnit == 3 ? 1 : stepUnit * 2), 1);
	}
	
	protected void scrollBy(final float distanceX) {
		final int steps = getScrollStep(distanceX);
		final int offsetValue = (int) Math.abs(distanceX);

		// The step count is computed first, but drags under 5 px are dropped before onScroll.
		if (offsetValue < 5) {
			return;
		}

		onScroll(distanceX, steps);
		onReset();
	}
	
	protected void updateCoordinates(final Canvas canvas, final int startIndex, 
			final int scrollOffset) {
		if(coordinates != null) {
			coordinates.setStartIndex(startIndex);
			coordinates.setScrollOffset(scrollOffset);
		}
	}

	public void setOffsetValue(final int offset) {
		synchronized(this) {
			this.offset = offset;
		}
	}
	
	public abstract int getMaxScroll();

	public void release() {
		if(layer != null) {
			layer.clear();
		}
	}
	
	public final void setLayer(final CanvasRenderList layer) {
		this.layer = layer;
	}

	public final void drawLayer(final Canvas canvas) {
		if(layer != null) {
			layer.drawAll(canvas);
		}
	}
	
	private int getStepUnit() {
		// Grows with the visible count: below 600 items it is 3, from 600 to 899 it is 6, and so
		// on.
		return Math.max(currentValue / 300, 1) * 3;
	}
	
	public final CanvasRenderList getLayer() {
		return layer;
	}
	
	public void setCoordinates(Coordinates coordinates) {
		this.coordinates = coordinates;
	}
	
	public int getVisibleCount() {
		return visibleCount;
	}
	
	public int getMinValue() {
    	return minValue;
    }
}
