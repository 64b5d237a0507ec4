/*
 * Abstract base for a movement strategy tied to a WaveSurferBot: it holds the robot given at
 * construction and leaves event handling, the surfing step and painting to subclasses.
 */
package telbenia.wavesurfing;

import java.awt.Graphics2D;

import telbenia.WaveSurferBot;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.CustomEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;

public abstract class WaveSurferMovement {
	private WaveSurferBot robot;

	public WaveSurferMovement(WaveSurferBot robot) {
		this.robot = robot;
	}

	public abstract void onHitRobot(HitRobotEvent event);

	public abstract void onBulletHitBullet(BulletHitBulletEvent event);

	public abstract void onBulletHit(BulletHitEvent event);

	public abstract void onHitByBullet(HitByBulletEvent event);

	public abstract void onScannedRobot(ScannedRobotEvent event);

	public abstract void doSurfing();

	public abstract void onPaint(Graphics2D g);

	public abstract void onCustomEvent(CustomEvent event);

	/**
	 * Subclasses reach the robot only through this getter, since the field is private and set
	 * once.
	 */
	public WaveSurferBot getRobot() {
		return robot;
	}

}
