/*
 * Models one enemy bullet wave as a robocode Condition, fixing its origin, angle, power and both
 * robots' motion at fire time. SurfBuffer subclasses read the getSeg indexes to pick rows from
 * their tables and attach them through addSegmentedBuffer. getBinDanger then blends those rows
 * into one danger value for each of 111 bins spread across plus or minus the maximum escape angle.
 * Each call to test advances the front one step and, once it has passed the robot, logs the
 * robot's bin into every attached row.
 */
package telbenia.wavesurfing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import telbenia.utility.FastTrig;
import telbenia.utility.Utils;
import telbenia.wavesurfing.buffer.SegmentedBuffer;

import robocode.AdvancedRobot;
import robocode.Condition;

public class EnemyWave extends Condition {
	/**
	 * Counter shared by all waves that hands each new wave its id; equals and hashCode compare
	 * only that id.
	 */
	private static int WAVE_IDS = 0;
	private static int readings;
	private int id = WAVE_IDS++;
	private Point2D initialPosition;
	private double initialAngle;
	private int direction;
	private long fireTime;
	private double bulletPower;
	private double initialDistance;
	private double traveledDistance;

	private double enemyVelocity;

	private double myLateralVelocity;
	private Point2D myInitialPosition;
	private boolean virtual;
	private double myVelocity;
	private double myVelocityBefore;
	private double headingDifferenceBefore;
	private double headingDifference;
	private double advancingVelocity;
	private double deltaBearingBefore;
	private double deltaBearing;
	private int segMoveTimes;

	private AdvancedRobot r;

	/**
	 * Rows attached by SurfBuffer subclasses; getBinDanger divides by their summed weight, so it
	 * needs at least one.
	 */
	List<SegmentedBuffer> buffers = new ArrayList<>();

	public EnemyWave(Point2D initialPosition, double initialAngle, long fireTime, double bulletPower, int direction,
			double initialDistance, double enemyVelocity, double myLateralVelocity, Point2D myInitialPosition,
			double myVelocity, double myVelocityBefore, double headingDifferenceBefore, double headingDifference,
			double advancingVelocity, double deltaBearingBefore, double deltaBearing, int segMoveTimes, boolean virtual,
			AdvancedRobot r) {
		this.initialPosition = initialPosition;
		this.initialAngle = initialAngle;
		this.fireTime = fireTime;
		this.bulletPower = bulletPower;
		this.direction = direction;
		this.initialDistance = initialDistance;

		this.enemyVelocity = enemyVelocity;
		this.myLateralVelocity = myLateralVelocity;
		this.myInitialPosition = myInitialPosition;
		this.myVelocity = myVelocity;
		this.myVelocityBefore = myVelocityBefore;
		this.headingDifferenceBefore = headingDifferenceBefore;
		this.headingDifference = headingDifference;
		this.advancingVelocity = advancingVelocity;
		this.deltaBearing = deltaBearing;
		this.deltaBearingBefore = deltaBearingBefore;
		this.segMoveTimes = segMoveTimes;

		this.virtual = virtual;
		this.r = r;

		// Starts the front one step out, so a new wave already has a radius equal to its bullet
		// speed.
		updateTravel();
	}

	public void addSegmentedBuffer(SegmentedBuffer segmentedBuffer) {
		buffers.add(segmentedBuffer);
	}

	public void addSegmentedBuffer(double[] buffer, double weight) {
		buffers.add(new SegmentedBuffer(buffer, weight));
	}

	/**
	 * Buckets the change in absolute bearing delta, scaled by five times the initial distance,
	 * into 0 (shrinking), 1 (zero after rounding) or 2 (growing). For example, distance 400 with
	 * bearing deltas 0.0100 and 0.0098 gives round(2000 × 0.0002) = round(0.4) = 0, so bucket 1.
	 */
	public int getSegAccel() {
		int delta = (int) Math
				.round(5 * initialDistance * (Math.abs(deltaBearing) - Math.abs(deltaBearingBefore)));
		if (delta < 0) {
			return 0;
		}
		if (delta > 0) {
			return 2;
		}
		return 1;
	}

	public int getSegMoveTimes() {
		return segMoveTimes;
	}

