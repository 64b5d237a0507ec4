/*
 * Stand-in for the kd-tree library that DCGun imports, which no registry reachable here serves.
 * Written from DCGun's calls alone: a plain scan over the stored points, no tree.
 */
package ags.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public abstract class KdTree<T> {
	private final int dimensions;
	private final int capacity;
	/**
	 * Ring buffers: point i has its coordinates at locations[i * dimensions ...] and its value at
	 * values[i]; start is the oldest.
	 */
	private double[] locations;
	private Object[] values;
	private int start, size;

	protected KdTree(int dimensions, Integer sizeLimit) {
		this.dimensions = dimensions;
		this.capacity = sizeLimit == null ? Integer.MAX_VALUE : sizeLimit;
		this.locations = new double[dimensions * 16];
		this.values = new Object[16];
	}

	/**
	 * The distance from the stored point at offset to location; past limit it may stop adding up
	 * and return any value over limit.
	 */
	protected abstract double distance(double[] stored, int offset, double[] location, double limit);

	/** Stores a point; once sizeLimit points are held, the oldest is dropped. */
	public void addPoint(double[] location, T value) {
		if (size == capacity) {
			start = (start + 1) % values.length;
			size--;
		} else if (size == values.length) {
			int length = (int) Math.min(capacity, 2L * size);
			double[] newLocations = new double[length * dimensions];
			Object[] newValues = new Object[length];
			for (int i = 0; i < size; i++) {
				int from = (start + i) % values.length;
				System.arraycopy(locations, from * dimensions, newLocations, i * dimensions, dimensions);
				newValues[i] = values[from];
			}
			locations = newLocations;
			values = newValues;
			start = 0;
		}
		int index = (start + size) % values.length;
		System.arraycopy(location, 0, locations, index * dimensions, dimensions);
		values[index] = value;
		size++;
	}

	/** The count nearest points (all, when fewer are held); nearest first when sequentialSorting. */
	@SuppressWarnings("unchecked")
	public List<Entry<T>> nearestNeighbor(double[] location, int count, boolean sequentialSorting) {
		// The farthest of the nearest found so far sits on top, to be replaced by a nearer one.
		PriorityQueue<Entry<T>> nearest = new PriorityQueue<Entry<T>>(Math.max(1, count),
				(a, b) -> Double.compare(b.distance, a.distance));
		for (int i = 0; i < size && count > 0; i++) {
			int index = (start + i) % values.length;
			double limit = nearest.size() < count ? Double.POSITIVE_INFINITY : nearest.peek().distance;
			double distance = distance(locations, index * dimensions, location, limit);
			if (distance < limit) {
				if (nearest.size() == count) {
					nearest.poll();
				}
				nearest.add(new Entry<T>(distance, (T) values[index]));
			}
		}
		List<Entry<T>> result = new ArrayList<Entry<T>>(nearest);
		if (sequentialSorting) {
			result.sort((a, b) -> Double.compare(a.distance, b.distance));
		}
		return result;
	}

	public static class Entry<T> {
		public final double distance;
		public final T value;

		private Entry(double distance, T value) {
			this.distance = distance;
			this.value = value;
		}
	}

	public static class Manhattan<T> extends KdTree<T> {
		public Manhattan(int dimensions, Integer sizeLimit) {
			super(dimensions, sizeLimit);
		}

		@Override
		protected double distance(double[] stored, int offset, double[] location, double limit) {
			double sum = 0;
			for (int i = 0; i < location.length && sum < limit; i++) {
				sum += Math.abs(stored[offset + i] - location[i]);
			}
			return sum;
		}
	}
}
