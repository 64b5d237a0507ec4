/*
 * Builds a fresh ScannedRobot record from each scan and stores it as the robot's lastScannedRobot,
 * which SurfingMovement compares against the next scan's energy. The record is replaced whole at
 * every scan, so the energy adjustments in the other handlers only ever touch the latest one.
 */
package telbenia.radar;

import java.awt.geom.Point2D;

import telbenia.WaveSurferBot;
import telbenia.utility.ScannedRobot;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Keeps the radar locked on the enemy and the robot's lastScannedRobot up to date, its energy too
 * between scans, so that a drop at the next scan means the enemy fired.
 */
public class Radar {
	private WaveSurferBot robot;

	public Radar(WaveSurferBot robot) {
		this.robot = robot;
	}

	/**
	 * Turns the radar twice the way to the enemy, past it, so that it sweeps the enemy every tick.
	 */
	public void onScannedRobot(ScannedRobotEvent e) {
		double absoluteBearing = robot.getHeadingRadians() + e.getBearingRadians();
		// Example: with the radar 0.1 radians short of the enemy, it turns 0.2 and ends 0.1 past
		// it.
		robot.setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(absoluteBearing - robot.getRadarHeadingRadians()));

		ScannedRobot scan = new ScannedRobot();
		scan.energy = e.getEnergy();
		scan.name = e.getName();
		scan.bearing = absoluteBearing;
		scan.time = e.getTime();
		scan.velocity = e.getVelocity();
		scan.position = telbenia.utility.Utils.project(new Point2D.Double(robot.getX(), robot.getY()), absoluteBearing,
				e.getDistance());
		// The change of absolute bearing since the previous record, read before that record is
		// replaced.
		scan.deltaBearing = absoluteBearing - robot.lastScannedRobot.bearing;
		robot.lastScannedRobot = scan;
	}

	public void onBulletHit(BulletHitEvent e) {
		// A hit reports the enemy's energy after the damage, so it is copied rather than computed.
		robot.lastScannedRobot.energy = e.getEnergy();
	}

	/**
	 * The enemy gains three times the power of its bullet that hits.
	 */
	public void onHitByBullet(HitByBulletEvent e) {
		robot.lastScannedRobot.energy += 3 * e.getPower();
	}

	/**
	 * A ram costs each robot 0.6.
	 */
	public void onHitRobot(HitRobotEvent e) {
		robot.lastScannedRobot.energy -= 0.6;
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
	}
}
