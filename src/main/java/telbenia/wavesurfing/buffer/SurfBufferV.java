package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

/**
 * Every instance shares the static surfStats: 3 x 3 x 4 = 36 segments of 111 bins, with no
 * move-times or distance dimension.
 */
public class SurfBufferV extends SurfBuffer {


	// acceleration x wall proximity x bullet power x bins
	private static double[][][][] surfStats =
			new double[3]
            [3]
            [4]
            [111];

	
	/**
     * {@inheritDoc}
     * <p> Creates a SurfBufferV with its weight.
     */
	public SurfBufferV(int weight) {
		super(weight);
	}

	/**
     * {@inheritDoc}
     * <p> Adds the matching segmented buffer to an enemyWave.
     * @see #getSegmentedBuffer(int...)
     * @see EnemyWave#addSegmentedBuffer(SegmentedBuffer)
     * @see EnemyWave#getSegAccel()
     * @see EnemyWave#getSegWallProximity()
     * @see EnemyWave#getSegBulletPower()
     */
	@Override
	public void setSegmentationOn(EnemyWave enemyWave) {
		// Order is acceleration, wall proximity, bullet power; the first two both range 0-2, so
		// swapping them still indexes without error.
		enemyWave.addSegmentedBuffer(getSegmentedBuffer(enemyWave.getSegAccel(),
				enemyWave.getSegWallProximity(),
				enemyWave.getSegBulletPower()));
	}

	/**
     * {@inheritDoc}
     * <p> Returns a SegmentedBuffer with the correspondent {@link #surfStats} and weight
     * @param args takes an array of 3 ints as arguments. The array should have as: <p>
     *       first element  - an index from 0 to 2;
     *       second                                    to  2;
     *       third                                     to  3.
     * @see #surfStats
     * @see SegmentedBuffer
     */
	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args) {
		// The innermost 111-bin array itself is passed on; no copy is made here.
		if (args == null || args.length != 3)
			throw new IllegalArgumentException("args length must be 3");
		else
			return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]], getWeight());
	}
}
