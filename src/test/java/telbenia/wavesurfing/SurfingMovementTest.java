/*
 * Runs SurfingMovement through FakeBot with a real Radar, so scans, energy bookkeeping and wave
 * detection interact as they would in a battle. Each test first feeds three scans to fill the
 * history, then changes the enemy's energy to create or suppress shots, and finally checks the
 * waves registered on or removed from the bot and the bins they learn.
 */
package telbenia.wavesurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import telbenia.FakeBot;
import telbenia.radar.Radar;
import telbenia.utility.Utils;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;

public class SurfingMovementTest {
	private FakeBot bot = new FakeBot();
	private SurfingMovement movement = new SurfingMovement(bot);

	public SurfingMovementTest() {
		// The tests call the bot's handlers, so the radar and the movement are installed on the
		// bot.
		bot.setRadar(new Radar(bot));
		bot.setMovement(movement);
	}

	private static final Point2D ENEMY = new Point2D.Double(400, 500);

	/** The enemy stands at (400, 500); the bot heads north from wherever the test put it. */
	private void scan(double energy) {
		Point2D me = new Point2D.Double(bot.x, bot.y);
		// The bot heads north, so the absolute bearing doubles as the bearing relative to its
		// heading; the enemy faces east and stands still.
		bot.onScannedRobot(new ScannedRobotEvent("enemy", energy, Utils.absoluteBearing(me, ENEMY),
				me.distance(ENEMY), Math.PI / 2, 0, false));
	}

	private static Bullet bullet(double power, Point2D at) {
		// An enemy bullet aimed at the robot, placed at the given point.
		return new Bullet(0, at.getX(), at.getY(), power, "enemy", "telbenia", false, 1);
	}

	private static int mostDangerous(double[] bins) {
		int most = 0;
		for (int i = 0; i < bins.length; i++) {
			if (bins[i] > bins[most]) {
				most = i;
			}
		}
		return most;
	}

	@Test
	public void surfsWavesOfShotsThatPassOrHitAndLearnsFromThem() {
		// The radar starts 0.3 radians off north, so the turn it is given can be checked.
		bot.radarHeadingRadians = 0.3;
		// Three scans at energy 100 fill the history with no drop.
		for (double x : new double[] { 390, 400, 410 }) {
			bot.x = x;
			scan(100);
		}
		// At x = 410 the enemy bears atan2(-10, 300), about -0.033; Radar turns twice the gap from
		// 0.3.
		double radarOffset = Utils.absoluteBearing(new Point2D.Double(410, 200), ENEMY) - 0.3;
		assertEquals("turns past the enemy", 2 * radarOffset, bot.radarTurn, 1e-9);
		assertTrue(bot.added.isEmpty());

		bot.x = 420;
		// The drop of 100 - 98 = 2 gives a power-2 wave aimed at the entry two scans back, where
		// the bot stood at (400, 200).
		scan(98);
		EnemyWave passing = (EnemyWave) bot.added.get(0);
		assertEquals(2, passing.getBulletPower(), 1e-9);
		assertEquals(0, ENEMY.distance(passing.getInitialPosition()), 1e-6);
		// From (400, 500) to (400, 200) is due south, PI, and 300 away.
		assertEquals("aimed where I stood two scans ago", Math.PI, passing.getInitialAngle(), 1e-9);
		assertEquals(300, passing.getInitialDistance(), 1e-9);
		// Puts the bot back where the wave was aimed, so the wave passes it straight ahead.
		bot.x = 400;
		// One row from each of the nineteen buffers.
		assertEquals(19, passing.buffers.size());
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
		bot.onPaint(image.createGraphics());
		// A power-2 bullet travels 20 - 3 * 2 = 14 per tick, so either of two pixels near that
		// radius, south of the origin, counts.
		assertTrue("the wave is drawn", image.getRGB(400, 500 - 14) != 0 || image.getRGB(400, 500 - 15) != 0);

		// The statics that the nineteen buffers share may hold other tests' hits: watch a row of our own.
		double[] passed = new double[111];
		passing.addSegmentedBuffer(passed, 1);
		// Runs until test() reports the wave past the bot.
		while (!passing.test()) {
		}
		// Straight ahead is the middle bin, 55.
		assertEquals("where I stood is marked", 55, mostDangerous(passed));
		// A condition that is not a wave must remove nothing.
		bot.onCustomEvent(new CustomEvent(new Condition() {
			public boolean test() {
				return true;
			}
		}));
		assertTrue(bot.removed.isEmpty());
		bot.onCustomEvent(new CustomEvent(passing));
		assertSame(passing, bot.removed.get(0));

		// 96 after 98 is another power-2 shot; the first power-2 wave is already gone, so the
		// bullet below can only match this one.
		scan(96);
		EnemyWave hitting = (EnemyWave) bot.added.get(1);
		// A hit point 0.2 radians off straight ahead, right on the front.
		Point2D hit = Utils.project(hitting.getInitialPosition(), Math.PI + 0.2, hitting.getTraveledDistance());
		double[] hits = new double[111];
		hitting.addSegmentedBuffer(hits, 1);
		// Matching removes the wave and logs the hit into its rows, ours included.
		bot.onHitByBullet(new HitByBulletEvent(0, bullet(2, hit)));
		assertSame(hitting, bot.removed.get(1));
		assertEquals(hitting.getFactorIndex(hit), mostDangerous(hits));
	}

