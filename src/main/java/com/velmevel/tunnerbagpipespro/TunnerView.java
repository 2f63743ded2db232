/*
 * The tuner's view: it records through Recorder, hands each block to SpectrumAnalizer, and shows
 * the nearest of the twelve semitones around A in the Notes strip and the distance from it on the
 * Display dial. AudioTune inflates it from main_tunner, calls init and start from onCreate and stop
 * from onDestroy, and retunes it with initNotes or initNotesBagpipes.
 */
package com.velmevel.tunnerbagpipespro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TunnerView extends View implements Recorder.RecListener, SpectrumAnalizer.MainFrequencyListener {
	private static final double HALF_TONE = Math.pow(2.0, 1.0 / 12.0);
	// A stands at this index in both name sets of Notes.
	private static final int A_INDEX = 9;

	protected Display _display = null;
	protected Notes _notes = null;
	private Recorder _recorder = null;
	private SpectrumAnalizer _analizer = null;
	private double _a = 440.0;
	private Rect _bounds = new Rect();

	public TunnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context) {
		_display = new Display();
		_notes = new Notes();
		_recorder = new Recorder(this);
		initNotes(440.0);
	}

	public void start(Context context) {
		_recorder.startRecording();
	}

	public void stop() {
		_recorder.stop();
	}

	public void initNotes(double a) {
		_a = a;
		_notes.setBagpipesMode(false);
	}

	public void initNotesBagpipes(float a) {
		_a = a;
		_notes.setBagpipesMode(true);
	}

	@Override
	public void initAnalizer(int sampleRate, int channels) {
		_analizer = new SpectrumAnalizer(sampleRate, 16, this);
	}

	@Override
	public int getAnalizeBufSize() {
		return _analizer.getFrameLen();
	}

	@Override
	public void analizeRecord(short[] soundData, int size) {
		_analizer.analize(soundData, size);
	}

	/**
	 * Called on the analysis thread; 0 Hz means no pitch.
	 */
	@Override
	public void setMainFrequency(int error, double frequency, boolean good) {
		if (frequency == 0.0) {
			_display.setF(0);
			_notes.setActive(false);
		} else {
			// Whole semitones from A to the nearest note, in the measured octave.
			int halfTones = (int) Math.round(12.0 * Math.log(frequency / _a) / Math.log(2.0));
			double noteF = _a * Math.pow(HALF_TONE, halfTones);
			String note = _notes._notes[((A_INDEX + halfTones) % 12 + 12) % 12];

			_display.setNote(noteF, noteF * (HALF_TONE - 1.0), note);
			_display.setF(frequency);
			_notes.setNote(note);
			_notes.setActive(true);
		}

		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The notes strip takes the top fifth of the view and the dial the rest.
		int stripHeight = getHeight() / 5;
		_bounds.set(0, 0, getWidth(), stripHeight);
		_notes.setBounds(_bounds);
		_bounds.set(0, stripHeight, getWidth(), getHeight());
		_display.setBounds(_bounds);

		_notes.draw(canvas);
		_display.draw(canvas);
	}
}
