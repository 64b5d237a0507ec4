/*
 * Base for the segmented danger tables: each subclass picks a row for a wave, and all carry an
 * integer weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public abstract class SurfBuffer {
	private int weight;

	public abstract SegmentedBuffer getSegmentedBuffer(int... args);

	public abstract void setSegmentationOn(EnemyWave wave);

	public SurfBuffer(int weight) {
		this.weight = weight;
	}

	public double getWeight() {
		return weight;
	}

}
