/*
 * Draws a cents meter for the tuner: a dark panel with a ±50 cent scale arc and a needle whose
 * angle shows how far the measured frequency is from the current note. Callers set the panel
 * rectangle with setBounds, the target note with setNote and each measurement with setF, then call
 * draw. Every scale and needle point comes from rotating a point above the centre with getPointX
 * and getPointY. The needle is smoothed across draws through _lastDrawnFCents.
 */
package com.velmevel.tunnerbagpipespro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;

public class Display {
	
	private Rect _rect = new Rect();
	private RectF _tmpRect = new RectF();
	private Rect _textRect = new Rect();
	private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextPaint _tpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private float _cx = 0; 
	private float _cy = 0;
	private float _r = 0;
	

	protected Display(){
		_paint.setColor(0xEEDEDEDE);
	}
	
	protected void setBounds(Rect bounds){
		_rect.set(bounds);
		// The radius is half the width times the square root of two, so the ±45 degree ends of the
		// scale reach the side edges, since r times sin 45 equals half the width. The centre sits
		// 0.12r below the bottom edge, so only the top of the dial lies inside the panel.
		_r = _rect.width() / 2;
		_r *= 1.4142f;
		_cx = (_rect.left + _rect.right) / 2;
		_cy = _rect.bottom + _r * 0.12f;
	}
	
	public void draw(Canvas canvas){
		try{
			int saveCount = canvas.save();
			// Clipping keeps the oversized dial inside the panel rectangle.
			canvas.clipRect(_rect, Region.Op.INTERSECT);
			
			drawBackground(canvas);
			drawScale(canvas);
			
			drawArrow(canvas);
			canvas.restoreToCount(saveCount);
		}catch(Throwable t){
		}
		
	}
	
	protected void drawBackground(Canvas canvas){
		_paint.setColor(0xFF202020);		
		_paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawRect(_rect, _paint);
	}

	protected void drawArrow(Canvas canvas){
		// Zero means no pitch was detected: the needle turns grey and stays at its last position.
		if(0.0 == _measuredF){
			_paint.setColor(0xFF909090);
		}else{
			_paint.setColor(0xFFFAFAFA);
		}
		
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeWidth(getStrokeWidth() * 0.8f);
		
		float px1 = _cx;
		float py1 = _cy - _r;
		
		double cent = getNoteOffsetInCents();
		float px1A = getPointX(px1, py1, cent);
		float py1A = getPointY(px1, py1, cent);
		canvas.drawLine(_cx, _cy, px1A, py1A, _paint);
	}
	
	protected float getStrokeWidth(){
		return (_rect.height() / 70.0f);
	}
	
	protected void drawScale(Canvas canvas){
		float px2 = 0;
		float py2 = 0;
		_tpaint.setColor(0xFF909090);
		_paint.setColor(0xFFDEDEDE);		
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeWidth(getStrokeWidth());

		float px1 = _cx;
		float py1 = _cy - _r;
		
		px2 = _cx;

		py2 = _cy - _r * 0.85f;
		
		_paint.setColor(0xFF7CD7FF);
		canvas.drawLine(px1, py1, px2, py2, _paint);
		_paint.setColor(0xFFDEDEDE);

		// inner end of the last major tick, used to place the labels
		float bottomScaleY = 0;

		// Major ticks every 10 cents run from the full radius in to 0.85 of it; the minor ticks
		// below run from 0.9 of the radius.
		for (int i = 10; i <= 50; i += 10) {
			float px1A = getPointX(px1, py1, i);
			float py1A = getPointY(px1, py1, i);
			float px2A = getPointX(px2, py2, i);
			float py2A = getPointY(px2, py2, i);
			bottomScaleY = py2A;

			canvas.drawLine(px1A, py1A, px2A, py2A, _paint);
		}

		for (int i = -10; i >= -50; i -= 10) {
			float px1A = getPointX(px1, py1, i);
			float py1A = getPointY(px1, py1, i);
			float px2A = getPointX(px2, py2, i);
			float py2A = getPointY(px2, py2, i);

			canvas.drawLine(px1A, py1A, px2A, py2A, _paint);
		}
		
		py1 = _cy - _r * 0.9f;
		_paint.setStrokeWidth(1);

		for (int i = 2; i <= 50; i += 2) {
			if (i % 10 != 0) {
				float px1A = getPointX(px1, py1, i);
				float py1A = getPointY(px1, py1, i);
				float px2A = getPointX(px2, py2, i);
				float py2A = getPointY(px2, py2, i);

				canvas.drawLine(px1A, py1A, px2A, py2A, _paint);
			}
		}

		for (int i = -2; i >= -50; i -= 2) {
			if (i % 10 != 0) {
				float px1A = getPointX(px1, py1, i);
				float py1A = getPointY(px1, py1, i);
				float px2A = getPointX(px2, py2, i);
				float py2A = getPointY(px2, py2, i);

				canvas.drawLine(px1A, py1A, px2A, py2A, _paint);
			}
		}
		
		float r = _r * 0.85f;
		_tmpRect.top = py2;
		_tmpRect.bottom = _cy + r;
		_tmpRect.left = _cx - r;
		_tmpRect.right = _cx + r;
		// Arc of radius 0.85r from 225 to 315 degrees, the same ±45 degree span as the ticks,
		// drawn in a square box around the centre.
		canvas.drawArc(_tmpRect, 225.0f, 90.0f, false, _paint);
		
		//draw text
		_tpaint.setTextSize( (float)(_r * 0.06));
		float textHeight = _tpaint.getFontSpacing();
		float mfLeft = (float)(_r * 0.02);
		
		float x = _rect.left + mfLeft;
		float y = bottomScaleY + textHeight;
		String text1 ="cent";
		
		canvas.drawText(text1, x, y, _tpaint);
		y += textHeight;
		canvas.drawText("-50", x, y, _tpaint);
		
		_tpaint.getTextBounds(text1, 0, text1.length(), _textRect);
		
		// Right-hand labels are right aligned by subtracting their measured width.
		x = _rect.right - mfLeft - _textRect.width();
		y = bottomScaleY + textHeight;
		
		canvas.drawText(text1, x, y, _tpaint);
		y += textHeight;
		String text2 = "+50";
		_tpaint.getTextBounds(text2, 0, text2.length(), _textRect);
		x = _rect.right - mfLeft - _textRect.width();
		canvas.drawText(text2, x, y, _tpaint);
	}
	

	
	protected float getPointX(float zeroPointX, float zeroPointY, double cents){
		// Rotates the point about the dial centre by the given cents, with 50 mapping to pi/4.
		// Since canvas y grows downward, positive values turn clockwise, to the right.
		double alpha = Math.PI * cents / 200.0;
		double x = Math.cos(alpha) * (zeroPointX - _cx) 
				- Math.sin(alpha) * (zeroPointY - _cy) + _cx;		
		
		return (float)x;
	}

