/*
 * Detects the enemy's shots from its energy drops, tracks each shot as a wave, and steers along
 * the orbit direction that the statistics rate safer. Each scan pushes a Situation onto a
 * three-entry history. A drop between 0.1 and 3 becomes an EnemyWave aimed at the situation two
 * scans back, and that wave is passed to every SurfBuffer before it is stored. Waves are
 * registered as custom events and dropped when they pass or when a bullet is matched to them,
 * which logs its position first. doSurfing then simulates both orbit directions against the
 * nearest wave that is still more than a tick away.
 */
package telbenia.wavesurfing;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import telbenia.WaveSurferBot;
import telbenia.utility.ScannedRobot;
import telbenia.utility.Utils;
import telbenia.wavesurfing.buffer.*;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.CustomEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;

/**
 * Makes an EnemyWave for every shot the enemy fires, segmented by all nineteen SurfBuffers, and
 * orbits the wave's origin in the direction whose predicted position is the least dangerous.
 */
public class SurfingMovement extends WaveSurferMovement {
	/**
	 * One of each; the weight is the number of segmentations the buffer uses.
	 */
	private List<SurfBuffer> surfBuffers = Arrays.asList(new SurfBufferB(4), new SurfBufferC(2),
			new SurfBufferD(2), new SurfBufferE(4), new SurfBufferF(3), new SurfBufferH(2), new SurfBufferI(2),
			new SurfBufferJ(2), new SurfBufferK(3), new SurfBufferL(3), new SurfBufferM(2), new SurfBufferN(4),
			new SurfBufferO(4), new SurfBufferR(2), new SurfBufferS(5), new SurfBufferV(3), new SurfBufferX(2),
			new SurfBufferY(3), new SurfBufferZ(4));
	/**
	 * Waves not yet passed or matched to a bullet; the same objects are registered with the robot
	 * as custom events, so addWave and removeWave keep the two in step.
	 */
	private List<EnemyWave> waves = new ArrayList<>();
	/**
	 * My situation at the latest scans, newest first: the enemy fires a tick after it aims, and
	 * the energy drop shows a tick later, so a shot detected now was aimed at history.get(2).
	 */
	private LinkedList<Situation> history = new LinkedList<>();
	/**
	 * Set at every scan; doSurfing orbits it when no wave qualifies, and it is null until the
	 * first scan.
	 */
	private Point2D enemyPosition;
	private int moveTimes;
	/**
	 * 1 orbits clockwise, -1 counter-clockwise.
	 */
	private int direction = 1;

	/**
	 * What the enemy sees of me at one scan, computed as DCGun computes the same for its target.
	 */
	private static class Situation {
		Point2D position;
		double velocity, velocityBefore, lateralVelocity, advancingVelocity;
		/**
		 * headingDifference is in degrees, from getHeading, unlike the radian bearings beside it.
		 */
		double headingDifference, headingDifferenceBefore, bearingFromEnemy, deltaBearing, deltaBearingBefore;
		int moveTimes;
	}

	public SurfingMovement(WaveSurferBot robot) {
		super(robot);
	}

	@Override
	public void onScannedRobot(ScannedRobotEvent e) {
		WaveSurferBot robot = getRobot();
		double absoluteBearing = robot.getHeadingRadians() + e.getBearingRadians();
		Point2D myPosition = new Point2D.Double(robot.getX(), robot.getY());
		enemyPosition = Utils.project(myPosition, absoluteBearing, e.getDistance());

		// On the first scan a blank Situation serves as the previous one, so its "before" fields
		// are zeros and deltaBearing equals the whole bearingFromEnemy.
		Situation before = history.isEmpty() ? new Situation() : history.getFirst();
		Situation now = new Situation();
		now.position = myPosition;
		now.velocity = robot.getVelocity();
		now.velocityBefore = before.velocity;
		now.headingDifference = robot.getHeading() - e.getHeading();
		now.headingDifferenceBefore = before.headingDifference;
		// Adding PI reverses my bearing to the enemy, giving the angle from the enemy to me.
		now.bearingFromEnemy = absoluteBearing + Math.PI;
		double bearingToMe = now.bearingFromEnemy - e.getHeadingRadians();
		now.lateralVelocity = now.velocity * Math.sin(bearingToMe - Math.PI);
		// Example: with equal headings and velocity 8, cos(0) = 1 and advancingVelocity is -8.
		now.advancingVelocity = now.velocity * -1 * Math.cos(Math.toRadians(now.headingDifference));
		now.deltaBearing = now.bearingFromEnemy - before.bearingFromEnemy;
		now.deltaBearingBefore = before.deltaBearing;
		moveTimes = now.velocity == 0 ? 0 : moveTimes + 1;
		now.moveTimes = moveTimes;
		// Newest first and trimmed to three, so get(2) is always the situation two scans back.
		history.addFirst(now);
		if (history.size() > 3) {
			history.removeLast();
		}

		ScannedRobot lastScan = robot.lastScannedRobot;
		// This needs lastScannedRobot to still hold the previous scan, so the drop is measured
		// across exactly one scan; Radar's handlers have already moved that energy for hits and
		// rams, so only a shot leaves a drop.
		double energyDrop = lastScan.energy - e.getEnergy();
		// A Robocode bullet costs 0.1 to 3 energy; the bounds sit just outside so that rounding
		// such as 100 - 99.9 = 0.0999999… still counts. The size check waits for the third history
		// entry. Example: 100 then 98 gives a power-2 wave.
		if (energyDrop > 0.099 && energyDrop < 3.01 && history.size() > 2) {
			// A drop seen now was fired the tick before, so fireTime is this scan's time minus
			// one.
			addWave(history.get(2), lastScan, energyDrop, e.getTime() - 1);
		}
		doSurfing();
	}

