/*
 * Holds a statistics row and its weight, and blends each new observation into every bin of the
 * row.
 */
package telbenia.wavesurfing.buffer;

/**
 * One row of a SurfBuffer's statistics with that buffer's weight. The row is the array itself, not
 * a copy, so what a wave logs stays in the shared statistics.
 */
public class SegmentedBuffer {
	private double[] bins;
	private double weight;

	public SegmentedBuffer(double[] bins, double weight) {
		this.bins = bins;
		this.weight = weight;
	}

	public double[] getSegmentedBuffer() {
		return bins;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * Rolling average: every bin moves toward value / ((index - i)^2 + 1), the bin at index the most.
	 */
	public void updateBin(int index, double depth, double value, double weighting) {
		for (int i = 0; i < bins.length; i++) {
			double target = value / (Math.pow(index - i, 2) + 1);
			// depth sets how slowly bins move: with depth 1 and weighting 1 each bin goes halfway
			// to its target. Example: from zeros, two calls with index 5 and value 100 leave bin 5
			// at 75, bin 4 at 37.5 and bin 7 at 15.
			bins[i] = (bins[i] * depth + target * weighting) / (depth + weighting);
		}
	}
}
