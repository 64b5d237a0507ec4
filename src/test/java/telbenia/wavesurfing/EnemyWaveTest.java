/*
 * Checks EnemyWave's guess-factor bins, its danger averaging and how SegmentedBuffer rows learn,
 * on waves fired south from (400, 500) at a point 300 away. The first test pins the bin layout:
 * straight ahead in the middle at 55 and the escape angles at 0 and 110.
 */
package telbenia.wavesurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

import telbenia.utility.Utils;
import telbenia.wavesurfing.buffer.SegmentedBuffer;
import telbenia.wavesurfing.buffer.SurfBufferD;

public class EnemyWaveTest {
	private static final Point2D ORIGIN = new Point2D.Double(400, 500);

	/** Fired south from ORIGIN, 300 away from where I stood. */
	private static EnemyWave wave(double bulletPower, double myLateralVelocity) {
		// Argument order as in addWave: origin, angle PI, fire time 0, the given power, direction
		// 1, distance 300, enemy velocity 0, my lateral velocity, my position (400, 200), zeros
		// for the remaining segment inputs, and no robot.
		return new EnemyWave(ORIGIN, Math.PI, 0, bulletPower, 1, 300, 0, myLateralVelocity,
				new Point2D.Double(400, 200), 0, 0, 0, 0, 0, 0, 0, 0, false, null);
	}

	private static int mostDangerousBin(EnemyWave wave) {
		int most = 0;
		// 111 bins, the row length the other tests give the wave.
		for (int i = 0; i < 111; i++) {
			if (wave.getBinDanger(i) > wave.getBinDanger(most)) {
				most = i;
			}
		}
		return most;
	}

	@Test
	public void factorIndexPutsStraightAheadInTheMiddleAndTheEscapeAnglesAtTheEnds() {
		EnemyWave wave = wave(3, 0);
		double escape = wave.getMaxEscapeAngle();
		// A power-3 bullet moves 20 - 3 * 3 = 11 per tick and 8 is the top robot speed, hence
		// asin(8 / 11).
		assertEquals(Math.asin(8.0 / 11), escape, 1e-12);
		assertEquals(55, wave.getFactorIndex(Utils.project(ORIGIN, Math.PI, 300)));
		assertEquals(110, wave.getFactorIndex(Utils.project(ORIGIN, Math.PI + escape, 300)));
		assertEquals(0, wave.getFactorIndex(Utils.project(ORIGIN, Math.PI - escape, 300)));
	}

	@Test
	public void aLoggedHitIsTheMostDangerousBinFallingOffOnBothSides() {
		EnemyWave mean = wave(3, 0);
		mean.addSegmentedBuffer(new double[] { 0 }, 1);
		mean.addSegmentedBuffer(new double[] { 4 }, 3);
		// (0 * 1 + 4 * 3) / (1 + 3) = 3: a bin's danger is the weight-averaged value across rows.
		assertEquals("weighted mean", 3, mean.getBinDanger(0), 1e-12);

		EnemyWave wave = wave(3, 0);
		wave.addSegmentedBuffer(new double[111], 1);
		wave.addSegmentedBuffer(new double[111], 3);
		// 0.3 radians clockwise of straight ahead, on the 300 radius.
		Point2D hit = Utils.project(ORIGIN, Math.PI + 0.3, 300);
		wave.logHit(hit);
		int index = wave.getFactorIndex(hit);
		assertEquals(index, mostDangerousBin(wave));
		// Bins nearer the hit hold more, on both sides.
		assertTrue(wave.getBinDanger(index - 1) > wave.getBinDanger(index - 5));
		assertTrue(wave.getBinDanger(index + 1) > wave.getBinDanger(index + 5));
	}

	@Test
	public void binsAreARollingAverageTowardTheHitFallingOffWithTheSquareOfTheDistance() {
		SegmentedBuffer buffer = new SegmentedBuffer(new double[111], 1);
		// From zeros, bin 5 goes to (0 + 100) / 2 = 50, then (50 + 100) / 2 = 75; bin 4's target
		// is 100 / 2 = 50, giving 25 then 37.5; bin 7's is 100 / 5 = 20, giving 10 then 15.
		buffer.updateBin(5, 1, 100, 1);
		buffer.updateBin(5, 1, 100, 1);
		assertEquals(75, buffer.getSegmentedBuffer()[5], 1e-12);
		assertEquals(37.5, buffer.getSegmentedBuffer()[4], 1e-12);
		assertEquals(15, buffer.getSegmentedBuffer()[7], 1e-12);
	}

	@Test
	public void whatOneWaveLearnsStaysForTheNextWaveInTheSameSegment() {
		// The hit logged through the first wave goes into SurfBufferD's rows, which the second
		// wave, with the same inputs, is given again.
		SurfBufferD buffer = new SurfBufferD(2);
		EnemyWave first = wave(0.5, 0);
		buffer.setSegmentationOn(first);
		Point2D hit = Utils.project(ORIGIN, Math.PI - 0.4, 300);
		first.logHit(hit);
		EnemyWave next = wave(0.5, 0);
		buffer.setSegmentationOn(next);
		assertEquals(next.getFactorIndex(hit), mostDangerousBin(next));
	}

	@Test
	public void segmentsByMyLateralVelocity() {
		// Lateral velocity -8 lands in segment 0 and 8 in segment 4.
		assertEquals(0, wave(3, -8).getSegLateralVelocity());
		assertEquals(4, wave(3, 8).getSegLateralVelocity());
	}
}
