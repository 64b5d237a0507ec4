/*
 * Picks a danger row indexed by advancing velocity and initial distance, and attaches it to the
 * wave with this buffer's weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public class SurfBufferH extends SurfBuffer {
	/**
	 * Static and shared by every instance; velocity runs 0..4 and distance 0..6, followed by 111
	 * bins.
	 */
	private static double[][][] surfStats = new double[5][7][111];

	public SurfBufferH(int weight) {
		super(weight);
	}

	@Override
	public void setSegmentationOn(EnemyWave wave) {
		wave.addSegmentedBuffer(getSegmentedBuffer(wave.getSegAdvancingVelocity(), wave.getSegInitialDistance()));

	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args) {
		if (args == null || args.length != 2) {
			throw new IllegalArgumentException("args length must be 2");
		}
		return new SegmentedBuffer(surfStats[args[0]][args[1]], getWeight());
	}

}
