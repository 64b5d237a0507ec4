package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

/**
 * All instances share the static 10 x 3 x 5 x 3 = 450 segments of 111 bins; this buffer has no
 * initial-distance dimension.
 */
public class SurfBufferZ extends SurfBuffer{

    // move times x acceleration x lateral velocity x wall proximity x bins
    private static double[][][][][] surfStats = new double[10]
            [3]
            [5]
            [3]
            [111];

    /**
     * {@inheritDoc}
     * <p> Creates a SurfBufferZ with its weight.
     */
    public SurfBufferZ(int weight) {
        super(weight);
    }

    /**
     * {@inheritDoc}
     * <p> Adds the matching segmented buffer to an enemyWave.
     * @see #getSegmentedBuffer(int...)
     * @see EnemyWave#getSegMoveTimes()
     * @see EnemyWave#getSegAccel()
     * @see EnemyWave#getSegLateralVelocity()
     * @see EnemyWave#getSegWallProximity()
     * @see EnemyWave#addSegmentedBuffer(SegmentedBuffer)
     */
    @Override
    public void setSegmentationOn(EnemyWave enemyWave) {
        // Acceleration and wall proximity both range 0-2, so their order must match surfStats or
        // the wrong segment is read without error.
        enemyWave.addSegmentedBuffer(getSegmentedBuffer(enemyWave.getSegMoveTimes(), enemyWave.getSegAccel(), enemyWave.getSegLateralVelocity(), enemyWave.getSegWallProximity()));
    }

    /**
     * {@inheritDoc}
     * <p> Returns a SegmentedBuffer with the correspondent {@link #surfStats} and weight
     * @param args takes an array of 4 ints as arguments. The array should have as: <p>
     *             first element  - an index from 0 to 9;
     *             second                                     to  2;
     *             third                                      to  4;
     *             fourth                                     to  2.
     *
     * @see SegmentedBuffer
     */
    @Override
    public SegmentedBuffer getSegmentedBuffer(int... args) {
        // An index out of range throws ArrayIndexOutOfBoundsException.
        if (args == null || args.length != 4)
            throw new IllegalArgumentException("args length must be 4");
        else
            return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]][args[3]], getWeight());
    }
}
