package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

/**
 * Every instance shares the static surfStats, so buffers with different weights use the same 10 x
 * 7 = 70 segments of 111 bins.
 */
public class SurfBufferR extends SurfBuffer {

    // move times x initial distance x bins
    private static double[][][] surfStats =
            new double [10][7][111];


    /**
     * {@inheritDoc}
     * <p> Creates a SurfBufferR with its weight.
     */
    public SurfBufferR(int weight) {
        super(weight);
    }

    /**
     * {@inheritDoc}
     * <p> Adds the matching segmented buffer to an enemyWave.
     * @see #getSegmentedBuffer(int...)
     * @see EnemyWave#addSegmentedBuffer(SegmentedBuffer)
     * @see EnemyWave#getSegMoveTimes()
     * @see EnemyWave#getSegInitialDistance()
     */
    @Override
    public void setSegmentationOn(EnemyWave enemyWave) {
        // Arguments must follow the dimension order of surfStats: move times first, then initial
        // distance.
        enemyWave.addSegmentedBuffer(getSegmentedBuffer(enemyWave.getSegMoveTimes(),
                enemyWave.getSegInitialDistance()));
    }

    /**
     * {@inheritDoc}
     * <p> Returns a SegmentedBuffer with the correspondent {@link #surfStats} and weight
     * @param args takes an array of 2 ints as arguments. The array should have as first element
     *             an index from 0 to 9 and as second
     *             one,  from 0 to 6.
     * @see SegmentedBuffer
     */
    @Override
    public SegmentedBuffer getSegmentedBuffer(int... args) {
        // Only the count is checked; an index outside 0-9 or 0-6 throws
        // ArrayIndexOutOfBoundsException.
        if (args == null || args.length != 2)
            throw new IllegalArgumentException("args length must be 2");
        else
            return new SegmentedBuffer(surfStats[args[0]][args[1]], getWeight());
    }
}
