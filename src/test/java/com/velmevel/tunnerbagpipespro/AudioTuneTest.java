/*
 * Drives the AudioTune activity under Robolectric, with a Microphone as its recording source, and
 * checks the wake lock, the recording state, the banner slot, and the note and cents shown for
 * played tones. launch keeps the controller so tearDown can destroy whatever a test leaves
 * running. Tones reach the tuner only through the Microphone's frequency field, and results appear
 * on the analysis thread, so checks on the view poll with Microphone.await.
 */
package com.velmevel.tunnerbagpipespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.PowerManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class AudioTuneTest {
	private Microphone _microphone;
	private ActivityController<AudioTune> _controller;

	@Before
	public void setUp() {
		// Installed before launch, so the AudioRecord the activity creates draws its samples from
		// this Microphone.
		_microphone = Microphone.install();
	}

	@After
	public void tearDown() {
		if (_controller != null && !_controller.get().isDestroyed()) {
			_controller.pause().stop().destroy();
		}
	}

	private AudioTune launch() {
		_controller = Robolectric.buildActivity(AudioTune.class).setup();
		return _controller.get();
	}

	@Test
	public void tunerScreenStartsAndPauseFinishesIt() throws Exception {
		// The first reads fail; recording goes on with the next ones.
		_microphone.failures = 10;
		AudioTune activity = launch();

		assertTrue(activity.tunner() instanceof TunnerView);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// reads counts only reads that return samples, so passing two means recording went on
		// after all ten failures.
		Microphone.await(() -> _microphone.reads > 2);
		AudioRecord record = _microphone.record;
		assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());
		LinearLayout banner = activity.admobParentView();
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);

		_controller.pause();
		assertTrue(activity.isFinishing());
		_controller.stop().destroy();
		assertFalse(wakeLock.isHeld());
		assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
	}

	/** An AudioRecord that fails to initialise for every rate and encoding. */
	@Implements(AudioRecord.class)
	public static class ShadowBrokenAudioRecord {
		/**
		 * Robolectric matches an Implementation method by name and parameter types, so this list
		 * must follow the framework's native_setup.
		 */
		@Implementation
		protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask,
				int channelIndexMask, int audioFormat, int bufferSize, int[] sessionId, Parcel attributionSource,
				long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
			return AudioRecord.ERROR;
		}
	}

	@Test
	@Config(shadows = ShadowBrokenAudioRecord.class)
	public void tunerScreenStartsAndClosesWithoutAWorkingMicrophone() {
		AudioTune activity = launch();
		// With no record to read from, no pitch reaches the strip, yet the screen still launches,
		// closes and lets the wake lock go.
		assertFalse(activity.tunner()._notes._active);

		_controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void noBannerWithoutNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		assertEquals(0, launch().admobParentView().getChildCount());
	}

	/** Plays the tone until the strip shows the note active, then reads the needle's cents. */
	private double tune(TunnerView view, double frequency, String note) throws Exception {
		_microphone.frequency = frequency;
		Microphone.await(() -> view._notes._active && note.equals(view._notes._notes[view._notes._note]));
		// The note can show before the needle settles, and each getNoteOffsetInCents call moves
		// the needle a step toward its target, as DialTest shows, so after 200 calls the last
		// value is the resting reading.
		Thread.sleep(300);
		double cents = 0;
		for (int i = 0; i < 200; i++) {
			cents = view._display.getNoteOffsetInCents();
		}
		return cents;
	}

	private void quiet(TunnerView view) throws Exception {
		_microphone.frequency = 0;
		Microphone.await(() -> !view._notes._active && view._display.getFToDraw() == 0);
	}

	@Test
	public void liveTuningShowsNearestNoteAndCents() throws Exception {
		TunnerView view = launch().tunner();
		Thread.sleep(300);

		// With A at 440, 110 Hz is exactly 24 semitones down, so it names A with the needle near 0
		// cents; 113 Hz still rounds to that A but sits sharp of it.
		assertEquals(0, tune(view, 110, "A"), 5);
		assertTrue(tune(view, 113, "A") > 20);
		quiet(view);
		tune(view, 131, "C");
		quiet(view);

		// 475 / 4 = 118.75 gives A, and 125.8 is one semitone above it, index 10 of the bagpipe
		// names.
		view.initNotesBagpipes(475f);
		tune(view, 118.75, "A");
		tune(view, 125.8, "B");
		quiet(view);
	}
}