	/**
	 * Returns 1 within 50 units of both a side wall and a top or bottom wall, 0 within 50 of only
	 * one, and 2 otherwise, judged from myInitialPosition.
	 */
	public int getSegWallProximity() {
		double x = myInitialPosition.getX();
		double y = myInitialPosition.getY();
		boolean nearVerticalWalls = x < 50 || r.getBattleFieldWidth() - x < 50;
		boolean nearHorizontalWalls = y < 50 || r.getBattleFieldHeight() - y < 50;
		if (nearHorizontalWalls && nearVerticalWalls) {
			return 1;
		}
		if (nearVerticalWalls || nearHorizontalWalls) {
			return 0;
		}
		return 2;

	}

	/**
	 * The cast applies to the sum before integer division, so -90 gives 1 and 90 gives 2; inputs
	 * from -360 up to 540 map to 0..4.
	 */
	public int getSegHeadingDifference() {
		return (int) (headingDifferenceBefore + 360) / 180;
	}

	/**
	 * Truncates, so power 0.1 to 0.99 gives 0 and power 3 gives 3.
	 */
	public int getSegBulletPower() {
		return (int) bulletPower;
	}

	/**
	 * The cast truncates toward zero, so velocities from -8 to 8 map to 0..4: -8 gives 0, -5 gives
	 * 1, anything strictly between -4 and 4 gives 2, and 8 gives 4.
	 */
	public int getSegAdvancingVelocity() {
		return (int) (advancingVelocity / 4) + 2;
	}

	public int getSegMyVelocity() {
		return (int) (myVelocity / 4) + 2;
	}

	public int getSegMyVelocityBefore() {
		return (int) (myVelocityBefore / 4) + 2;
	}

	public int getSegLateralVelocity() {
		return (int) (myLateralVelocity / 4) + 2;
	}

	/**
	 * The tables' distance dimension of 7 accepts distances below 1400.
	 */
	public int getSegInitialDistance() {
		// r in [0, 199] / 200 => [0]
		// r in [600, 799] / 200 => [3]
		return (int) initialDistance / 200;
	}

	public double getEnemyVelocity() {
		return enemyVelocity;
	}

	public double getBulletSpeed() {
		return 20 - (bulletPower * 3);
	}

	/**
	 * Power 3 gives asin(8/11), about 0.81 radians; the bin layout and getFactorIndex both scale
	 * by this angle.
	 */
	public double getMaxEscapeAngle() {
		return FastTrig.asin(8.0 / getBulletSpeed());
	}

	public double getTraveledDistance() {
		return traveledDistance;
	}

	public Point2D getInitialPosition() {
		return initialPosition;
	}

	public double getInitialAngle() {
		return initialAngle;
	}

	public int getDirection() {
		return direction;
	}

	public void updateTravel() {
		traveledDistance += getBulletSpeed();
	}

	/**
	 * Recomputes the radius from elapsed ticks instead of accumulating: 10 ticks at speed 11 gives
	 * 110.
	 */
	public void updateTraveledDistanceFrom(long time) {
		traveledDistance = (time - fireTime) * getBulletSpeed();
	}

	public double getInitialDistance() {
		return initialDistance;
	}

	public Point2D getMyInitialPosition() {
		return myInitialPosition;
	}

	@Override
	public String toString() {
		return new StringBuilder("EnemyWave [id=").append(id).append(", initialPosition=").append(initialPosition)
				.append(", initialAngle=").append(initialAngle).append(", direction=").append(direction)
				.append(", fireTime=").append(fireTime).append(", bulletPower=").append(bulletPower)
				.append(", initialDistance=").append(initialDistance).append(", traveledDistance=")
				.append(traveledDistance).append(", enemyVelocity=").append(enemyVelocity)
				.append(", myLateralVelocity=").append(myLateralVelocity).append(", myInitialPosition=")
				.append(myInitialPosition).append("]").toString();
	}

	public void draw(Graphics2D g) {
		if (!virtual) {
			double raio = getTraveledDistance();
			double lado = raio * 2;
			double x = initialPosition.getX() - raio;
			double y = initialPosition.getY() - raio;
			double initialArcAngleDegrees = Utils.toDegrees(initialAngle - getMaxEscapeAngle()) - 90;
			double arcAngleDegrees = Utils.toDegrees((2 * getMaxEscapeAngle()) / 111);
			double maxFactor = getMaxFactorFromBuffers();
			for (int i = 0; i < 111; i++) {
				// If every bin is 0, the ratio is 0/0 (NaN), which the int cast turns into 0, so
				// the arc is drawn white.
				int colorSbtFactor = (int) ((getBinDanger(i) / maxFactor) * 255);
				g.setColor(new Color(255, 255 - colorSbtFactor, 255 - colorSbtFactor));
				Arc2D arc = new Arc2D.Double(x, y, lado, lado, initialArcAngleDegrees, arcAngleDegrees, Arc2D.OPEN);
				g.draw(arc);
				initialArcAngleDegrees += arcAngleDegrees;
			}
		}
	}

