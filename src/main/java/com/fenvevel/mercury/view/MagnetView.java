/*
 * An ImageView that, while animation is on, answers a press by bouncing its own layout margins,
 * then on release restores them and calls the registered OnViewClick. init runs once from the
 * first onDraw, when the view has a size, and applies the rest margins. onTouchEvent feeds the
 * Handler, which reposts itself to step the offset.
 */
package com.fenvevel.mercury.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MagnetView extends ImageView{

	/**
	 * Rest offset applied to left and top in both init and shiftMargins.
	 */
	private static int mMargin = 10;
	private int vWidth,vHeight;
	private boolean onAnimation=true;
	private boolean isFirst =true;
	OnViewClick onclick=null;
	public MagnetView(Context context){
		super(context);

	}

	public MagnetView(Context context, AttributeSet attrs) {
		super(context, attrs);



	}
	public void SetAnimationOnOff(boolean on)
	{

		onAnimation=on;
	}


	public void setOnClickIntent(OnViewClick onclick)
	{
		this.onclick=onclick;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{

		super.onDraw(canvas);
		if(isFirst)
		{
			isFirst=false;
			init();
		}

		//设置抗锯齿及位图过滤
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG  | Paint.FILTER_BITMAP_FLAG));

	}

	public void init()
	{
		vWidth=getWidth()-getPaddingLeft()-getPaddingRight();
		vHeight=getHeight()-getPaddingTop()-getPaddingBottom();
		Drawable d=getDrawable();
		if(d instanceof BitmapDrawable)
		{
			BitmapDrawable bd=(BitmapDrawable)d;
			if(bd!=null)
			{
				bd.setAntiAlias(true);//抗锯齿
			}
		}
		ViewGroup.MarginLayoutParams param=(ViewGroup.MarginLayoutParams)getLayoutParams();
		param.setMargins(mMargin, mMargin, 0, 0);
		setLayoutParams(param);
		requestLayout();
	}

	public interface OnViewClick{
		void onClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);


		// With animation off, no message is sent and the click callback never fires, yet the event
		// is still consumed by returning true.
		if(onAnimation)
		{   
			switch (event.getAction() & MotionEvent.ACTION_MASK ) {
			case MotionEvent.ACTION_DOWN:
			{

				handler.sendEmptyMessage(1);

				break;
			}
			case MotionEvent.ACTION_UP:
			{
				handler.sendEmptyMessage(100);
				break;
			}

			}




		}
		return true;
	}	    
	/**
	 * A zero margin restores the rest layout. Otherwise left and top grow by the margin while
	 * right and bottom go negative by the same total; for example, margin 10 gives 20, 20, -20,
	 * -20.
	 */
	private synchronized void shiftMargins(int margin)
	{
		ViewGroup.MarginLayoutParams param=(ViewGroup.MarginLayoutParams)getLayoutParams();
		if(margin==0)
		{
			param.setMargins(mMargin, mMargin, 0, 0);
		}
		else {
			param.setMargins(mMargin+margin, mMargin+margin, -margin-mMargin, -margin-mMargin);
		}
		setLayoutParams(param);
		requestLayout();
	}
	/**
	 * Trace of a press: messages 1 to 4 shift by 2 to 8, message 5 flips direction and shifts by
	 * 10, and 4 down to 2 step back. Message 1 then resets direction and ends the chain, leaving
	 * the offset at 4 until message 100 restores it.
	 */
	private Handler handler=new Handler(){
		int direction=1;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what==5) {
				direction = -1;
			}
			if(direction==-1&&msg.what==1) {
				direction = 1;
			}
			else {

				switch (msg.what) {
				case 100: {
					shiftMargins(0);
					onclick.onClick();
				}
				break;
				default: {
					shiftMargins(msg.what * 2);
					handler.sendEmptyMessage(msg.what + direction);
				}
				break;
				}

			}

		}
	};
}
