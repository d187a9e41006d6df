/*
 * Draws a circular progress indicator: a gray base circle unless the view has a background
 * drawable, a secondary arc in a translucent copy of the progress color, and the progress arc on
 * top, each sweeping clockwise from the top. Attributes pick filled wedges or stroked rings, plus
 * stroke width, color, inset and max. Measuring asks for a height equal to the width, and
 * onSizeChanged fits the oval inside the inset or the padding.
 */
package com.lornero.xmf.xmfp100.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lornero.xmf.xmfp100.R;

public class CircleProgress extends View {
	
	private Paints paints = new Paints();
	
	/**
	 * Upper bound for progress and the divisor for sweep angles.
	 */
	private int max = 100;
	
	private int progress = 0;
	
	private int secondaryProgress = 0;
	
	private Drawable backgroundDrawable;
	
	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.CircleProgressBar);
		
		max = ta.getInteger(4, 100);
		
		boolean filled = ta.getBoolean(3, true);
		
		int strokeWidth = ta.getInt(2, 10);
		
		paints.filled = filled;
		if (filled) {
			paints.progressPaint.setStyle(Style.FILL);
			paints.secondaryPaint.setStyle(Style.FILL);
			paints.backgroundPaint.setStyle(Style.FILL);
		} else {
			paints.progressPaint.setStyle(Style.STROKE);
			paints.secondaryPaint.setStyle(Style.STROKE);
			paints.backgroundPaint.setStyle(Style.STROKE);
		}
		
		// Only stroked rings get a width; filled mode keeps 0, so the oval is not shrunk.
		if(!filled){
			paints.strokeWidth = strokeWidth;
			paints.progressPaint.setStrokeWidth(strokeWidth);
			paints.secondaryPaint.setStrokeWidth(strokeWidth);
			paints.backgroundPaint.setStrokeWidth(strokeWidth);
		}
		
		int color = ta.getColor(1, 0xffffcc00);
		paints.progressPaint.setColor(color);
		// Keeps the RGB and sets alpha 0x66: 0xffffcc00 becomes 0x66ffcc00.
		color &= 0xffffff;
		color |= 0x66000000;
		paints.secondaryPaint.setColor(color);
		
		// A nonzero inset replaces the padding when the oval is placed.
		paints.inset = ta.getInt(0, 0);
		
		ta.recycle();
		
	}
	
	

	/**
	 * Clamps into 0..max, then redraws: with max 100, 150 stores 100 and -5 stores 0.
	 */
	public final synchronized void setProgress(int progress)
	{
		this.progress = progress;
		if(this.progress < 0)
		{
			this.progress = 0;
		}
		if(this.progress > max)
		{
			this.progress = max;
		}
		this.invalidate();
	}

	@Override 
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if(backgroundDrawable == null){
			canvas.drawArc(paints.oval, 0, 360, paints.filled, paints.backgroundPaint);
		}
		
		// Sweep is the fraction of max times 360: 25 of 100 gives 90 degrees.
		float angle = (((float)secondaryProgress/max)*360);
		canvas.drawArc(paints.oval, paints.startAngle, angle, paints.filled, paints.secondaryPaint);
		
		angle = (((float)progress/max)*360);
		canvas.drawArc(paints.oval, paints.startAngle, angle, paints.filled, paints.progressPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		
		int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);   //当组件的父布局对组件的宽度有要求才生效
		int desiredHeight = MeasureSpec.getSize(heightMeasureSpec); //当组件的父布局对组件的高度有要求才生效
		
		// Cached for onDraw, which skips the gray circle when a background is set; the
		// background's minimum size replaces the spec sizes.
		backgroundDrawable = this.getBackground();
		if(backgroundDrawable != null){
			desiredWidth = backgroundDrawable.getMinimumWidth();
			desiredHeight = backgroundDrawable.getMinimumHeight();
		}
		
		
		// resolveSize keeps the desired size unless the spec is EXACTLY or an AT_MOST limit is
		// smaller.
		int measuredWidth = resolveSize(desiredWidth, widthMeasureSpec);
		int measuredHeight = resolveSize(desiredWidth /*注意这里没错，就是要用宽度，要不然圆形就不正了*/, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}


	@Override 
	protected void onSizeChanged(int w,int h,int oldW,int oldH){
		
		super.onSizeChanged(w, h, oldW, oldH);
		
		if(paints.inset != 0){
			// Half the stroke is added inside so the ring stays in bounds: a 100-wide view with
			// inset 5 and stroke 10 gives an oval from 10 to 90 and a ring from 5 to 95.
			paints.oval.set(paints.inset + (paints.strokeWidth/2),paints.inset + (paints.strokeWidth/2),
					w - (paints.strokeWidth/2) - paints.inset,h - (paints.strokeWidth/2) - paints.inset);
		}
		else{
			int paddingLeft = this.getPaddingLeft();
			int paddingRight = this.getPaddingRight();
			int paddingTop = this.getPaddingTop();
			int paddingBotom = this.getPaddingBottom();
			
			paints.oval.set(paddingLeft + (paints.strokeWidth/2),
					paddingTop + (paints.strokeWidth/2),
					w - paddingRight - (paints.strokeWidth/2),           //没错啊，就是要减去paddingRight，要不然，圆形出不来
					h - paddingBotom - (paints.strokeWidth/2));         //没错啊，就是要减去paddingBotom，要不然，圆形出不来
		}
	}
	
	/**
	 * Default paints, all anti-aliased fills with zero stroke width; the outer constructor then
	 * sets style, stroke and the progress colors from attributes.
	 */
	final class Paints
	{
		public RectF oval = new RectF();
		public boolean filled = true;
		public int inset = 0;
		public int strokeWidth = 0;
		public int color = 0xffffcc00;
		/**
		 * -90 degrees puts the start of every arc at the top of the circle.
		 */
		public int startAngle = -90;
		public Paint progressPaint;
		public Paint secondaryPaint;
		public Paint backgroundPaint;
		
		public Paints()
		{
			this.progressPaint = new Paint();
			this.progressPaint.setAntiAlias(true);
			this.progressPaint.setStyle(Style.FILL);
			this.progressPaint.setStrokeWidth(this.strokeWidth);
			this.progressPaint.setColor(this.color);
			
			this.secondaryPaint = new Paint();
			this.secondaryPaint.setAntiAlias(true);
			this.secondaryPaint.setStyle(Style.FILL);
			this.secondaryPaint.setStrokeWidth(this.strokeWidth);
			this.secondaryPaint.setColor(this.color);
			
			this.backgroundPaint = new Paint();
			this.backgroundPaint.setAntiAlias(true);
			this.backgroundPaint.setStyle(Style.FILL);
			this.backgroundPaint.setStrokeWidth(this.strokeWidth);
			this.backgroundPaint.setColor(Color.GRAY);
		}
		
	}
}
