package com.velmevel.tunnerbagpipespro;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer
{
	private SoundPool _soundPool;
	private HashMap<Integer, Integer> _soundPoolMap;
	private AudioManager _audioManager;

	// Context of Main Activity
	private Context _context;

	/**
	 * Create the SoundPool
	 */
	public SoundPlayer(Context context)
	{
		_context = context;

		// Up to five streams can play at once on the music stream.
		_soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		_soundPoolMap = new HashMap<Integer, Integer>();
		_audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Play a given sound in the soundPool
	 */
	public boolean play(int index, boolean useVolume)
	{
		boolean result = false;

		Integer soundId = _soundPoolMap.get(index);
		if (soundId != null)
		{
			float tmpVolume = 1;

			if (useVolume)
			{
				tmpVolume = _audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
				// The volume must be a float between 0.0 and 1.0
				tmpVolume = tmpVolume / _audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			}
			
			int streamId = _soundPool.play(soundId, tmpVolume, tmpVolume, 1, 0, 1f);

			result = (streamId != 0);
		}

		return result;
	}

	/**
	 * The index is the caller's key; loading a new sound with an index already in use replaces the
	 * earlier entry and unloads its sound.
	 */
	public void load(int index, int soundResource)
	{
		Integer oldSoundId = _soundPoolMap.put(index, _soundPool.load(_context, soundResource, 1));
		if (oldSoundId != null)
		{
			_soundPool.unload(oldSoundId);
		}
	}

	/**
	 * Releases the SoundPool and its loaded sounds once the player is no longer needed.
	 */
	public void release()
	{
		_soundPool.release();
	}
}
