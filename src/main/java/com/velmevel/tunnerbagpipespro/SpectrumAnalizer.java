/*
 * Estimates the pitch of incoming audio sample blocks and reports it, frame by frame, to a
 * MainFrequencyListener. analize stores the buffer and walks it in frames of the length the
 * Autocorrelation helper needs. Each frame's peak is compared with running maxima to decide
 * whether sound is present. For a sounding frame the helper's frequency is reported, collected,
 * and used to narrow the helper's search range. Maxima, counters and range flags persist between
 * calls, so a note's history carries across buffers until silence or a sharp volume jump resets
 * it. A DCT spectral path shares the same buffer and uses cosine tables that initCos must build
 * first.
 */
package com.velmevel.tunnerbagpipespro;

public class SpectrumAnalizer {

	/**
	 * Receives one result per analysed frame: an error figure, the frequency (0, 0 for silence),
	 * and a flag that the autocorrelation path sets false only after more than ten estimates since
	 * the last reset.
	 */
	public interface MainFrequencyListener {
		void setMainFrequency(int error, double frequency, boolean good);
	}


	/**
	 * Used by initCos to size the DCT frame; at 22050 Hz it gives 32*22050/1000 = 705 samples.
	 */
	public int FRAME_LENGHT = 32;	//in msec.
	
	/**
	 * A frame counts as sound only when its peak is at least m_maxVolume divided by this; the
	 * constructor raises it to 18 below 16 bits per sample.
	 */
	private int VOLUME_INDICATOR = 15;
	/**
	 * Frames whose peak is under _absoluteMaxVolume/70 are silence; a loudest peak of 7000 gives a
	 * threshold of 100.
	 */
	private int NOISE_LEVEL_K = 70;
	/**
	 * Working divisor, raised by setSustain for higher pitches so a quieter sustained tail still
	 * passes the volume test.
	 */
	private double _v_indicator = VOLUME_INDICATOR;

	private int F300 = 25;			//Frequency of 300Hz
	private int F18K = 1512;		//Frequency of 18000hz
	private int F3K = 1512;
	private int F1K = 1000;
	private int F2K = 1000;
	private double CEPSTRAL_K = 0.0006725;

	private static final int ENLARGE_F_DESCRETE = 4;

	private static final double PI_2 = 6.2832;
	private int _absoluteMaxVolume = 0;
	private short [] _data = null;
	private int _size = 0;

	private long [] m_pFrame = null;
	private int m_frameSize = 0;
	private int m_frequencySize = 0;
	private double [][] m_pCosMatrix = null;
	private int m_CosI = 0;
	private int m_CosK = 0;
	private int _lastCachedCosK = 0;
	
	private long [] m_pF = null;
	private double [] m_pFM = null;
	private boolean m_bPick = false;
	private int m_SamplesPerSecond = 22050;
	private int m_BitsPerSample = 8;
	private short m_maxVolume = 0;
	private double[] _cachedParametersI = null;
	private MainFrequencyListener _listener = null;
	
	
	private Autocorrelation _ac = new Autocorrelation();
	private double _oldAcErr = 0;
	/**
	 * Default search range, restored on every reset.
	 */
	private double _acFStart = 78;
	private double _acFEnd = 1000;
	private int _acCount = 0;
	
	/**
	 * Holds the first eight frequencies of a note; filling it triggers the range narrowing.
	 */
	private double [] _acFStore = new double[8];
	
	/**
	 * Previous frame's peak, used to detect onsets and attacks.
	 */
	private int _oldMaxV = 0;
	private boolean _volumeIsOut = true;
	
	private int _framesAbove300 = 0;
	private int _framesAbove200 = 0;
	private boolean _rangeAdjusted = false;
	private int _hitcounter = 0;
	
	
	public SpectrumAnalizer(int sampling, int bitsPS, MainFrequencyListener listener) {
		m_SamplesPerSecond = sampling;
		m_BitsPerSample = bitsPS;
		if(m_BitsPerSample < 16) {
			VOLUME_INDICATOR = 18;
		}
		_listener = listener;
		init();
	}
	
	public void analize(short[] data, int size) {
		_data = data;
		_size = size;
		autocorrelation();
	}

