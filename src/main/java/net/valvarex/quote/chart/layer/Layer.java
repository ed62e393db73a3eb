/*
 * Tree of drawable chart layers, where each layer holds its size, padding, origin and offset, and
 * keeps child layers in a copy-on-write list. Setting width, height or padding on a layer pushes
 * the same values down to every descendant. render walks the children in order, gives any child
 * with no usable area this layer's coordinate area, and then lets that child draw. The empty hook
 * methods are for subclasses to react to touch, scroll, layout and state events.
 */
package net.valvarex.quote.chart.layer;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ChartConfig;

public class Layer implements CanvasRender {

	
	protected float originX;
	protected float originY;

	/**
	 * Full size before padding, so the drawable area is width minus the left and right padding.
	 */
	protected float width = 0;//填充尺寸,由父容器赋值
	protected float height = 0;//填充尺寸,由父容器赋值
	
	
	protected float offsetX = 0;//与坐标系对齐偏移量
	protected float offsetY = 0;//与坐标系对齐偏移量
	
	int paddingTop = 0;
	int paddingBottom;
	int paddingLeft;
	int paddingRight;

	boolean visible = true;
	boolean touchEnabled = true;

	ValueProvider valueProvider = null;
	OnValueChangeListener listener = null;
	/**
	 * Read from the shared chart config when the layer is built, so each layer starts with the
	 * configured decimal places until setMode changes it.
	 */
	private int mode = ChartConfig.instance.getDecimalPlaces();//坐标标示的小数位数
	
