package com.velmevel.tunnerbagpipespro;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Random;

/**
 * A microphone for ShadowAudioRecord, paced like a real one: quiet noise, with a sine tone on top
 * while frequency is set.
 */
class Microphone implements ShadowAudioRecord.AudioRecordSource {
	volatile double frequency = 0;
	/** How many of the next reads fail with AudioRecord.ERROR instead of giving samples. */
	volatile int failures = 0;
	volatile AudioRecord record;
	volatile int reads;
	private final Random random = new Random(7);
	private double phase;

	static Microphone install() {
		Microphone microphone = new Microphone();
		ShadowAudioRecord.setSourceProvider(record -> {
			microphone.record = record;
			return microphone;
		});
		return microphone;
	}

	@Override
	public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
		if (failures > 0) {
			failures--;
			return AudioRecord.ERROR;
		}
		int rate = record.getSampleRate();
		int n = Math.min(size, 1024);
		for (int i = 0; i < n; i++) {
			double tone = frequency > 0 ? 10000 * Math.sin(phase) : 0;
			phase += 2 * Math.PI * frequency / rate;
			data[offset + i] = (short) (tone + random.nextInt(81) - 40);
		}
		reads++;
		try {
			Thread.sleep(n * 1000L / rate);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return n;
	}

	/** Waits up to five seconds for the condition, which the analysis thread makes true. */
	static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
