/*
 * Picks a danger row indexed by wall proximity and heading difference, without distance, and
 * attaches it to the wave with this buffer's weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public class SurfBufferM extends SurfBuffer {
	/**
	 * Static and shared by every instance; wall proximity runs 0..2 and heading difference 0..4,
	 * followed by 111 bins.
	 */
	private static double[][][] surfStats = new double[3][5][111];

	public SurfBufferM(int weight) {
		super(weight);
	}

	@Override
	public void setSegmentationOn(EnemyWave wave) {
		wave.addSegmentedBuffer(getSegmentedBuffer(wave.getSegWallProximity(), wave.getSegHeadingDifference()));

	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args) {
		if (args == null || args.length != 2) {
			throw new IllegalArgumentException("args length must be 2");
		}
		return new SegmentedBuffer(surfStats[args[0]][args[1]], getWeight());
	}

}
