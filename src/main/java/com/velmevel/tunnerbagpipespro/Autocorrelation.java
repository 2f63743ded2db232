/*
 * Estimates the fundamental frequency of a sample buffer by comparing its first period with the
 * next one for every candidate period length between _startF and _endF. init must run first,
 * because it sizes the reference wave buffer to the longest period. findMainFrequency then walks
 * the candidates from low to high frequency, scores each with computeErr, and rejects the winner
 * if it is not clearly better than the average.
 */
package com.velmevel.tunnerbagpipespro;

public class Autocorrelation {
	
	private short[] _data = null;
	private int _size = 0;	
	private double _startF = 70.0;
	private double _endF = 470.0;
	private int _samplesPerSecond = 22050;
	int _bitsPerS = 16;
	
	private short[] _waveArray = null;
	private int _waveArraySize = 0;
	private int _offset = 0;
	protected double _error = 0.0;
	private float _errorK = 0.8f;
	
	public void init(double startF, double endF, int samplesPerSecond, int bitsPerS){
		_startF = startF;
		_endF = endF;
		_samplesPerSecond = samplesPerSecond;
		_bitsPerS = bitsPerS;
		
		// Sets how far below the mean error the best score must be; any other combination keeps
		// the previous value.
		if(_bitsPerS == 16 && _samplesPerSecond < 30000){
			_errorK = 0.8f;
		}else if(_bitsPerS == 8){
			_errorK = 1.0f;
		}else if(_samplesPerSecond > 30000){
			_errorK = 0.68f;
		}
		
		int maxWaveSize = getWaveLenInSamples(startF);
		
		_waveArray = new short[maxWaveSize];		
	}
	
	public int getNeededFrameLen(){
		// Two full periods plus one sample at the lowest frequency: 22050 Hz and 70 Hz give
		// 315*2+1 = 631 samples.
		return getWaveLenInSamples(_startF) * 2 + 1;
	}
	
	private int getWaveLenInSamples(double f){
		return (int)(_samplesPerSecond/f);
	}

	
	public void setRangeToSearch(double start, double end){
		_startF = start;
		_endF = end;
	}
	
	public double findMainFrequency(short[] data, int offset, int size){
		_data = data;
		_size = size;
		
		double bestF = 0.0;
		
		if(_data == null){
			bestF = 0.0;
		}else{	
			double bestE = -1.0;
			
			double f = _startF;
			
			_offset = offset;
			_waveArraySize = 0;
			
			double avrErr = 0.0;
			int errCount = 0;
			
			// If _startF is not below _endF, no candidate is tried and 0.0 is returned.
			while(f < _endF){
				double e = computeErr(f);
				if(bestE < 0.0 || e < bestE){
					bestE = e;
					bestF = f;
				}
				
				avrErr += e;
				++errCount;
				
				double oldF = f;
				int dec = 1;
				
				// step to the next frequency whose wave length is shorter by whole samples
				while (oldF == f) {
					f = (double)_samplesPerSecond / (_waveArraySize - dec);
					++dec;
				}
			}
			
			_error = bestE;
			avrErr /= errCount;
			// The result is discarded when the best score is not clearly below the average: with
			// _errorK 0.8 and a mean error of 100, a best of 85 gives 0.0.
			if((_error > (_errorK * avrErr))){
				bestF = 0.0;
			}
		}
		
		return bestF;
	}
	
	private double computeErr(double f){
		int firstWaveLen = (int)(_samplesPerSecond/f);
		
		if(firstWaveLen > _waveArray.length){
			firstWaveLen  = _waveArray.length;
		}
		
		// Each candidate is one sample shorter than the last, so the stored first period is
		// usually just truncated. Samples are copied from data only after findMainFrequency resets
		// _waveArraySize to 0.
		if(_waveArraySize > firstWaveLen){
			_waveArraySize = firstWaveLen;
		}
		
		for(int i = _waveArraySize; i < firstWaveLen; ++i){			
			_waveArray[i] = _data[_offset+i];
		}
		
		_waveArraySize = firstWaveLen;
		
		int cmpWaveLen = _waveArraySize;
		
		if(_offset + _waveArraySize + cmpWaveLen >= _size){
			cmpWaveLen = _size - (_waveArraySize + _offset);
		}
		
		double error = 0.0;
		
		// The mean difference between the two periods is subtracted first, so a DC shift between
		// them does not count as error.
		double avrErrorOffset = 0.0;
		
		for(int t = 0; t < cmpWaveLen; ++t){
			avrErrorOffset += (_data[_offset+_waveArraySize+t] - _waveArray[t]);
		}
		
		avrErrorOffset = (avrErrorOffset / cmpWaveLen);
		
		for(int t = 0; t < cmpWaveLen; ++t){
			int e = (int)(_data[_offset+_waveArraySize+t] - _waveArray[t] - avrErrorOffset);
			if(e < 0){
				e = -e;
			}
			
			error += e;
		}
		
		error = error / cmpWaveLen;
		
		return error;
	}

	public double getStartF() {
		return _startF;
	}

	public double getEndF() {
		return _endF;
	}
}
