/*
 * Picks a danger row indexed by acceleration, advancing velocity and initial distance, and
 * attaches it to the wave with this buffer's weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public class SurfBufferF extends SurfBuffer {
	/**
	 * Static and shared by every instance; acceleration runs 0..2, advancing velocity 0..4 and
	 * distance 0..6, followed by 111 bins.
	 */
	private static double[][][][] surfStats = new double[3][5][7][111];

	public SurfBufferF(int weight) {
		super(weight);
	}

	@Override
	public void setSegmentationOn(EnemyWave wave) {
		wave.addSegmentedBuffer(
				getSegmentedBuffer(wave.getSegAccel(), wave.getSegAdvancingVelocity(), wave.getSegInitialDistance()));
	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args) {
		if (args == null || args.length != 3) {
			throw new IllegalArgumentException("args length must be 3");
		}
		return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]], getWeight());
	}

}
