package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

/**
 * All instances share the static 5 x 5 x 7 = 175 segments of 111 bins each.
 */
public class SurfBufferY extends SurfBuffer{

    // my velocity x my velocity before x initial distance x bins
    private static double[][][][] surfStats = new double[5][5][7][111];

    /**
     * {@inheritDoc}
     * <p> Creates a SurfBufferY with its weight.
     */
    public SurfBufferY(int weight) {
        super(weight);
    }

    /**
     * {@inheritDoc}
     * <p> Adds the matching segmented buffer to an enemyWave.
     * @see #getSegmentedBuffer(int...)
     * @see EnemyWave#addSegmentedBuffer(SegmentedBuffer)
     * @see EnemyWave#getSegMyVelocity()
     * @see EnemyWave#getSegMyVelocityBefore()
     * @see EnemyWave#getSegInitialDistance()
     */
    @Override
    public void setSegmentationOn(EnemyWave enemyWave) {
        // Current and previous velocity both range 0-4, so swapping them indexes without error but
        // reads the wrong segment.
        enemyWave.addSegmentedBuffer(getSegmentedBuffer(enemyWave.getSegMyVelocity(), enemyWave.getSegMyVelocityBefore(), enemyWave.getSegInitialDistance()));
    }

    /**
     * {@inheritDoc}
     * <p> Returns a SegmentedBuffer with the correspondent {@link #surfStats} and weight
     * @param args takes an array of 3 ints as arguments. The array should have as: <p>
     *             first element - an index from 0 to 4;
     *             second                                        to  4;
     *             third                                         to  6
     *
     * @see SegmentedBuffer
     */
    @Override
    public SegmentedBuffer getSegmentedBuffer(int... args) {
        // The returned SegmentedBuffer gets the shared 111-bin row itself; no copy is made here.
        if (args == null || args.length != 3)
            throw new IllegalArgumentException("args length must be 3");
        else
            return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]], getWeight());
    }
}
