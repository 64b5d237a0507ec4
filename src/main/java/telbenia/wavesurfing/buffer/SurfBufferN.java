/*
 * Picks a danger row indexed by wall proximity, bullet power, acceleration and lateral velocity,
 * without distance, and attaches it to the wave with this buffer's weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public class SurfBufferN extends SurfBuffer {
	/**
	 * Static and shared by every instance; the ranges are 0..2, 0..3, 0..2 and 0..4, followed by
	 * 111 bins.
	 */
	private static double[][][][][] surfStats = new double[3][4][3][5][111];

	public SurfBufferN(int weight) {
		super(weight);
	}

	@Override
	public void setSegmentationOn(EnemyWave wave) {
		wave.addSegmentedBuffer(getSegmentedBuffer(wave.getSegWallProximity(), wave.getSegBulletPower(),
				wave.getSegAccel(), wave.getSegLateralVelocity()));
	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args) {
		if (args == null || args.length != 4) {
			throw new IllegalArgumentException("args length must be 4");
		}
		return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]][args[3]], getWeight());
	}

}
