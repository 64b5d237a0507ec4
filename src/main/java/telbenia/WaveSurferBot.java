/*
 * Abstract Robocode robot that forwards battle events to a radar and a wave-surfing movement
 * object, each supplied through its setter. Both must be set before any event arrives, because
 * every handler calls them directly. Custom events and painting go only to the movement.
 */
package telbenia;

import java.awt.Graphics2D;

import telbenia.radar.Radar;
import telbenia.utility.ScannedRobot;
import telbenia.wavesurfing.WaveSurferMovement;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.CustomEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;

public abstract class WaveSurferBot extends AdvancedRobot{
	private Radar radar;
	private WaveSurferMovement movement;
	public ScannedRobot lastScannedRobot = new ScannedRobot();
	
	public void setRadar(Radar radar){
		this.radar = radar;
	}
	
	public void setMovement(WaveSurferMovement movement){
		this.movement = movement;
	}
	
	public Radar getRadar(){
		return this.radar;
	}
	
	public WaveSurferMovement getMovement(){
		return this.movement;
	}
	
	public void onPaint(Graphics2D g)
	{
		movement.onPaint(g);
	}
	
	public void onBulletHitBullet(BulletHitBulletEvent e){
		radar.onBulletHitBullet(e);
		movement.onBulletHitBullet(e);
	}
	
	public void onBulletHit(BulletHitEvent e){
		radar.onBulletHit(e);
		movement.onBulletHit(e);
	}
	
	public void onHitByBullet(HitByBulletEvent e){
		radar.onHitByBullet(e);
		movement.onHitByBullet(e);
	}
	
	public void onHitRobot(HitRobotEvent e){
		radar.onHitRobot(e);
		movement.onHitRobot(e);
	}
	
	public void onCustomEvent(CustomEvent e) {
		movement.onCustomEvent(e);
	}
	
	/**
	 * Movement sees the scan before the radar does, so it works from the same scan before the
	 * radar reacts to it.
	 */
	public void onScannedRobot(ScannedRobotEvent e){
		movement.onScannedRobot(e);
		radar.onScannedRobot(e);
	}
}
