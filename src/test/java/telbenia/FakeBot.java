/*
 * Lets tests drive WaveSurferBot code without a battle: getters read public fields or fixed
 * values, and orders are either stored for the test to read or dropped. Nothing moves on its own,
 * so a test changes positions and headings itself, as DCGunTest does by adding gunTurn to
 * gunHeadingRadians.
 */
package telbenia;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import robocode.Bullet;
import robocode.Condition;

/**
 * A robot outside Robocode: its state is set by the test, and what it is told to do is recorded.
 */
public class FakeBot extends WaveSurferBot {
	/**
	 * Starts at (400, 200), the point the tests place the enemy from.
	 */
	public double x = 400, y = 200, headingRadians, velocity, radarHeadingRadians, radarTurn;
	public double gunHeadingRadians, gunHeat, gunTurn;
	public List<Condition> added = new ArrayList<>(), removed = new ArrayList<>();
	public List<Bullet> fired = new ArrayList<>();

	public double getX() { return x; }
	public double getY() { return y; }
	public double getHeadingRadians() { return headingRadians; }
	public double getHeading() { return Math.toDegrees(headingRadians); }
	public double getVelocity() { return velocity; }
	public double getRadarHeadingRadians() { return radarHeadingRadians; }
	/**
	 * The field is fixed at 800 by 600, the robot at 36 wide and its energy at 100.
	 */
	public double getBattleFieldWidth() { return 800; }
	public double getBattleFieldHeight() { return 600; }
	public double getWidth() { return 36; }
	public double getHeight() { return 36; }
	public double getGunHeadingRadians() { return gunHeadingRadians; }
	public double getGunHeat() { return gunHeat; }
	public double getEnergy() { return 100; }
	/**
	 * A fresh image on every call, so nothing drawn is kept.
	 */
	public Graphics2D getGraphics() { return new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB).createGraphics(); }
	public void setTurnGunRightRadians(double radians) { gunTurn = radians; }
	public Bullet setFireBullet(double power) {
		// Each bullet starts at the robot along the gun heading, has no victim and takes its index
		// in fired as its id.
		fired.add(new Bullet(gunHeadingRadians, x, y, power, "telbenia", null, true, fired.size()));
		return fired.get(fired.size() - 1);
	}
	public void setTurnRadarRightRadians(double radians) { radarTurn = radians; }
	/**
	 * Body orders are dropped, so surfing never moves the robot.
	 */
	public void setTurnRightRadians(double radians) { }
	public void setAhead(double distance) { }
	public void setBack(double distance) { }
	/**
	 * Conditions are only recorded; nothing here calls test() on them, so the tests do it
	 * themselves.
	 */
	public void addCustomEvent(Condition condition) { added.add(condition); }
	public void removeCustomEvent(Condition condition) { removed.add(condition); }
}
