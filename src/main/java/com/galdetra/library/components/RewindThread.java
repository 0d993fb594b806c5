/*
 * Simulates fast forward and rewind by repeatedly seeking a MediaPlayer from a background loop.
 * The speed is a signed step in milliseconds that is added to the current position on each pass,
 * after a sub-millisecond sleep. A positive step moves forward and a negative one moves back.
 * increaseRewindSpeed and decreaseRewindSpeed walk the step along a fixed ladder from -16x to 16x
 * and return it as a multiplier. stopThread ends the loop from another thread through the volatile
 * flag.
 */
package com.galdetra.library.components;

import android.media.MediaPlayer;
import android.util.Log;

public class RewindThread implements Runnable {

	private MediaPlayer player;
	private volatile boolean stopFlag = false;
	/**
	 * The milliseconds added per seek. Divided by 100 it gives the returned multiplier, so 120 is
	 * 1.2x.
	 */
	private volatile int speedRewind;
	
	private final int X1_2 = 120;
	private final int X1_5 = 150;
	private final int X2 = 200;
	private final int X4 = 400;
	private final int X8 = 800;
	private final int X16 = 1600;

	public RewindThread(MediaPlayer player, RewindMode mode) {
		this.player = player;
		speedRewind = mode == RewindMode.FORWARD ? X1_2 : -X1_2;
	}
	
	public void stopThread(){
		stopFlag = true;
	}
	
    public double increaseRewindSpeed(){
    	speedRewind = getNextRewindSpeed();
    	return (double)speedRewind/100;
    }
    
    public double decreaseRewindSpeed(){
    	speedRewind = getPreviousRewindSpeed();
    	return (double)speedRewind / 100;
    }
	
	public enum RewindMode {
		FORWARD, BACKWARD
	}

	@Override
	public void run() {
		try {
			while (!stopFlag) {
				Thread.sleep(0, 900000);
				player.seekTo(player.getCurrentPosition() + speedRewind);
			}
		} catch (Exception e) {
			Log.e("Error!", "Something go wrong.");
		}
	}
	
	private int getNextRewindSpeed(){
		// Any value without a case falls back to 1.2x forward, including -X1_2. Stepping up from
		// the slowest backward speed therefore crosses into forward, and X16 stays at the top.
		int newSpeedRewind = X1_2;
		switch (speedRewind){
		case -X16:
			newSpeedRewind = -X8;
			break;
		case -X8:
			newSpeedRewind = -X4;
			break;
		case -X4:
			newSpeedRewind = -X2;
			break;
		case -X2:
			newSpeedRewind = -X1_5;
			break;
		case -X1_5:
			newSpeedRewind = -X1_2;
			break;
		case X1_2:
			newSpeedRewind = X1_5;
			break;
		case X1_5:
			newSpeedRewind = X2;
			break;
		case X2:
			newSpeedRewind = X4;
			break;
		case X4:
			newSpeedRewind = X8;
			break;
		case X8:
			newSpeedRewind = X16;
			break;
		case X16:
			newSpeedRewind = X16;
		}
		return newSpeedRewind;
	}
	
    private int getPreviousRewindSpeed(){
    	// -X16 and -X8 both yield -X16, the bottom of the ladder. X1_2 steps down to -X1_2, which
    	// switches direction.
    	int newSpeedRewind = -X16;
		switch (speedRewind){
		case -X16:
		case -X8:
			break;
		case -X4:
			newSpeedRewind = -X8;
			break;
		case -X2:
			newSpeedRewind = -X4;
			break;
		case -X1_5:
			newSpeedRewind = -X2;
			break;
		case -X1_2:
			newSpeedRewind = -X1_5;
			break;
		case X1_2:
			newSpeedRewind = -X1_2;
			break;
		case X1_5:
			newSpeedRewind = X1_2;
			break;
		case X2:
			newSpeedRewind = X1_5;
			break;
		case X4:
			newSpeedRewind = X2;
			break;
		case X8:
			newSpeedRewind = X4;
			break;
		case X16:
			newSpeedRewind = X8;
			break;
		default:
			newSpeedRewind = -X1_2;
		}
		return newSpeedRewind;
    }
}