	private void autocorrelation() {
		try {
			// The loop takes only whole frames, so cLen always equals fl and a trailing partial
			// frame is skipped.
			int fl = _ac.getNeededFrameLen();
			int lOffset = 0;
			while(lOffset + fl <= _size) {
				final int cLen = lOffset + fl < _size ? fl : _size - lOffset;
				// Starting at 0 means a frame with only negative samples has a peak of 0.
				short max = 0;
				//Find max volume of the frame
				for(int a = 0; a < cLen; a++) {
					final short v = _data[lOffset + a];
					if(max < v) {
						max = v;
					}
				}

				// Leaving silence needs a peak over three times the previous frame's, e.g.
				// previous 100 needs more than 300; a previous peak of 0 never qualifies.
				if(_volumeIsOut) {
					if(_oldMaxV > 0 && max > _oldMaxV * 3) {
						_volumeIsOut = false;
						m_maxVolume = max;
						//Reset all parameters
						_v_indicator = VOLUME_INDICATOR;
						_ac.setRangeToSearch(_acFStart, _acFEnd);
						_acCount = 0;
						_framesAbove200 = 0;
						_framesAbove300 = 0;
						_rangeAdjusted = false;
						_hitcounter = 0;
					}
				}

				//Check max volume of the frame
				if(max > m_maxVolume) {
					if(max > _absoluteMaxVolume) {
						_absoluteMaxVolume = max;
					}
					m_maxVolume = max;
				}

				// Integer division, so the threshold is 0 until the loudest peak reaches 70.
				if(max < _absoluteMaxVolume / NOISE_LEVEL_K) {
					//Actually no sound, returning nulls
					_listener.setMainFrequency(0, 0, true);
					_oldAcErr = 0;
					_ac.setRangeToSearch(_acFStart, _acFEnd);
					_acCount = 0;
					_framesAbove200 = 0;
					_framesAbove300 = 0;
					_rangeAdjusted = false;
					_volumeIsOut = true;
				}
				if(!_volumeIsOut && max != 0 && max >= m_maxVolume / _v_indicator) {
					//Count competition on frequency
					if(max > _oldMaxV * 2.8) {
						//Reset all parameters
						m_maxVolume = max;
						_ac.setRangeToSearch(_acFStart, _acFEnd);
						_acCount = 0;
						_oldAcErr = 0;
						_framesAbove200 = 0;
						_framesAbove300 = 0;
						_rangeAdjusted = false;
						_hitcounter = 0;
					}

					// The helper is given the whole buffer size, not the frame end, so it may read
					// past this frame.
					double f = _ac.findMainFrequency(_data, lOffset, _size);
					_hitcounter++;

					// An error more than 1.7 times the last one discards this frame's frequency,
					// e.g. 100 then 171; the new error still becomes the baseline.
					if(0 != _oldAcErr) {
						//Check that error could blow off the way that we dont want to continue
						if((_ac._error > (_oldAcErr*1.7))) {
							f = 0;
						}
					}
					_oldAcErr = _ac._error;

					if(f != 0) {
						if(_hitcounter > 10) {
							_listener.setMainFrequency((int)_ac._error, f, false);
						} else {
							_listener.setMainFrequency((int)_ac._error, f, true);
						}

						// Once eight values are stored, no further range changes happen until a
						// reset sets _acCount back to 0.
						if(_acCount < _acFStore.length) {
							//This code collects ACFreqs
							_acFStore[_acCount] = f;
							_acCount++;
							if(_acCount >= _acFStore.length) {
								//Set the frequency to search
								setSustain(f);
								if(!_rangeAdjusted) {
									double acFAvg = getACMostProbableF();
									// The window half-width grows with pitch: an average of 150
									// gives k = 30 and a range of 120 to 180.
									final double k;
									if(acFAvg < 100) {
										k = 15;
									} else if(acFAvg < 200) {
										k = 30;
									} else if(acFAvg < 300) {
										k = 40;
									} else if(acFAvg < 400) {
										k = 50;
									} else {
										k = 60;
									}

									_ac.setRangeToSearch(acFAvg - k, acFAvg + k);
									_rangeAdjusted = true;
								}
							} else {
								// While collecting, three frames at 300 or above lift the lower
								// bound to 260; failing that, three at 200 or above lift it to
								// 170, applied only if the end still lies above the start.
								if(f >= 200) {
									_framesAbove200++;
								}
								if(f >= 300) {
									_framesAbove300++;
								}
								if(_framesAbove300 >= 3) {
									double start = _ac.getStartF();
									double end = _ac.getEndF();
									if(start < 260) {
										start = 260;
									}
									if(end > start) {
										_ac.setRangeToSearch(start, end);
									}
								} else if(_framesAbove200 >= 3) {
									double start = _ac.getStartF();
									double end = _ac.getEndF();
									if(start < 170) {
										start = 170;
									}
									if(end > start) {
										_ac.setRangeToSearch(start, end);
									}
								}
								setSustain(f);
							}
						}
					}
				} else {
					//Actually no sound, returning nulls
					_listener.setMainFrequency(0, 0, true);
					_oldAcErr = 0;
					_ac.setRangeToSearch(_acFStart, _acFEnd);
					_acCount = 0;
					_volumeIsOut = true;
					_framesAbove200 = 0;
					_framesAbove300 = 0;
					_rangeAdjusted = false;
				}
				lOffset += fl;
				_oldMaxV = max;
			}
		} catch (Throwable th) {
			//Analysis errors are ignored
		}
	}
	
