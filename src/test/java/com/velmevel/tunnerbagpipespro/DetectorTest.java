package com.velmevel.tunnerbagpipespro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Random;

public class DetectorTest {
	private static final int RATE = 22050;
	private final Random _random = new Random(3);

	private short[] sound(int size, double frequency, int amplitude) {
		short[] data = new short[size];
		for (int i = 0; i < size; i++) {
			double tone = amplitude * Math.sin(2 * Math.PI * frequency * i / RATE);
			data[i] = (short) (tone + _random.nextInt(81) - 40);
		}
		return data;
	}

	@Test
	public void autocorrelationFindsThePeriodAndNoneWhereNoneIsClear() {
		Autocorrelation ac = new Autocorrelation();
		ac.init(78, 1000, RATE, 16);
		int size = ac.getNeededFrameLen();
		short[] tone = sound(size, 200, 10000);

		assertEquals(200, ac.findMainFrequency(tone, 0, size), 1);
		// Every period from 400 to 500 Hz fits a 200 Hz tone about equally badly.
		ac.setRangeToSearch(400, 500);
		assertEquals(0, ac.findMainFrequency(tone, 0, size), 0);
	}

	@Test
	public void spectrumAnalizerStartsOnARiseInLevelAndStopsInSilence() {
		double[] reported = new double[1];
		SpectrumAnalizer analizer = new SpectrumAnalizer(RATE, 16, (error, f, good) -> reported[0] = f);
		int size = analizer.getFrameLen();

		// A tone that is there from the start never rose, so nothing is reported.
		for (int i = 0; i < 3; i++) {
			analizer.analize(sound(size, 200, 10000), size);
			assertEquals(0, reported[0], 0);
		}
		analizer.analize(sound(size, 0, 0), size);
		analizer.analize(sound(size, 200, 10000), size);
		assertEquals(200, reported[0], 2);

		analizer.analize(sound(size, 0, 0), size);
		assertEquals(0, reported[0], 0);

		// A buffer of a tone and then silence: the silent frame is judged by its own peak.
		short[] toneThenSilence = new short[2 * size];
		System.arraycopy(sound(size, 200, 10000), 0, toneThenSilence, 0, size);
		System.arraycopy(sound(size, 0, 0), 0, toneThenSilence, size, size);
		analizer.analize(toneThenSilence, 2 * size);
		assertEquals(0, reported[0], 0);
	}

	@Test
	public void searchNarrowsAroundTheReadingsNearestTheirMean() {
		double[] reported = new double[1];
		SpectrumAnalizer analizer = new SpectrumAnalizer(RATE, 16, (error, f, good) -> reported[0] = f);
		int size = analizer.getFrameLen();

		// Six readings of 150 Hz and two of 80 Hz (the first 80 Hz frame is dropped for its
		// error jump) fill the store, so the search narrows around 150 Hz.
		analizer.analize(sound(size, 0, 0), size);
		for (double f : new double[] { 150, 150, 150, 150, 150, 150, 80, 80, 80 }) {
			analizer.analize(sound(size, f, 10000), size);
		}
		analizer.analize(sound(size, 150, 10000), size);
		assertEquals(150, reported[0], 2);
	}
}