	/**
	 * Copy-on-write, so iterating during render sees a snapshot, and adding or removing children
	 * meanwhile does not throw ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<Layer> children = new CopyOnWriteArrayList<Layer>();
	
	public float getOffsetX() {
		return offsetX;
	}
	
	public float getOffsetY() {
		return offsetY;
	}
	
	public boolean isVisible() {
		return visible;
	}
	/**
	 * 清除图层下所有子图层
	 */
	public void clearChildren() {
		this.children.clear();
	}
	/**
	 * 移除子图层
	 * @param layer
	 */
	public void removeChild(Layer layer) {
		this.children.remove(layer);
	}
	/**
	 * 初始化子图层位置,适合初始化坐标系使用
	 * @param originX
	 * @param originY
	 * @param decimalPlaces
	 */
	public void setPosition(float originX,float originY,int decimalPlaces) {
		// Origin and offset get the same values here, so the layer starts aligned with the
		// coordinate system, and then the two hooks let subclasses rebuild with the given decimal
		// places.
		setOriginX(originX);
		setOriginY(originY);
		setOffsetX(originX);
		setOffsetY(originY);
		onLayoutChanged(decimalPlaces);
		onModeChanged(decimalPlaces);
	}
	/**
	 * 当前图层是否可触摸,默认true
	 * @param touchEnabled
	 */
	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}
	
	/**
	 * 设置宽度,由父容器赋值
	 */
	public void setWidth(float width) {
		this.width = width;
		// Recursive, so the width reaches every descendant and not just the direct children.
		for (Layer child : this.getChildren()) {
			child.setWidth(width);
		}
	}

	/**
	 * 设置高度,由父容器赋值
	 */
	public void setHeight(float height) {
		this.height = height;
		for (Layer child : getChildren()) {
			child.setHeight(height);
		}
		
	}
	/**
	 * 设置坐标显示框显示的小数位数
	 * @param mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * 设置x数据轴起始X坐标
	 * @param originX
	 */
	public void setOriginX(float originX) {
		this.originX = originX;
	}
	/**
	 * 设置y数据轴起始Y坐标
	 * @param originY
	 */
	public void setOriginY(float originY) {
		this.originY = originY;
	}
	/**
	 * 设置坐标改变监听器
	 * @param listener
	 */
	public void setListener(OnValueChangeListener listener) {
		this.listener = listener;
	}
	
	

	/**
	 * 设置内容内边距
	 * @param paddingTop 顶部padding
	 * @param paddingLeft 左侧padding
	 * @param paddingBottom 底部padding
	 * @param paddingRight 右侧padding
	 */
	public void setPadding(int paddingTop, int paddingLeft,
			int paddingBottom, int paddingRight) {
		this.paddingTop = paddingTop;
		this.paddingLeft = paddingLeft;
		this.paddingBottom = paddingBottom;
		this.paddingRight = paddingRight;
		// Each child gets all four values and passes them on to its own children, so the whole
		// subtree ends up with the same padding.
		for (Layer child : getChildren()) {
			child.setPadding(paddingTop, paddingLeft, paddingBottom, paddingRight);
		}
	}
	
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
		for (Layer child : getChildren()) {
			child.setPaddingRight(paddingRight);
		}
	}
	
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
		for (Layer child : getChildren()) {
			child.setPaddingBottom(paddingBottom);
		}
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
		for (Layer child : getChildren()) {
			child.setPaddingTop(paddingTop);
		}
	}

	/**
	 * 设置图层是否显示,默认true
	 */
	public void setVisible2(boolean visible){
		this.visible = visible;
	}
	/**
	 * 设置与坐标系/数据重叠时可以调整偏移量
	 * @param offsetX
	 */
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	/**
	 * 设置与坐标系/数据重叠时可以调整偏移量
	 * @param offsetY
	 */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
	/**
	 * 设置值提取器,用来取当前图层在内容区域的起始/结束值 
	 * @param valueProvider
	 */
	public void setValueProvider(ValueProvider valueProvider) {
		this.valueProvider = valueProvider;
	}
	
	@Override
	public void render(Canvas canvas) {

		for (Layer child : this.children) {
			
			// Example: parent width 300, left padding 10 and right padding 20 give 270, so a child
			// whose coordinate width is 0 or less gets setWidth(270). Its own coordinate width is
			// then 270 minus its own padding. A child that already has a positive size keeps it.
			if(child.getCoordinateWidth() <= 0 && getCoordinateWidth() > 0) {
				child.setWidth(getCoordinateWidth());
			}
			if(child.getCoordinateHeight() <= 0 && getCoordinateHeight() > 0) {
				child.setHeight(getCoordinateHeight());
			}
			child.render(canvas);
		}
	}
	/**
	 * 添加子图层
	 * @param layer
	 */
	public void addChild(Layer layer) {
		// Uses equals through contains, so adding the same layer twice leaves a single entry and
		// it is drawn once per render.
		if(! children.contains(layer)) {
			children.add(layer);
		}
	}
	/**
	 * 绑定数据
	 * @param data
	 */
	public void setChartData(PlaceholderLayer data) {
	}
	
	
	/**
	 * 触摸屏幕时调用
	 * @param ev
	 */
	public void onTouchDown(MotionEvent ev) {
		
	}
	
	/**
	 * 布局改变时调用
	 * @param decimalPlaces 小数位数
	 */
	public void onLayoutChanged(int decimalPlaces) {
		
	}
	
	/**
	 * 小数位数改变时调用
	 * @param mode
	 */
	public void onModeChanged(int mode) {
		
	}

	/**
	 * 离开屏幕时调用
	 * @param ev
	 */
	public void onTouchUp(MotionEvent ev) {
		
	}
	
	/**
	 * 滚动时调用
	 * @param screenOffset
	 * @param newOffset
	 */
	public void onScroll(float screenOffset,int newOffset) {
		
	}
	/**
	 * 起始索引改变时调用
	 */
	public void onIndexChanged(int startIndex) {

	}
	/**
	 * 状态改变时调用
	 * @param state
	 */
	public void onStateChanged(int state) {
		
	}
	
	/**
	 * 重设内容时调用
	 */
	public void onReset() {
		
	}


    /**
     * Throws IllegalArgumentException when the area left after padding is zero or negative, which
     * happens as soon as the padding is equal to or larger than the size.
     */
    protected void checkSize() {
        if(getCoordinateWidth() <= 0) {
            throw new IllegalArgumentException("coordinateHeight can't be zero or smaller than zero");
        }
        if(getCoordinateHeight() <= 0){
            throw new IllegalArgumentException("coordinateWidth can't be zero or smaller than zero");
        }
    }
	
	
	
	/**
	 * Returns the live list rather than a copy, so changes made through it change this layer's
	 * children.
	 */
	public List<Layer> getChildren() {
		return children;
	}
	
	public int getMode() {
		return mode;
	}
	
	float getOriginX() {
		return originX;
	}
	
	float getOriginY() {
		return originY;
	}

	/**
	 * Same formula as getCoordinateWidth, and it can be negative when the padding is wider than
	 * the layer.
	 */
	public float getContentWidth() {
		return width-paddingLeft-paddingRight;
	}

	public float getContentHeight() {
		return height-paddingTop-paddingBottom;
	}
	public int getPaddingBottom() {
		return paddingBottom;
	}
	
	public int getPaddingTop() {
		return paddingTop;
	}
	
	public int getPaddingLeft() {
		return paddingLeft;
	}
	
	/**有效坐标宽度*/
	protected float getCoordinateWidth() {
		return width - paddingRight - paddingLeft;
	}
	/**有效坐标高度*/
	protected float getCoordinateHeight() {
		return height - paddingTop - paddingBottom;
	}

	/**值提取器,用来提取图层坐标轴的值*/
	public static interface ValueProvider{
		/**
		 * Called with a start and end index and returns the axis values for that range.
		 */
		public float [] computeValues(int startIndex,int endIndex);
	}
	/**坐标改变监听器*/
	public static interface OnValueChangeListener{
		void onChanged(float a,float b);
	}

}
