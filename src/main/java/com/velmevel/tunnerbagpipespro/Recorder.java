/*
 * Captures microphone audio on a background thread and hands each filled sample buffer to a
 * listener for analysis on a separate thread. startRecording picks the first rate and encoding
 * pair that initialises, passes the rate to the listener, starts capture and spawns the recording
 * thread. recordData alternates between two arrays so one fills while the other is analysed, and
 * startAnalize blocks until the previous analysis clears _analizing before launching the next.
 * stop clears the recording flag and releases the AudioRecord.
 */
package com.velmevel.tunnerbagpipespro;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class Recorder
{
	/**
	 * Target buffer length: at 22050 Hz this gives 22050 * 125 / 1000 = 2756 samples.
	 */
	private static final int BUFER_LEN_IN_MILISECONDS = 125;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * Overwritten by createRecorder with the pair that initialised, and init passes that value on
	 * to the listener.
	 */
	protected static int RECORDER_SAMPLERATE = 22050; // 44100 8000 16000 11025 22050 32000

	private static int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private AudioRecord _audioRecord = null;
	private int _bufferSize = 0;

	/**
	 * Written by stop on the caller's thread and read by the recording loop, so it must be
	 * volatile for the loop to see the change.
	 */
	private volatile boolean _isRecording = false;

	/**
	 * The array handed to the listener; it points at whichever of recordData's two arrays was
	 * filled last.
	 */
	protected short[] _soundData = null;
	protected int _soundDataSize = 0;
	
	protected Object _analizeSinch = new Object();
	/**
	 * Monitor for the end-of-analysis handshake: waitAnalize waits on it and analizeData notifies
	 * it.
	 */
	protected Object _analizeNotify = new Object();
	private boolean _analizing = false;
	
	// Listener interface
	public interface RecListener
	{
		public void initAnalizer(int sampleRate, int channels);
		public void analizeRecord(short[] soundData, int size);
		public int getAnalizeBufSize();
	}
	
	private RecListener _listener = null;
	

	public Recorder(RecListener listener)
	{
		_listener = listener;
	}

	protected void init()
	{
		try
		{
			_listener.initAnalizer(RECORDER_SAMPLERATE, RECORDER_CHANNELS);
		}
		catch (Throwable e)
		{
		}
	}

	protected void recordData()
	{
		short[] recBuff = new short[_bufferSize];
		short[] data1 = new short[_bufferSize];
		short[] data2 = new short[_bufferSize];
		int bufOffset = 0;
		int recSize = 0;

		short[] data = data1;
		// Read once; whenever more than this many samples have gathered, they are handed off early
		// rather than waiting for a full buffer.
		int analizeBufferSize = _listener.getAnalizeBufSize();
		
		while (_isRecording)
		{
			try
			{
				// gather data into sound data buffers
				int len = _bufferSize;
				bufOffset = 0;
				while (len > 0)
				{
					// A negative read result is an error code; the loop just reads again without
					// advancing.
					recSize = _audioRecord.read(recBuff, 0, len);
					if (recSize > 0)
					{
						System.arraycopy(recBuff, 0, data, bufOffset, recSize);

						// A negative read result is an error code and moves neither the offset nor
						// the remaining length.
						bufOffset += recSize;
						len -= recSize;
					}
					
					// Early hand-off: with an analysis size of 1024, a read that brings the offset
					// to 1500 sends the first 1024 samples and restarts gathering in the other
					// array.
					if (bufOffset > analizeBufferSize)
					{
						// name current buffer
						_soundData = data;
						_soundDataSize = analizeBufferSize;
						
						// toggle buffer
						data = (data == data1) ? data2 : data1;
						
						// send new 
						startAnalize();
						bufOffset = 0;
						len = _bufferSize;
					}
				}

				// name current buffer
				_soundData = data;
				_soundDataSize = _bufferSize;

				// toggle buffer
				data = (data == data1) ? data2 : data1;

				// send new 
				startAnalize();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	/**
	 * Runs on an AnalizeThread; the flag is cleared and waiters are woken even if the listener
	 * throws.
	 */
	protected void analizeData()
	{
		synchronized (_analizeNotify)
		{
			try
			{
				// recognize sound
				_listener.analizeRecord(_soundData, _soundDataSize);
			}
			catch (Throwable e)
			{
			}

			_analizing = false;
			_analizeNotify.notifyAll();
		}
	}

	public void startRecording()
	{
		createRecorder();
		
		// No rate and encoding pair initialised, so there is nothing to record.
		if (_audioRecord == null)
		{
			return;
		}
		
		// The listener learns the chosen rate before the first buffer can reach it.
		init();
		
		_audioRecord.startRecording();

		// Set before the thread starts so the recording loop's first check passes.
		_isRecording = true;

		// Start recording data
		RecThread rt = new RecThread();
		rt.start();
	}
	
	/**
	 * Tries rate and encoding pairs from best quality down and stops at the first AudioRecord that
	 * initialises. Each one that fails is released; if none initialises, _audioRecord is null.
	 */
	private void createRecorder()
	{
		int i = 0;
		boolean inited = false;
		
		while (!inited)
		{
			// try different setting of audio recorder
			switch (i)
			{
				case 0: // 44100, PCM_16BIT
					try
					{
						RECORDER_SAMPLERATE = 44100;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
					}
					catch (Throwable e)
					{
						continue;
					}
					
					break;
					
				case 1: // 22050, PCM_16BIT
					try
					{
						RECORDER_SAMPLERATE = 22050;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
					}
					catch (Throwable e)
					{
						continue;
					}
					break;
					
				case 2: // 44100, PCM_8BIT
					try
					{
						RECORDER_SAMPLERATE = 44100;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_8BIT;
					}
					catch (Throwable e)
					{
						continue;
					}

					break;
					
				case 3: // 32000, PCM_16BIT
					try
					{
						RECORDER_SAMPLERATE = 32000;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
					}
					catch (Throwable e)
					{
						continue;
					}
					break;

				case 4: // 32000, PCM_8BIT
					try
					{
						RECORDER_SAMPLERATE = 32000;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_8BIT;
					}
					catch (Throwable e)
					{
						continue;
					}
					break;

				case 5: // 22050, PCM_8BIT
					try
					{
						RECORDER_SAMPLERATE = 22050;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_8BIT;
					}
					catch (Throwable e)
					{
						continue;
					}
					break;
					
				case 6: // 16000, PCM_16BIT
					try
					{
						RECORDER_SAMPLERATE = 16000;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
					}
					catch (Throwable e)
					{
						continue;
					}

					break;
					
				case 7: // 16000, PCM_8BIT
					try
					{
						RECORDER_SAMPLERATE = 16000;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_8BIT;
					}
					catch (Throwable e)
					{
						continue;
					}

					break;
					
				case 8: // 11025, PCM_16BIT
					try
					{
						RECORDER_SAMPLERATE = 11025;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
					}
					catch (Throwable e)
					{
						continue;
					}
					break;
					
				case 9: // 11025, PCM_8BIT
					try
					{
						RECORDER_SAMPLERATE = 11025;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_8BIT;
					}
					catch (Throwable e)
					{
						continue;
					}
					break;
					
				case 10: // 8000, PCM_16BIT
					try
					{
						RECORDER_SAMPLERATE = 8000;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
					}
					catch (Throwable e)
					{
						continue;
					}
					break;
					
				case 11: // 8000, PCM_8BIT
					try
					{
						RECORDER_SAMPLERATE = 8000;
						RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_8BIT;
					}
					catch (Throwable e)
					{
						continue;
					}
					break;
					
				// All twelve pairs failed, so _audioRecord is left null and startRecording
				// returns.
				default:
					return;
			}
			
			try
			{
				// For example 44100 * 125 / 1000 = 5512 samples; if the platform minimum is
				// larger, twice that minimum is used instead.
				_bufferSize = (RECORDER_SAMPLERATE * BUFER_LEN_IN_MILISECONDS) / 1000;
				int minBufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
				if (_bufferSize < minBufferSize)
				{
					_bufferSize = 2 * minBufferSize;
				}
				
				// Advanced before construction, so a pair that fails to initialise or throws moves
				// the next pass on to the following pair.
				i++;
	
				_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, _bufferSize);
				
				// Leaves the while loop, not just the switch, keeping this working instance.
				if (_audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
				{
					// Configuration is good, break
					break;
				}
				
				// Frees the instance that failed to initialise before the next pair is tried.
				_audioRecord.release();
				_audioRecord = null;

			}
			catch (Throwable e)
			{
			}
		}
	}
	
	private void stopRecording()
	{
		if (_audioRecord != null)
		{
			// Cleared first so the recording loop ends and startAnalize stops launching new
			// analyses.
			_isRecording = false;

			_audioRecord.stop();
			_audioRecord.release();

			_audioRecord = null;
		}
	}

	public void stop()
	{
		stopRecording();
	}
	
	// Analize thread and runnable
	protected class AnalizeThread extends Thread
	{
		public AnalizeThread()
		{
			super(new AnalizeRunnable());
		}
	}

	protected class AnalizeRunnable implements Runnable
	{
		public void run()
		{
			analizeData();
		}
	}
	
	// Recorder thread and runnable
	protected class RecThread extends Thread
	{
		public RecThread()
		{
			super(new RecRunnable());
		}
	}

	protected class RecRunnable implements Runnable
	{
		public void run()
		{
			recordData();
		}
	}

	// Recorder-Analizer internal functions
	/*
	 * Waits for the previous analysis, then analizes the current buffer in a new thread.
	 */
	private void startAnalize()
	{
		waitAnalize();
		
		// A stop that arrived while waiting means no new analysis thread is started.
		if (_isRecording)
		{
			synchronized (_analizeSinch)
			{
				_analizing = true;
				
				AnalizeThread rt = new AnalizeThread();
				rt.start();
			}
		}
	}

	private void waitAnalize()
	{
		synchronized (_analizeNotify)
		{
			// The timed wait re-checks the flag every two seconds, so a missed notification cannot
			// block recording forever.
			while (_analizing)
			{
				try
				{
					_analizeNotify.wait(2000);
				}
				catch (InterruptedException e1)
				{
				}
			}
		}
	}

	private boolean isAnalizing()
	{
		synchronized (_analizeSinch)
		{
			return _analizing;
		}
	}
}
