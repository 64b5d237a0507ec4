package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

/**
 * All instances share the static 3 x 7 = 21 segments of 111 bins.
 */
public class SurfBufferX extends SurfBuffer {

    // acceleration x initial distance x bins
    private static double[][][] surfStats = new double[3][7][111];

    /**
     * {@inheritDoc}
     * <p> Creates a SurfBufferX with its weight.
     */
    public SurfBufferX(int weight) {
        super(weight);
    }

    /**
     * {@inheritDoc}
     * <p> Adds the matching segmented buffer to an enemyWave.
     * @see #getSegmentedBuffer(int...)
     * @see EnemyWave#getSegAccel()
     * @see EnemyWave#addSegmentedBuffer(SegmentedBuffer)
     * @see EnemyWave#getSegInitialDistance()
     */
    @Override
    public void setSegmentationOn(EnemyWave enemyWave) {
        // Acceleration comes first and initial distance second, matching the dimension order of
        // surfStats.
        enemyWave.addSegmentedBuffer(getSegmentedBuffer(enemyWave.getSegAccel(), enemyWave.getSegInitialDistance()));
    }

    /**
     * {@inheritDoc}
     * <p> Returns a SegmentedBuffer with the correspondent {@link #surfStats} and weight
     * @param args takes an array of 2 ints as arguments. The array should have as first element
     *             an index from 0 to 2 and as second
     *             one,  from 0 to 6.
     * @see SegmentedBuffer
     */
    @Override
    public SegmentedBuffer getSegmentedBuffer(int... args) {
        // An explicit null array is rejected here; an index past 2 or 6 throws
        // ArrayIndexOutOfBoundsException.
        if (args == null || args.length != 2)
            throw new IllegalArgumentException("args length must be 2");
        else
            return new SegmentedBuffer(surfStats[args[0]][args[1]], getWeight());
    }
}
