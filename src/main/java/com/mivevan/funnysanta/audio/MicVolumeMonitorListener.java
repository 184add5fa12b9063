/*
 * Callback that receives each new average microphone level from the volume monitor.
 */
package com.mivevan.funnysanta.audio;

public interface MicVolumeMonitorListener {
	void onMicVolumeChanged(final long volume);
}