	/**
	 * Picks the volume divisor by pitch band; with VOLUME_INDICATOR 15 and f = 220 it becomes 27,
	 * so against m_maxVolume 2700 a frame needs a peak of 100.
	 */
	private void setSustain(double f) {
		if(f < 100) {
			_v_indicator = VOLUME_INDICATOR;
		} else if(f < 130) {
			_v_indicator = VOLUME_INDICATOR * 1.1;
		} else if(f < 160) {
			_v_indicator = VOLUME_INDICATOR * 1.4;
		} else if(f < 200) {
			_v_indicator = VOLUME_INDICATOR * 1.5;
		} else if(f < 250) {
			_v_indicator = VOLUME_INDICATOR * 1.8;
		} else if(f < 350) {
			_v_indicator = VOLUME_INDICATOR * 1.9;
		} else if(f < 450) {
			_v_indicator = VOLUME_INDICATOR * 2.0;
		} else {
			_v_indicator = VOLUME_INDICATOR * 2.1;
		}
	}
	
	/**
	 * Averages the eight stored values, then four times takes the value nearest that mean and
	 * zeroes its slot, returning the mean of the four picks. With seven values of 100 and one of
	 * 300 the mean is 125, four 100s are picked, and the result is 100. Four slots of _acFStore
	 * are cleared as a side effect.
	 */
	private double getACMostProbableF() {
		//First calculate average
		double res = 0;
		int len = _acFStore.length;
		for(int a = 0; a < len; a++) {
			res += _acFStore[a];
		}
		res /= len;
		//Then pick frequencies close to the average
		double [] smallErrF = new double[]{0, 0, 0, 0};	
		int findex = 0;
		for(int i = 0; i < smallErrF.length; i++) {
			double smallErr = 0;
			for(int a = 0; a < len; a++) {
				if(_acFStore[a] != 0) {
					double e = _acFStore[a] - res;
					if(e < 0) {
						e = -e;
					}
					if(smallErrF[i] == 0|| e < smallErr) {
						smallErrF[i] = _acFStore[a];
						smallErr = e;
						findex = a;
					}
				}
			}
			_acFStore[findex] = 0;
		}
		//Return average of the picked frequencies
		res = 0;
		len = smallErrF.length;
		for(int a = 0; a < len; a++) {
			res += smallErrF[a];
		}
		res /= len;
		
		return res;
	}
	
