package com.obbelix.tutor.live.audiocheck;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AudioLevelMonitorTest {

	@Test
	public void theLevelOfASteadySoundIsItsAmplitude() {
		// two samples of -240 (bytes 0x10, 0xFF, little-endian)
		assertEquals(240, AudioLevelMonitor.computeRms(new byte[] {0x10, (byte) 0xFF, 0x10, (byte) 0xFF}));
	}
}
