/*
 * Drives AudioTune's options menu under Robolectric and checks what each item and dialog leaves
 * behind: the note names the tuner uses, the bagpipe A kept in the activity's preferences, the
 * About and popup dialogs, and sound playback. launch fills a RoboMenu through onCreateOptionsMenu
 * so items can be found by id, and select and press idle the main looper so posted work has run
 * before the checks.
 */
package com.velmevel.tunnerbagpipespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private ActivityController<AudioTune> _controller;
	private AudioTune _activity;
	private Menu _menu;

	@Before
	public void setUp() {
		Microphone.install();
		launch();
	}

	@After
	public void tearDown() {
		_controller.pause().stop().destroy();
	}

	private void launch() {
		_controller = Robolectric.buildActivity(AudioTune.class).setup();
		_activity = _controller.get();
		_menu = new RoboMenu(_activity);
		_activity.onCreateOptionsMenu(_menu);
	}

	private void select(int id) {
		_activity.onOptionsItemSelected(_menu.findItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The name the strip shows for a frequency, as the analyser would report it. */
	private String noteOf(double frequency) {
		TunnerView view = _activity.tunner();
		// Calls the analyser's callback directly on the test thread, so the name is read back at
		// once with no recording involved.
		view.setMainFrequency(0, frequency, true);
		return view._notes._notes[view._notes._note];
	}

	private EditText openBagpipeDialog() {
		select(R.id.menu_bagpipe);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Set bagpipes A frequency", shadowOf(dialog).getTitle().toString());
		return dialog.findViewById(R.id.bagPipesA);
	}

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void standardTuningItemReturnsToNamesAround440() {
		_activity.tunner().initNotesBagpipes(480f);

		select(R.id.menu_a440);

		// 466.16 Hz is one semitone above 440, index 10 of the standard names; with A at 480 it
		// would round to a different note.
		assertEquals("A#", noteOf(466.16));
	}

	@Test
	public void bagpipeAIsAppliedAndSaved() {
		EditText input = openBagpipeDialog();
		// 475.0 is the value shown before any bagpipe A has been saved.
		assertEquals("475.0", input.getText().toString());
		input.setText("480");
		press(DialogInterface.BUTTON_POSITIVE);

		// 240 Hz is 480 an octave down, and 285.4 Hz is nine semitones below 480, index 0 of the
		// bagpipe names.
		assertEquals("A", noteOf(240));
		assertEquals("C#", noteOf(285.4));
		assertNull(ShadowToast.getLatestToast());

		_controller.pause().stop().destroy();
		// A fresh activity reads the saved A back, so the value outlived destroy.
		launch();
		assertEquals("480.0", openBagpipeDialog().getText().toString());
	}

	@Test
	public void bagpipeAOutOfRangeWarnsAndIsNotApplied() {
		openBagpipeDialog().setText("380");
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals("A should be from 400Hz to 500Hz", ShadowToast.getTextOfLatestToast());
		assertEquals("A#", noteOf(466.16));
		assertFalse(_activity.getPreferences(Context.MODE_PRIVATE).contains("BagpipesA"));
	}

	@Test
	public void bagpipeDialogChangesNothingWithoutANumber() {
		EditText input = openBagpipeDialog();
		// The filter rejects edits that don't parse: the x is dropped, and after clearing, a lone
		// dot is refused too, leaving the field empty.
		input.getText().append("x");
		assertEquals("475.0", input.getText().toString());
		input.getText().clear();
		input.getText().append(".");
		assertEquals("", input.getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);

		// Reopened and cancelled, so both the empty OK and the Cancel paths are checked against
		// the standard names.
		openBagpipeDialog();
		press(DialogInterface.BUTTON_NEGATIVE);

		assertEquals("A#", noteOf(466.16));
		assertFalse(_activity.getPreferences(Context.MODE_PRIVATE).contains("BagpipesA"));
	}

	@Test
	public void aboutShowsRenderedTextWithLinks() {
		select(R.id.menu_about);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AboutDlg);
		assertEquals("About the tuner", shadowOf(dialog).getTitle().toString());
		for (int id : new int[] { R.id.info_text1, R.id.info_text2 }) {
			TextView text = dialog.findViewById(id);
			// No angle brackets left means the text was rendered rather than shown as raw tags.
			assertFalse(text.getText().toString().contains("<"));
			assertTrue(text.getText().length() > 0);
		}
		TextView first = dialog.findViewById(R.id.info_text1);
		// URL spans together with LinkMovementMethod make the links in the first text clickable.
		assertTrue(first.getUrls().length > 0);
		assertTrue(first.getMovementMethod() instanceof LinkMovementMethod);
	}

	@Test
	public void popupLoadsItsPageWithJavaScript() {
		PopupDlg popup = new PopupDlg(_activity);
		popup.show();

		WebView web = popup.webView();
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("https://apps.example/newapps/popup.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void soundPlaysOnMusicStreamAtItsVolume() throws Exception {
		AudioManager audio = (AudioManager) _activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		SoundPlayer player = new SoundPlayer(_activity);
		player.load(1, R.raw.about1);

		assertTrue(player.play(1, true));
		assertFalse(player.play(2, false));

		// _soundPool is private, so reflection reads it to inspect the playback the shadow
		// recorded.
		Field field = SoundPlayer.class.getDeclaredField("_soundPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(player);
		// The volume passed is the music stream's current level as a fraction of its maximum, here
		// 3 over max.
		assertEquals(3f / max, shadowOf(pool).getResourcePlaybacks(R.raw.about1).get(0).leftVolume, 1e-6);
	}
}
