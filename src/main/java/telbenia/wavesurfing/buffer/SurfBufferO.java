/*
 * Picks a danger row indexed by wall proximity, heading difference, advancing velocity and initial
 * distance, and attaches it to the wave with this buffer's weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public class SurfBufferO extends SurfBuffer {
	/**
	 * Static and shared by every instance; the ranges are 0..2, 0..4, 0..4 and 0..6, followed by
	 * 111 bins.
	 */
	private static double[][][][][] surfStats = new double[3][5][5][7][111];

	public SurfBufferO(int weight) {
		super(weight);
	}

	@Override
	public void setSegmentationOn(EnemyWave wave) {
		wave.addSegmentedBuffer(getSegmentedBuffer(wave.getSegWallProximity(), wave.getSegHeadingDifference(),
				wave.getSegAdvancingVelocity(), wave.getSegInitialDistance()));
	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args) {
		// An index beyond any dimension throws ArrayIndexOutOfBoundsException.
		if (args == null || args.length != 4) {
			throw new IllegalArgumentException("args length must be 4");
		}
		return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]][args[3]], getWeight());
	}

}