	/**
	 * Refines a frequency by following successive waveform maxima one period apart: the first
	 * search spans a whole period, later ones only a window of ±step around the expected next
	 * peak. The mean peak spacing in samples gives the frequency, and the same pass over minima is
	 * averaged in. At 22050 Hz and f = 100, sampleLen0 is 220, f + 8 gives 204, and step is 16.
	 * Inputs below 80 are returned unchanged.
	 */
	private double getFineF(int f, int lOffset) {
		double f0;
		if(f >= 80) {
			f0 = 1.0/f;
			int sampleLen0 = (int)(m_SamplesPerSecond * f0);
			
			double f2 = 1.0/(f+8);
			int sampleLen1 = (int)(m_SamplesPerSecond * f2);
			
			int step = sampleLen0 - sampleLen1;
			if(step < 2) {
				step = 2;
			}
			int next = 0;
			int max = 0;
			int n = 0;
			int nm = 0;
			int ma = 0;
			while(lOffset + next + sampleLen0 + step < _size) {
				max = Short.MIN_VALUE;
				int lastn = nm;
				nm = 0;
				if(ma == 0) {
					for(int a = 0; a < sampleLen0; a++) {
						int m = _data[lOffset + next + a];
						if(m >= max) {
							nm = next + a;
							max = m;
						}
					}
				} else {
					for(int a = sampleLen0 - step; a < (sampleLen0 + step); a++) {
						int m = _data[lOffset + next + a];
						if(m >= max) {
							nm = next + a;
							max = m;
						}
					}
				}
				if(ma > 0) {
					n += (nm - lastn);
				}
				next = nm;
				ma++;
			}
			if(ma < 1) {
				return 0;
			}
			//Determine fine estimation of f
			double df = (double)n/(ma - 1);
			double res = m_SamplesPerSecond/df;
			
			n = 0;
			nm = 0;
			ma = 0;
			next = 0;
			while(lOffset + next + sampleLen0 + step < _size) {
				int min = Short.MAX_VALUE;
				int lastn = nm;
				nm = 0;
				if(ma == 0) {
					for(int a = 0; a < sampleLen0; a++) {
						int m = _data[lOffset + next + a];
						if(m <= min) {
							nm = next + a;
							min = m;
						}
					}
				} else {
					for(int a = sampleLen0 - step; a < (sampleLen0 + step); a++) {
						int m = _data[lOffset + next + a];
						if(m <= min) {
							nm = next + a;
							min = m;
						}
					}
				}
				if(ma > 0) {
					n += (nm - lastn);
				}
				next = nm;
				ma++;
			}
			if(ma > 1) {
				//Determine fine estimation of f
				double dfm = (double)n/(ma - 1);
				double resm = m_SamplesPerSecond/dfm;
				res = (res + resm)/2.0;
			}
			
			return res;
		} else {
			return f;
		}
	}
	
	/**
	 * For each whole frame of m_frameSize samples it counts zero crossings and finds the peak. On
	 * loud frames it computes cosine sums for bins 0 to F3K, using cached matrix rows below
	 * _lastCachedCosK and Math.cos above. It reports the largest-magnitude bin other than 0,
	 * refined by getFineF.
	 */
	private void DCT() {

		int lOffset = 0;
		if(m_frameSize <= _size) {
			int size = m_frameSize - 1;
			int k = F3K;
			long lFrameStart = 0;
			while(m_frameSize + lFrameStart <= _size) {
				long value;
				long temp_value;
				long maxValue = 0;
				int iIndex = 0;
				long iFirstPickValue = 0;
				long Zero_Crosses = 0;
				int i = 0;
				
				//Find frame volume
				short frameVolume = 0;
				short lv;
				for(int iV = 0; iV < m_frameSize-1; iV++) {
					lv = _data[lOffset + iV];
					if((_data[lOffset + iV] < 0 && _data[lOffset + iV+1] >= 0)
							|| (_data[lOffset + iV] > 0 && _data[lOffset + iV+1] <= 0)) {
						Zero_Crosses++;
					}
					if(frameVolume < lv) {
						frameVolume = lv;
					}
				}
				lv = _data[lOffset + m_frameSize - 1];
				if(frameVolume < lv) {
					frameVolume = lv;
				}

				if(frameVolume > m_maxVolume) {
					m_maxVolume = frameVolume;
				}

				if(frameVolume != 0 && frameVolume >= m_maxVolume/ VOLUME_INDICATOR) {
					for(; i <= k; i++) {
						temp_value = _data[lOffset];
						double r = 0;

						// Rows beyond _lastCachedCosK were not cached, so they are computed
						// directly.
						if(m_pCosMatrix != null) {
							if(i < _lastCachedCosK) {
								for(int j = 1; j < size; j++) {
									r += _data[lOffset + j] * m_pCosMatrix[i][j];
								}
							} else {
								for(int j = 1; j < size; j++) {
									r += _data[lOffset + j] * Math.cos(_cachedParametersI[j] * i);
								}
							}
						} else {
							for(int j = 1; j < size; j++) {
								r += _data[lOffset + j] * Math.cos(_cachedParametersI[j] * i);
							}
						}
						temp_value += 2*r;
						m_pFrame[i] = temp_value;
						
						//Find first and second picks
						value = m_pFrame[i];
						if(value < 0) {
							value = -value;
						}

						if(iFirstPickValue < value) {
							iFirstPickValue = value;
						}

						//Only in awailable range
						if(i > 0 && maxValue < value) {
							maxValue = value;
							iIndex = i;
						}
					}

					maxValue = m_pFrame[iIndex];
					if(maxValue < 0) {
						maxValue = -maxValue;
					}

					_listener.setMainFrequency((int)m_pF[iIndex], getFineF((int)m_pF[iIndex], lOffset), true);
				}

				lFrameStart += m_frameSize;
				lOffset = (int)lFrameStart;
			}
		}
	}