	public boolean isVirtual() {
		return virtual;
	}

	public double getMaxFactorFromBuffers() {
		double max = 0d;
		for (int i = 0; i < 111; i++) {
			double danger = getBinDanger(i);
			if (max < danger) {
				max = danger;
			}
		}
		return max;
	}

	/**
	 * Projects the front ticksInTheFuture steps ahead and returns, in ascending order, the bins
	 * whose arc touches a robot-sized box centred on targetLocation.
	 */
	public List<Integer> getFactorIndexes(Point2D targetLocation, int ticksInTheFuture) {
		List<Arc2D> segments = getWaveSegments(ticksInTheFuture);
		List<Integer> retorno = new ArrayList<>();
		int index = 0;
		Rectangle2D protectionRect = new Rectangle2D.Double(targetLocation.getX() - r.getWidth() / 2, targetLocation.getY() - r.getHeight() / 2,
				r.getWidth(), r.getHeight());
		for (Arc2D arc : segments) {
			if (arc.intersects(protectionRect)) {
				retorno.add(index);
			}
			index++;
		}
		return retorno;
	}

	/**
	 * An offset of minus the escape angle gives 0, straight on gives 55, and plus the escape angle
	 * gives 110. Nothing clamps the result, so larger offsets fall outside 0..110.
	 */
	public int getFactorIndex(Point2D targetLocation) {
		double offsetAngle = Utils.absoluteBearing(getInitialPosition(), targetLocation) - getInitialAngle();
		double factor = robocode.util.Utils.normalRelativeAngle(offsetAngle) / getMaxEscapeAngle();
		return (int) Math.round(55 * (factor + 1));
	}

	private void logUsedOffset(Point2D position) {
		int index = getFactorIndex(position);
		for (SegmentedBuffer b : buffers) {
			b.updateBin(index, 200d, 1.0, 0.1);
		}
	}

	/**
	 * The second argument grows by one for each row updated, across all waves, and is capped at
	 * 400.
	 */
	public void logHit(Point2D targetLocation) {
		int index = getFactorIndex(targetLocation);
		for (SegmentedBuffer b : buffers) {
			b.updateBin(index, Math.min(400, readings++), 100d, 1.0);
		}
	}

	private List<Arc2D> getWaveSegments(int ticksInTheFuture) {
		List<Arc2D> retorno = new ArrayList<>();
		double radius = getTraveledDistance() + (ticksInTheFuture * getBulletSpeed());
		double side = radius * 2;
		double x = initialPosition.getX() - radius;
		double y = initialPosition.getY() - radius;
		double initialArcAngleDegrees = Utils.toDegrees(initialAngle - getMaxEscapeAngle()) - 90;
		double arcAngleDegrees = Utils.toDegrees((2 * getMaxEscapeAngle()) / 111);
		for (int i = 0; i < 111; i++) {
			Arc2D arc = new Arc2D.Double(x, y, side, side, initialArcAngleDegrees, arcAngleDegrees, Arc2D.OPEN);
			retorno.add(arc);
			initialArcAngleDegrees += arcAngleDegrees;
		}
		return retorno;
	}

	/**
	 * Weighted mean of bin i: weights 2 and 1 with values 0.6 and 0.3 give (1.2 + 0.3) / 3 = 0.5.
	 */
	public double getBinDanger(int i) {
		double weightedDangerSum = 0.0;
		double weightSum = 0.0;
		for (SegmentedBuffer b : buffers) {
			weightedDangerSum += b.getSegmentedBuffer()[i] * b.getWeight();
			weightSum += b.getWeight();
		}
		return weightedDangerSum / weightSum;
	}

	public double getBulletPower() {
		return bulletPower;
	}

	/**
	 * Returns true once the front is more than 50 units past the robot's current distance from the
	 * origin, logging that position first.
	 */
	public boolean test() {
		Point2D position = new Point2D.Double(r.getX(), r.getY());
		updateTravel();
		if (getTraveledDistance() > position.distance(getInitialPosition()) + 50) {
			logUsedOffset(position);
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EnemyWave other = (EnemyWave) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
