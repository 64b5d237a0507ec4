/*
 * Plain record that Radar fills anew at each scan; deltaBearing is the change of bearing since the
 * previous record.
 */
package telbenia.utility;

import java.awt.geom.Point2D;

/**
 * What one scan showed of the enemy. The bearing is absolute, in radians.
 */
public class ScannedRobot {
	public double energy;
	public String name;
	public double bearing;
	public long time;
	public double velocity;
	public Point2D position;
	public double deltaBearing;
}
