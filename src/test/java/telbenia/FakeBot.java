package telbenia;

import java.util.ArrayList;
import java.util.List;

import robocode.Condition;

/**
 * A robot outside Robocode: its state is set by the test, and what it is told to do is recorded.
 */
public class FakeBot extends WaveSurferBot {
	public double x = 400, y = 200, headingRadians, velocity, radarHeadingRadians, radarTurn;
	public List<Condition> added = new ArrayList<>(), removed = new ArrayList<>();

	public double getX() { return x; }
	public double getY() { return y; }
	public double getHeadingRadians() { return headingRadians; }
	public double getHeading() { return Math.toDegrees(headingRadians); }
	public double getVelocity() { return velocity; }
	public double getRadarHeadingRadians() { return radarHeadingRadians; }
	public double getBattleFieldWidth() { return 800; }
	public double getBattleFieldHeight() { return 600; }
	public double getWidth() { return 36; }
	public double getHeight() { return 36; }
	public void setTurnRadarRightRadians(double radians) { radarTurn = radians; }
	public void setTurnRightRadians(double radians) { }
	public void setAhead(double distance) { }
	public void setBack(double distance) { }
	public void addCustomEvent(Condition condition) { added.add(condition); }
	public void removeCustomEvent(Condition condition) { removed.add(condition); }
}
