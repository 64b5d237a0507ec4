/*
 * Geometry helpers in which absoluteBearing and project undo each other: projecting from a point
 * by the bearing and distance to another lands on that other.
 */
package telbenia.utility;

import java.awt.geom.Point2D;

/**
 * Geometry in Robocode's angles: radians, 0 is north, growing clockwise.
 */
public class Utils {

	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	public static double absoluteBearing(Point2D from, Point2D to) {
		// atan2 takes x first here. Example: from (0, 0) to (1, 0) gives PI/2, east.
		return Math.atan2(to.getX() - from.getX(), to.getY() - from.getY());
	}

	public static Point2D project(Point2D from, double angle, double distance) {
		return new Point2D.Double(from.getX() + Math.sin(angle) * distance, from.getY() + Math.cos(angle) * distance);
	}
}
