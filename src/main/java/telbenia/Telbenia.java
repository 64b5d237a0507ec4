/*
 * Builds the robot from a radar, a movement and a gun, then relays every battle event to them.
 * run() installs the radar and movement in WaveSurferBot and keeps the gun itself, then loops on
 * execute() so that each tick's queued set orders take effect. Each handler passes the event first
 * to WaveSurferBot's handler and then to the gun.
 */
package telbenia;

import java.awt.Graphics2D;

import telbenia.development.DCGun;
import telbenia.radar.Radar;
import telbenia.wavesurfing.SurfingMovement;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;

/**
 * The robot Robocode loads: a locked radar, the wave-surfing movement and the guess-factor gun.
 */
public class Telbenia extends WaveSurferBot {
	private DCGun gun;

	@Override
	public void run() {
		setRadar(new Radar(this));
		setMovement(new SurfingMovement(this));
		gun = new DCGun(this);
		// These two let the gun and the radar turn on their own, so the body's turns don't drag
		// the aim and the gun's turns don't drag the radar.
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		// Spins until the first scan; from then on the radar keeps its lock.
		setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
		while (true) {
			execute();
		}
	}

	@Override
	public void onScannedRobot(ScannedRobotEvent e) {
		super.onScannedRobot(e);
		gun.onScannedRobot(e);
	}

	@Override
	public void onBulletHit(BulletHitEvent e) {
		super.onBulletHit(e);
		gun.onBulletHit(e);
	}

	public void onBulletMissed(BulletMissedEvent e) {
		gun.onBulletMissed(e);
	}

	@Override
	public void onBulletHitBullet(BulletHitBulletEvent e) {
		super.onBulletHitBullet(e);
		gun.onBulletHitBullet(e);
	}

	@Override
	public void onHitByBullet(HitByBulletEvent e) {
		super.onHitByBullet(e);
		gun.onHitByBullet(e);
	}

	@Override
	public void onHitRobot(HitRobotEvent e) {
		super.onHitRobot(e);
		gun.onHitRobot(e);
	}

	@Override
	public void onPaint(Graphics2D g) {
		super.onPaint(g);
		gun.onPaint(g);
	}
}
