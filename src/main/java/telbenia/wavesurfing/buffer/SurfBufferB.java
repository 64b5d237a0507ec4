/*
 * Picks a danger row indexed by bullet power, the two velocity segments and initial distance, and
 * attaches it to the wave with this buffer's weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public class SurfBufferB extends SurfBuffer {
	/**
	 * Static, so it is shared by every instance; the index ranges are 0..3, 0..4, 0..4 and 0..6,
	 * followed by 111 bins.
	 */
	private static double[][][][][] surfStats = new double[4][5][5][7][111];

	public SurfBufferB(int weight) {
		super(weight);
	}

	@Override
	public void setSegmentationOn(EnemyWave wave) {
		wave.addSegmentedBuffer(getSegmentedBuffer(wave.getSegBulletPower(), wave.getSegMyVelocity(),
				wave.getSegMyVelocityBefore(), wave.getSegInitialDistance()));

	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args) {
		if (args == null || args.length != 4) {
			throw new IllegalArgumentException("args length must be 4");
		}
		return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]][args[3]], getWeight());
	}

}
