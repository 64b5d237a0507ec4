/*
 * Drives DCGun through FakeBot and checks when it fires, when it drops its waves and what it
 * stores in its static tree. The constructor replaces DCGun.gfTree with a tree that records every
 * key and factor before storing it, so the tests read the stored data in insertion order. JUnit
 * makes a new instance for each test, so each test starts from an empty tree.
 */
package telbenia.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ags.utils.KdTree;
import telbenia.FakeBot;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.Condition;
import robocode.ScannedRobotEvent;

public class DCGunTest {
	private FakeBot bot = new FakeBot();
	private DCGun gun = new DCGun(bot);
	private List<double[]> keys = new ArrayList<>();
	private List<Double> factors = new ArrayList<>();

	public DCGunTest() {
		// 10 dimensions and room for 1000 points.
		DCGun.gfTree = new KdTree.Manhattan<Double>(10, 1000) {
			@Override
			public void addPoint(double[] location, Double value) {
				keys.add(location);
				factors.add(value);
				super.addPoint(location, value);
			}
		};
	}

	/** The enemy 300 away from the bot at (400, 200), at the bearing relative to the bot's heading. */
	private void scan(double bearing, double heading, double velocity) {
		// Energy 100 and distance 300; ScannedRobotEvent takes the bearing relative to the bot's
		// heading.
		gun.onScannedRobot(new ScannedRobotEvent("enemy", 100, bearing, 300, heading, velocity, false));
	}

	private static void pass(Condition wave) {
		// Calls test() 40 times, as Robocode would over 40 ticks.
		for (int i = 0; i < 40; i++) {
			wave.test();
		}
	}

	@Test
	public void firesOnlyWhenTheGunPointsAtTheAimAndDropsWavesOnceTheirBulletsAreGone() {
		// The gun faces south while the enemy is due north, so the first scan can only turn it.
		bot.gunHeadingRadians = Math.PI;
		scan(0, 0, 0);
		assertTrue("still turning toward the enemy", bot.fired.isEmpty());
		// FakeBot does not turn the gun, so the test applies the ordered turn itself.
		bot.gunHeadingRadians += bot.gunTurn;
		scan(0, 0, 0);
		assertEquals(1, bot.fired.size());

		// Index 1 is the wave added at the scan that fired.
		Condition wave = bot.added.get(1);
		pass(wave);
		gun.onBulletMissed(new BulletMissedEvent(bot.fired.get(0)));
		// Only after the miss does the next test() let the wave go.
		wave.test();
		assertTrue(bot.removed.contains(wave));

		scan(0, 0, 0);
		Condition shotDown = bot.added.get(2);
		// The first bullet is the bot's own, fired at the third scan; the second is the bullet it
		// met.
		gun.onBulletHitBullet(new BulletHitBulletEvent(bot.fired.get(1), bot.fired.get(0)));
		pass(shotDown);
		assertTrue(bot.removed.contains(shotDown));
	}

	@Test
	public void learnsFromAHitUnderTheEnemysMotionAcrossAndTowardMe() {
		// Heading east, the enemy due north runs straight away from me.
		bot.headingRadians = Math.PI / 2;
		bot.gunHeadingRadians = 0;
		// Bearing -PI/2 from an east heading puts the enemy at absolute bearing 0, where the gun
		// at 0 already points.
		scan(-Math.PI / 2, 0, 8);
		gun.onBulletHit(new BulletHitEvent("enemy", 90, bot.fired.get(0)));
		assertEquals(1, keys.size());
		assertEquals("no lateral velocity", 0.6, keys.get(0)[4], 1e-9);
		assertEquals("advancing velocity -8", 0, keys.get(0)[8], 1e-9);
		pass(bot.added.get(0));
		assertTrue("dropped once past", bot.removed.contains(bot.added.get(0)));
	}

	@Test
	public void storesFactorsWithinTheRangeThatCoveredTheEnemy() {
		bot.gunHeat = 1;
		// The enemy heads east at 8, across the line from the bot, and its bearing moves by 0.2
		// between the two scans.
		scan(0, Math.PI / 2, 8);
		scan(0.2, Math.PI / 2, 8);
		pass(bot.added.get(0));
		// The first two stored factors are taken as the ends of the covered range, and the first
		// five must lie inside it.
		double min = factors.get(0), max = factors.get(1);
		assertTrue(min > 0.2 && max > min);
		for (double factor : factors.subList(0, 5)) {
			assertTrue(factor + " in " + min + ".." + max, factor >= min && factor <= max);
		}
	}
}
