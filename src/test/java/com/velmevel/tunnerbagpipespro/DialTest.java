/*
 * Checks Display's cents needle and Notes' name lookup directly, without a running tuner.
 */
package com.velmevel.tunnerbagpipespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialTest {
	@Test
	public void centsAreHeldAtFiftyAndTheNeedleMovesTowardTheTarget() {
		Display display = new Display();
		// The width passed is one semitone above 440, about 26.2 Hz.
		display.setNote(440, 440 * (Math.pow(2, 1 / 12.0) - 1), "A");

		display.setF(500);
		assertEquals(50, display.getNoteOffsetInCents(), 0);

		// Each getNoteOffsetInCents call moves the needle one step toward the target, so from 50
		// the first step toward -50 lands between 40 and 50.
		display.setF(300);
		double step = display.getNoteOffsetInCents();
		assertTrue(step < 50 && step > 40);
		for (int i = 0; i < 100; i++) {
			step = display.getNoteOffsetInCents();
		}
		assertEquals(-50, step, 0);

		display.setF(0);
		assertEquals(-50, display.getNoteOffsetInCents(), 0);
	}

	@Test
	public void unknownNoteNameKeepsTheCurrentNote() {
		Notes notes = new Notes();
		notes.setNote("A");
		notes.setNote("H");
		notes.setNote(null);

		assertEquals(9, notes._note);
	}
}
