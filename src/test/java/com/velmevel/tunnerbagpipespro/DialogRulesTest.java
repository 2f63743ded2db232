/*
 * Checks two dialog rules: the bagpipe A field's input filter and how AboutDlg joins a raw text
 * file.
 */
package com.velmevel.tunnerbagpipespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
	@Test
	public void filterKeepsEditsThatParseAndLetsDeletionsThrough() {
		BagpipesDlg.InputFilterMinMaxA filter = new BagpipesDlg.InputFilterMinMaxA();
		SpannedString dest = new SpannedString("47");

		// Typing 5 after 47 gives 475, which parses, so the typed text comes back whole; an empty
		// replacement, which is a deletion, is let through.
		assertEquals("5", filter.filter("5", 0, 1, dest, 2, 2).toString());
		assertEquals("", filter.filter("", 0, 0, dest, 1, 2).toString());
	}

	@Test
	public void rawTextLinesAreJoined() {
		String text = new AboutDlg(RuntimeEnvironment.getApplication()).readRawTextFile(R.raw.about1);

		assertEquals(-1, text.indexOf('\n'));
		assertTrue(text.contains("</p><p>"));
	}
}