	public int getFrameLen() {
		return _ac.getNeededFrameLen();
	}
	
	/**
	 * The spectrum is four times finer than the frame: at 22050 Hz, frameSize 705 gives
	 * frequencySize 2820, about 7.8 Hz per bin, m_CosK 1411 and F3K = 2820*3000/22050 = 383.
	 */
	private void initCos() {
		
		freeCos();

		//Init parameters etc.
		m_frameSize = FRAME_LENGHT * m_SamplesPerSecond/1000;
		m_frequencySize = m_frameSize*ENLARGE_F_DESCRETE;
		
		m_pFrame = new long[m_frequencySize];
	
		m_CosI = m_frequencySize-1;
		m_CosK = (m_frequencySize >> 1) + 1;
		 
		m_pF = new long[m_CosK];
		m_pFM = new double[m_CosK];
		
		F300 = (m_frequencySize) * 300 / m_SamplesPerSecond;
		F18K = (m_frequencySize) * 18000 / m_SamplesPerSecond;
		F3K = m_frequencySize * 3000 / m_SamplesPerSecond;
		F1K = m_frequencySize * 1000 / m_SamplesPerSecond;
		F2K = m_frequencySize * 2000 / m_SamplesPerSecond;
		
		CEPSTRAL_K = 1.0/(F18K - F300);
		
		int i;
		double freqK;
		for(i = 0; i < m_CosK; i++) {
			m_pF[i] = m_SamplesPerSecond * i / m_frequencySize;
			m_pFM[i] = m_pF[i] / (m_pF[i] * 0.0004+0.63);
		}
		
		_cachedParametersI = new double[m_CosI];
		for(i = 0; i < m_CosI; i++) {
			_cachedParametersI[i] = PI_2 * i / m_frequencySize;
		}

		_lastCachedCosK = m_CosK;
		// If the matrix cannot be allocated, its row count is cut to two thirds and retried; it
		// may end up null with _lastCachedCosK at 0.
		while(_lastCachedCosK > 0) {
			//Construct cosMatrix, shrinking it while memory is short
			try {
				double [][] cosMatrix = new double[_lastCachedCosK][m_CosI];
				for(int k = 0; k < _lastCachedCosK; k++) {
					for(i = 0; i < m_CosI; i++) {
						freqK = _cachedParametersI[i] * k;
						cosMatrix[k][i] = Math.cos(freqK);
					}
				}		
				m_pCosMatrix = cosMatrix;
				break;
			} catch(Throwable th) {
				m_pCosMatrix = null;
				_lastCachedCosK = _lastCachedCosK * 2 / 3;
			}
		}
	}
	
	/**
	 * Drops every table reference and requests collection before initCos allocates new ones.
	 */
	private void freeCos() {
		//Free matrix and vectors
		m_pFrame = null;

		m_pF = null;
		m_pFM = null;

		m_pCosMatrix = null;
		m_CosI = 0;
		m_CosK = 0;
		_cachedParametersI = null;
		System.gc();
	}
	
	/**
	 * Clears volume history and range state and reinitialises the helper with the default search
	 * range and the audio format.
	 */
	protected void init() {
        _absoluteMaxVolume = 0;
		_oldMaxV = 0;
		m_maxVolume = 0;
		_framesAbove200 = 0;
		_framesAbove300 = 0;
		_rangeAdjusted = false;
		
		_ac.init(_acFStart, _acFEnd, m_SamplesPerSecond, m_BitsPerSample);
	}
	
	/**
	 * Counts bins from index up to index*20 whose magnitude exceeds ftop/30, skipping index/3 bins
	 * after each hit.
	 */
	private int getNumPicks(long ftop, int index) {
		int res = 0;

		long PickLimit = ftop / 30;
		long step = index/3;
		long range = index*20;

		int i = index;
		do {
			long pv;
			if(m_pFrame[i] > 0) {
				pv = m_pFrame[i];
			} else {
				pv = -m_pFrame[i];
			}

			if(pv > PickLimit) {
				res++;
				i += step;
			} else {
				i++;
			}
		} while(i < range);

		return res;
	}
}
