package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

/**
 * The static surfStats is shared by every instance: 10 x 5 x 3 x 3 x 7 = 3150 segments of 111 bins
 * each.
 */
public class SurfBufferS extends SurfBuffer {

	/**
	 * {@inheritDoc}
	 * @param weight for weight of this buffer
	 */
	public SurfBufferS(int weight) {
		super(weight);
	}

	// move times x heading difference x wall proximity x acceleration x initial distance x bins
	private static double[][][][][][] surfStats = new double[10]
			[5]
			[3]
			[3]
			[7]
			[111];


	/**
	 * {@inheritDoc}
	 * <p> Adds the matching segmented buffer to an enemyWave.
	 * @see #getSegmentedBuffer(int...)
	 * @see EnemyWave#addSegmentedBuffer(SegmentedBuffer)
	 * @see EnemyWave#getSegMoveTimes()
	 * @see EnemyWave#getSegHeadingDifference()
	 * @see EnemyWave#getSegWallProximity()
	 * @see EnemyWave#getSegAccel()
	 * @see EnemyWave#getSegInitialDistance()
	 */
	@Override
	public void setSegmentationOn(EnemyWave enemyWave) {

		// The five getters must stay in the dimension order of surfStats; swapping two with the
		// same range, like wall proximity and acceleration, silently picks the wrong segment.
		enemyWave.addSegmentedBuffer(getSegmentedBuffer(enemyWave.getSegMoveTimes(),
				enemyWave.getSegHeadingDifference(),
				enemyWave.getSegWallProximity(),
				enemyWave.getSegAccel(),
				enemyWave.getSegInitialDistance()));

	}

	/**
	 * {@inheritDoc}
	 * <p> Returns a SegmentedBuffer with the correspondent {@link #surfStats} and weight
	 * @param args takes an array of 5 ints as arguments. The array should have as: <p>
	 * 	    first element - an index from 0 to 9;
	 * 	    second                                    to  4;
	 *      third                                     to  2;
	 *      fourth                                    to  2;
	 *      fifth                                     to  6.
	 *
	 * @see #surfStats
	 * @see SegmentedBuffer
	 */
	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args) {
		// An index past its dimension throws ArrayIndexOutOfBoundsException.
		if (args == null || args.length != 5)
			throw new IllegalArgumentException("args length must be 5");
		else
			return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]][args[3]][args[4]], getWeight());
	}
}