	protected float getPointY(float zeroPointX, float zeroPointY, double cents){
		double alpha = Math.PI * cents / 200.0;
		double y = Math.sin(alpha) * (zeroPointX - _cx) + Math.cos(alpha)
				* (zeroPointY - _cy) + _cy;
		
		return (float)y;
	}

	private double _noteFrequency = 0.0;
	private double _halfToneIterval = 0.0;
	private double _measuredF = 0.0;
	private double _lastDrawnFCents = 0.0;	
	private String _note = "";

	protected void setNote(double f, double halfToneOffset, String note){
		_noteFrequency = f;
		_halfToneIterval = halfToneOffset;
		_note = note;
	}
	
	protected double getFToDraw(){
		return _measuredF;
	}
	
	protected double getNoteOffsetInCents(){
		double cent = -50;
		double f = getFToDraw();
		
		if(f == 0.0){
			cent = _lastDrawnFCents;
		}else{
			double dif = f - _noteFrequency;
			
			if(dif < 0){
				dif = -dif;
			}
			
			// A non-positive interval pins the needle at -50.
			if(_halfToneIterval <= 0){
				cent = -50;
			}else{
				// Linear conversion that takes _halfToneIterval as the frequency span of 100
				// cents, clamped to 50 before the sign is applied.
				cent = dif * 100 / _halfToneIterval;
			
				if(cent > 50){
					cent = 50;
				}
				
				if(f < _noteFrequency){
					cent = -cent;
				}		
							
				// An exactly zero last value makes the needle jump straight to the target.
				if(_lastDrawnFCents == 0.0){
					_lastDrawnFCents = cent;
				}else{					
					double dl = cent - _lastDrawnFCents;
					if(dl < 0.0){
						dl = -dl;
					}
					
					// The needle moves toward the target by a step that grows with the distance
					// and is halved near the centre. From 20 toward 40, dl is 20 and the step is
					// 0.84, giving 20.84; from 5 toward 9, the step is 0.164. It never overshoots
					// the target.
					double offset = (3.2 * dl / 100.0) + 0.2;
					if(_lastDrawnFCents > -10.0 && _lastDrawnFCents < 10){
						offset = offset / 2.0;
					} 						
					
					if(cent > _lastDrawnFCents){
						_lastDrawnFCents += (offset);
						
						if(_lastDrawnFCents > cent){
							_lastDrawnFCents = cent;
						}
					}else if(cent < _lastDrawnFCents){
						_lastDrawnFCents -= (offset);				
						
						if(_lastDrawnFCents < cent){
							_lastDrawnFCents = cent;
						}
					}
					
					cent = _lastDrawnFCents;
				}
			}
		}
							
		return cent;
	}
	
	public void setF(double f){
		_measuredF = f;
	}
}
