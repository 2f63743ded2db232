/*
 * Draws a horizontal strip of twelve note names on a canvas, with the current note centred and its
 * neighbours laid out to the right and left of it. setBagpipesMode fills the labels, setNote picks
 * the centred index, setActive switches the centre note between highlighted and plain, and
 * setBounds gives the drawing area. draw reads all of this state on every call, so the setters can
 * be called in any order between frames.
 */
package com.velmevel.tunnerbagpipespro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextPaint;

public class Notes
{
	protected static final int ACTIVE_COLOR = Color.BLACK;
	protected static final int COLOR = 0xFF858484;
	
	protected Rect _rect = new Rect();
	protected Rect _tmprect = new Rect();
	
	/**
	 * Always exactly twelve labels; setNote searches them and draw indexes them, so _note must
	 * stay within 0..11.
	 */
	protected String[] _notes = new String[12];
	
	/**
	 * Only ever set to a loop index in setNote, so it stays in range; a name that matches no label
	 * leaves it unchanged.
	 */
	protected int _note = 0;
	protected boolean _active = false;
	protected TextPaint _tpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	
	public Notes()
	{
		setBagpipesMode(false);
	}

	public void setBagpipesMode(boolean b)
	{
		if (b)
		{
			_notes[0] = "C#";
			_notes[1] = "Dj";
			_notes[2] = "Dm";
			_notes[3] = "E";
			_notes[4] = "F";
			_notes[5] = "F#";
			_notes[6] = "Gh";
			_notes[7] = "Gj";
			_notes[8] = "Gm";
			_notes[9] = "A";
			_notes[10] = "B";
			_notes[11] = "C";
		}
		else
		{
			_notes[0] = "C";
			_notes[1] = "C#";
			_notes[2] = "D";
			_notes[3] = "D#";
			_notes[4] = "E";
			_notes[5] = "F";
			_notes[6] = "F#";
			_notes[7] = "G";
			_notes[8] = "G#";
			_notes[9] = "A";
			_notes[10] = "A#";
			_notes[11] = "B";
		}
	}
	
	public void setBounds(Rect r)
	{
		if (r != null)
		{
			_rect.set(r);
		}
	}
	
	public void setNote(String note)
	{
		if (note != null)
		{
			for (int i = 0; i < _notes.length; i++)
			{
				// Exact string match, and the first hit wins; in bagpipe mode "C" matches only
				// index 11, not "C#" at index 0.
				if (note.compareTo(_notes[i]) == 0)
				{
					_note = i;
					
					break;
				}
			}
		}
	}

	public void setActive(boolean b)
	{
		_active = b;
	}

	public void draw(Canvas canvas)
	{
		try
		{
			// The saved count lets restoreToCount undo the clip, so later drawing on the same
			// canvas is not confined to this rectangle.
			int state = canvas.save();
			
			// Clip the region
			canvas.clipRect(_rect, Region.Op.INTERSECT);

			// Draw text
			int h = _rect.height();
			int w = _rect.width();
			
			// Sizes scale with the bounds height: for h = 100 the centre text is 90, other notes
			// 70, the gap 30 and the shadow offset 6.
			float textSize = h * 9.f / 10;
			float textSizeOrg = h * 7.f / 10;
			_tpaint.setTextSize(textSize);

			int betweenSpace = (int)(textSize / 3);
			// Baseline distance up from the bottom: the paint's descent plus half the height left
			// over by the large text size (5 when h = 100).
			int descent = (int)(_tpaint.descent() + (h - textSize) / 2);
			
			int shadow = (int)(textSize / 15);
			
			// Keeps the shadow offset visible even when very short bounds would round it down to
			// zero.
			if (shadow <= 0)
			{
				shadow = 1;
			}
			
			String s = _notes[_note];
			// When inactive, the centre note uses the same small grey style as its neighbours.
			if (!_active)
			{
				_tpaint.setTextSize(textSizeOrg);
				_tpaint.setColor(COLOR );
			}
			else
			{
				_tpaint.setColor(ACTIVE_COLOR);
			}
			
			// draw active note always on the center
			_tpaint.getTextBounds(s, 0, s.length(), _tmprect);
			
			int widthText = _tmprect.width();
			
			int centerX = _rect.left + (w / 2);
			int posY = _rect.bottom - descent;
			int posX = centerX - (widthText / 2);
			
			int startX = posX;
			
			if (_active)
			{
				// draw shadow
				canvas.drawText(s, posX + shadow, posY, _tpaint);
				_tpaint.setColor(0xFF7CD7FF);
				canvas.drawText(s, posX, posY, _tpaint);
				// Switches to the small grey style before the neighbours are measured, so their
				// widths and spacing use the smaller size.
				_tpaint.setTextSize(textSizeOrg);
				_tpaint.setColor(COLOR );
			}
			else
			{
				canvas.drawText(s, posX, posY, _tpaint);
			}
			
			// Notes after the centre run to the right, each advancing by its own measured width
			// plus the gap; anything past the edge is clipped.
			posX += widthText + betweenSpace;
			// draw next notes of active
			
			for (int i = _note + 1; i < _notes.length; i++)
			{
				s = _notes[i];
				_tpaint.getTextBounds(s, 0, s.length(), _tmprect);
				widthText = _tmprect.width();
				canvas.drawText(s, posX, posY, _tpaint);
				posX += widthText + betweenSpace;
			}
			

			posX = startX;
			
			// draw previous notes before active
			for (int i = _note - 1; i >= 0; i--)
			{
				s = _notes[i];
				_tpaint.getTextBounds(s, 0, s.length(), _tmprect);
				widthText = _tmprect.width();
				// Steps left before drawing because posX is the left edge of the text, starting
				// from the centre note's left edge.
				posX -= widthText + betweenSpace;
				canvas.drawText(s, posX, posY, _tpaint);
			}
			
			// restore original state
			canvas.restoreToCount(state);
		}
		catch (Throwable e)
		{
		}
	}
}