	private void addWave(Situation aimed, ScannedRobot enemy, double bulletPower, long fireTime) {
		WaveSurferBot robot = getRobot();
		// Example: enemy at (400, 500) and me two scans back at (400, 200) give angle PI and
		// distance 300. The direction is the sign of my lateral velocity then, with zero counting
		// as 1. The moveTimes segment is moveTimes / 5 capped at 9, so 45 or more moving scans all
		// fall in 9.
		EnemyWave wave = new EnemyWave(enemy.position, Utils.absoluteBearing(enemy.position, aimed.position),
				fireTime, bulletPower, aimed.lateralVelocity >= 0 ? 1 : -1, enemy.position.distance(aimed.position),
				enemy.velocity, aimed.lateralVelocity, aimed.position, aimed.velocity, aimed.velocityBefore,
				aimed.headingDifferenceBefore, aimed.headingDifference, aimed.advancingVelocity,
				aimed.deltaBearingBefore, aimed.deltaBearing, Math.min(9, aimed.moveTimes / 5), false, robot);
		// Every buffer sees the wave before it is stored, so all nineteen segmentations apply to
		// it.
		for (SurfBuffer buffer : surfBuffers) {
			buffer.setSegmentationOn(wave);
		}
		waves.add(wave);
		// Robocode calls the wave's test() every tick from now on; onCustomEvent removes the wave
		// once that returns true.
		robot.addCustomEvent(wave);
	}

	private void removeWave(EnemyWave wave) {
		// Both must drop it, or Robocode would keep testing a wave that doSurfing no longer sees.
		waves.remove(wave);
		getRobot().removeCustomEvent(wave);
	}

	/**
	 * The wave that carried the bullet: the same power, and a front as far from its origin as the
	 * bullet is. Null when none did.
	 */
	private EnemyWave findWave(double bulletPower, Point2D position) {
		for (EnemyWave wave : waves) {
			// The first wave that matches wins. Example: a power-2 wave whose front is 140 out
			// matches a power-2 bullet 120 from its origin, but not one 300 out.
			if (Math.abs(wave.getBulletPower() - bulletPower) < 0.001
					&& Math.abs(wave.getTraveledDistance() - position.distance(wave.getInitialPosition())) < 50) {
				return wave;
			}
		}
		return null;
	}

	private void logHit(Bullet bullet) {
		Point2D position = new Point2D.Double(bullet.getX(), bullet.getY());
		EnemyWave wave = findWave(bullet.getPower(), position);
		if (wave != null) {
			// The position is logged before removal; a bullet with no matching wave changes
			// nothing.
			wave.logHit(position);
			removeWave(wave);
		}
	}

	@Override
	public void onHitByBullet(HitByBulletEvent event) {
		logHit(event.getBullet());
	}

	@Override
	public void onBulletHitBullet(BulletHitBulletEvent event) {
		// getHitBullet is the enemy's bullet; the robot's own bullet in the event is not used.
		logHit(event.getHitBullet());
	}

	@Override
	public void onBulletHit(BulletHitEvent event) {
	}

	@Override
	public void onHitRobot(HitRobotEvent event) {
	}

	/**
	 * A wave's test() returns true once it has passed me and logged where I stood.
	 */
	@Override
	public void onCustomEvent(CustomEvent event) {
		// Any other condition registered on the robot is left alone here.
		if (event.getCondition() instanceof EnemyWave) {
			removeWave((EnemyWave) event.getCondition());
		}
	}

	@Override
	public void onPaint(Graphics2D g) {
		for (EnemyWave wave : waves) {
			wave.draw(g);
		}
	}