	@Test
	public void detectsShotsOnlyFromEnergyDropsOfABullet() {
		// Shows Radar's bookkeeping keeping hits and rams from looking like shots: each energy
		// below is what the previous handler left, minus any shot.
		scan(100);
		scan(100);
		scan(100);
		// 100 - 99.9 is a hair under 0.1 but still above the 0.099 bound.
		scan(99.9);
		assertEquals("power 0.1", 1, bot.added.size());
		// The enemy reports 84 after my hit, so the scan at 82 shows a shot of 2.
		bot.onBulletHit(new BulletHitEvent("enemy", 84, bullet(3, ENEMY)));
		scan(82);
		assertEquals("my hit, then a shot of 2", 2, bot.added.size());
		// A power-1 hit gives the enemy 3, so 82 + 3 = 85, and 84 is then a shot of 1.
		bot.onHitByBullet(new HitByBulletEvent(0, bullet(1, new Point2D.Double(400, 200))));
		scan(84);
		assertEquals("its hit gives it 3, then a shot of 1", 3, bot.added.size());
		// A ram costs 0.6: 84 - 0.6 = 83.4, so scanning 83.4 shows no drop.
		bot.onHitRobot(new HitRobotEvent("enemy", 0, 83.4, false));
		scan(83.4);
		assertEquals("a ram is no shot", 3, bot.added.size());
		// 83.4 - 80.4 = 3, the most a bullet costs.
		scan(80.4);
		assertEquals("power 3", 4, bot.added.size());
		// 80.4 - 75 = 5.4, more than any bullet costs.
		scan(75);
		assertEquals("more than a bullet", 4, bot.added.size());
	}

	@Test
	public void matchesABulletOnlyToTheWaveThatCarriedIt() {
		scan(100);
		scan(100);
		scan(100);
		// A drop of 1 gives one power-1 wave.
		scan(99);
		EnemyWave wave = (EnemyWave) bot.added.get(0);
		Point2D front = Utils.project(wave.getInitialPosition(), Math.PI, wave.getTraveledDistance());
		// Right distance but wrong power: no match.
		bot.onHitByBullet(new HitByBulletEvent(0, bullet(2, front)));
		// Right power, but 300 from the origin while the front is near it: no match.
		bot.onHitByBullet(new HitByBulletEvent(0, bullet(1, new Point2D.Double(400, 200))));
		assertTrue(bot.removed.isEmpty());
		// The second bullet is the enemy's; power 1 at the front matches.
		bot.onBulletHitBullet(new BulletHitBulletEvent(bullet(3, front), bullet(1, front)));
		assertSame(wave, bot.removed.get(0));
	}

	@Test
	public void surfsAwayFromTheDangerousSide() {
		for (double side : new double[] { 1, -1 }) {
			// The same wave as in EnemyWaveTest, but with power 2 and the bot as robot, so
			// danger() can predict the bot's movement.
			EnemyWave wave = new EnemyWave(ENEMY, Math.PI, 0, 2, 1, 300, 0, 0,
					new Point2D.Double(400, 200), 0, 0, 0, 0, 0, 0, 0, 0, false, bot);
			wave.addSegmentedBuffer(new double[111], 1);
			// Clockwise around the origin takes the bot west, to bearings above PI.
			wave.logHit(Utils.project(wave.getInitialPosition(), Math.PI + side * 0.25, 300));
			// The safer direction is the one away from the logged hit.
			assertEquals((int) -side, movement.saferDirection(wave));
		}
	}
}