	/**
	 * Orbits the origin of the nearest wave that can still be dodged in its safer direction; with
	 * no such wave, orbits the enemy.
	 */
	@Override
	public void doSurfing() {
		WaveSurferBot robot = getRobot();
		Point2D myPosition = new Point2D.Double(robot.getX(), robot.getY());
		EnemyWave surfWave = null;
		double closest = Double.POSITIVE_INFINITY;
		for (EnemyWave wave : waves) {
			// Remaining gap between me and the wave front. Example: 300 from the origin with the
			// front at 140 leaves 160.
			double distance = myPosition.distance(wave.getInitialPosition()) - wave.getTraveledDistance();
			// Waves a tick or less from me are skipped, as there is no time left to dodge them;
			// among the rest, the smallest gap wins.
			if (distance > wave.getBulletSpeed() && distance < closest) {
				surfWave = wave;
				closest = distance;
			}
		}
		// With no qualifying wave, keep orbiting the enemy in the last chosen direction.
		Point2D center = enemyPosition;
		if (surfWave != null) {
			direction = saferDirection(surfWave);
			center = surfWave.getInitialPosition();
		}
		double turn = robocode.util.Utils.normalRelativeAngle(orbitAngle(center, myPosition, direction)
				- robot.getHeadingRadians());
		// When the orbit heading is more than 90 degrees off, turning toward its reverse and
		// backing is shorter. Example: a turn of 2.5 becomes normalRelativeAngle(2.5 + PI) ≈ -0.64
		// while backing.
		if (Math.abs(turn) > Math.PI / 2) {
			robot.setTurnRightRadians(robocode.util.Utils.normalRelativeAngle(turn + Math.PI));
			// 100 only keeps the robot moving; a new order replaces it at every scan.
			robot.setBack(100);
		} else {
			robot.setTurnRightRadians(turn);
			robot.setAhead(100);
		}
	}

	/**
	 * 1 or -1, whichever is less dangerous where it takes me; the current direction on a tie.
	 */
	int saferDirection(EnemyWave wave) {
		// Both directions are simulated from the same present state; neither call changes any
		// field.
		double clockwise = danger(wave, 1);
		double counterClockwise = danger(wave, -1);
		if (clockwise < counterClockwise) {
			return 1;
		}
		if (counterClockwise < clockwise) {
			return -1;
		}
		// Keeping the last direction on a tie, including two zero sums, stops it flipping from
		// scan to scan.
		return direction;
	}

	/**
	 * Predicts my movement tick by tick, orbiting the wave's origin, until the wave reaches me, and
	 * adds up the danger of the bins I would cover there.
	 */
	private double danger(EnemyWave wave, int orbitDirection) {
		WaveSurferBot robot = getRobot();
		Point2D position = new Point2D.Double(robot.getX(), robot.getY());
		// The simulation starts from my real state and works on local copies.
		double velocity = robot.getVelocity();
		double heading = robot.getHeadingRadians();
		int ticks = 0;
		do {
			double moveAngle = orbitAngle(wave.getInitialPosition(), position, orbitDirection) - heading;
			int moveDirection = 1;
			// A heading behind me is reached by driving backwards: flip the angle by PI and move
			// in reverse.
			if (Math.cos(moveAngle) < 0) {
				moveAngle += Math.PI;
				moveDirection = -1;
			}
			moveAngle = robocode.util.Utils.normalRelativeAngle(moveAngle);
			// Robocode's rules: turn rate falls with speed, braking is twice as fast as speeding up.
			double maxTurn = Math.toRadians(10 - 0.75 * Math.abs(velocity));
			heading += Math.max(-maxTurn, Math.min(maxTurn, moveAngle));
			// Example: velocity 8 with moveDirection -1 gives 8 * -1 < 0, so velocity drops by 2
			// to 6; velocity 3 going forward rises by 1 to 4.
			velocity += velocity * moveDirection < 0 ? 2 * moveDirection : moveDirection;
			// 8 is Robocode's top speed.
			velocity = Math.max(-8, Math.min(8, velocity));
			position = Utils.project(position, heading, velocity);
			ticks++;
		} while (position.distance(wave.getInitialPosition()) > wave.getTraveledDistance()
				+ (ticks + 1) * wave.getBulletSpeed() && ticks < 500);

		double danger = 0;
		// The bins covered by the predicted position at that tick; their summed danger ranks the
		// direction.
		for (int index : wave.getFactorIndexes(position, ticks)) {
			danger += wave.getBinDanger(index);
		}
		return danger;
	}

	/**
	 * The heading that orbits center from position, turned further in the orbit's direction until
	 * a point 160 ahead lies inside the walls.
	 */
	private double orbitAngle(Point2D center, Point2D position, int orbitDirection) {
		WaveSurferBot robot = getRobot();
		// A quarter turn off the line out of center, so moving along it keeps the distance to
		// center about the same.
		double angle = Utils.absoluteBearing(center, position) + orbitDirection * Math.PI / 2;
		// 18 is half the 36-wide robot, so the rectangle holds the positions its centre can take.
		Rectangle2D field = new Rectangle2D.Double(18, 18, robot.getBattleFieldWidth() - 36,
				robot.getBattleFieldHeight() - 36);
		// Near a wall the angle turns 0.05 radians at a time in the orbit's direction until the
		// 160-long probe ends inside, bending the orbit away from the wall.
		while (!field.contains(Utils.project(position, angle, 160))) {
			angle += orbitDirection * 0.05;
		}
		return angle;
	}
}
