/*
 * Aims and fires a gun from past guess factors. Each scan turns the enemy's state into a
 * ten-number vector and finds its nearest neighbours in a static k-d tree. It then aims at the
 * angle where most neighbours crowd within a bot width. Each scan also launches a Wave, registered
 * as a custom-event condition. On every tick the wave grows by bullet speed and, while it sweeps
 * over the enemy's latest position, writes the guess-factor range it covers back into the tree.
 * Bullet-hit and bullet-missed events record the factor that was fired.
 */
package telbenia.development;

import ags.utils.KdTree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import telbenia.utility.ScannedRobot;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.Condition;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class DCGun {

	/**
	 * Static, so wave ids keep rising across every DCGun instance.
	 */
	private static int WAVE_IDS = 0;
	/**
	 * Static, so the learned factors outlive any one DCGun. Keys are the ten-dimension vectors
	 * built in onScannedRobot, and values are direction-signed guess factors.
	 */
	public static KdTree<Double> gfTree = new KdTree.Manhattan<Double>(10, 100000);
	/**
	 * Written on misses only; aiming reads gfTree alone.
	 */
	public static KdTree<Double> gfMissTree = new KdTree.Manhattan<Double>(10, 100000);
	/**
	 * Counts consecutive scans with a moving enemy and resets to 0 on any stationary scan.
	 */
	private int moveTimes = 0;
	
	private List<Wave> waves = new ArrayList<Wave>();
	private ScannedRobot lastScannedRobot = new ScannedRobot();
	
	/**
	 * Every live wave tests against this newest scanned position, not the one it was launched at.
	 */
	private static Point2D targetPosition;
	private static double targetHeading;
	
	AdvancedRobot r;
	
	public DCGun(AdvancedRobot r){
		this.r = r;
	}
	
	/**
	 * Stops at the first wave that owns the bullet; checkBulletMiss also clears that wave's
	 * bullet.
	 */
	public void onBulletMissed(BulletMissedEvent e){
		for(int i = 0; i < waves.size(); i++){
			Wave wave = waves.get(i);
			if(wave.checkBulletMiss(e.getBullet())){
				return;
			}	
		}
	}
	
	/**
	 * Clearing the bullet lets checkHit remove the wave once it has passed the enemy, without
	 * recording a hit or a miss.
	 */
	public void onBulletHitBullet(BulletHitBulletEvent e) {
		for(Wave wave : waves){
			if(e.getBullet().equals(wave.bullet)){
				wave.setBullet(null);
			}
		}
	}
	
	public void onBulletHit(BulletHitEvent e) {
		checkWavesForBullet(e.getBullet());
	}

	public void onHitByBullet(HitByBulletEvent e) {
		
	}

	public void onHitRobot(HitRobotEvent e) {
		
	}
	
	public void onPaint(Graphics2D g) {
		for(Wave wave : waves){
			wave.draw(g);
		}
	}

	/**
	 * Returns 1 within 50 of two walls, 0 within 50 of one wall, and 2 otherwise. For example,
	 * (30, 300) on an 800x600 field gives 0.
	 */
	private int getWallSegmentFrom(Point2D position) {
		double x = position.getX();
		double y = position.getY();
		
		boolean nearVerticalWalls = x < 50 || r.getBattleFieldWidth() - x < 50;
		boolean nearHorizontalWalls = y < 50 || r.getBattleFieldHeight() - y < 50;
		
		if (nearHorizontalWalls && nearVerticalWalls) {
			return 1;
		} else if (nearVerticalWalls || nearHorizontalWalls) {
			return 0;
		}

		return 2;
	}
	
	public void onScannedRobot(ScannedRobotEvent e) {
		double enemyAbsoluteBearing = r.getHeadingRadians() + e.getBearingRadians();
		double headingDifference = e.getHeading() - r.getHeading();
		// Positive when the enemy moves clockwise around this robot; the sign sets enemyDirection.
		double lateralVelocity = e.getVelocity() * Math.sin(e.getHeadingRadians() - enemyAbsoluteBearing);
		// On the first scan name is still null, so deltaBearing starts at 0.
		double deltaBearing = lastScannedRobot.name == null ? 0 : Utils.normalRelativeAngle(enemyAbsoluteBearing - lastScannedRobot.bearing);
		double advancingVelocity = e.getVelocity() * -1 * Math.cos(e.getHeadingRadians() - enemyAbsoluteBearing);
		// Stays 0 for a stopped enemy, which zeroes every neighbour's angle, so the gun aims
		// straight at the bearing.
		int enemyDirection = 0;
		if (e.getVelocity() != 0) {
			if (lateralVelocity < 0) {
				enemyDirection = -1;
			} else {
				enemyDirection = 1;
			}
		}
		if(e.getVelocity() == 0){
			moveTimes = 0;
		}else{
			moveTimes++;
		}
		boolean rammer = e.getDistance() < 200;
		// For example, with own energy 80 at distance 400 and enemy energy 2, min(1.9, 5, 1) gives
		// power 1.
		double power = rammer ? 3 : Math.min(1.9, Math.min(r.getEnergy()/16, e.getEnergy()/2));

		double ex = r.getX() + Math.sin(enemyAbsoluteBearing) * e.getDistance();
		double ey = r.getY() + Math.cos(enemyAbsoluteBearing) * e.getDistance();
		targetPosition = new Point2D.Double(ex, ey);
		targetHeading = e.getHeadingRadians();
		
		// Compares this scan's bearing change with the last, scaled by 5 times distance. For
		// example, 5 * 400 * (0.020 - 0.019) rounds to 2, so accel becomes 2; a negative result
		// gives 0.
		int delta = (int) Math.round(5 * e.getDistance() * (Math.abs(deltaBearing) - Math.abs(lastScannedRobot.deltaBearing)));
		int accel = 1;
		if(delta < 0) accel = 0;
		else if(delta > 0) accel = 2;
		
		// Each dimension is scaled to about 0..1 and then weighted, which sets its pull in the
		// Manhattan distance. The wall value runs 0..2 unscaled.
		double segHeadingDifferenceIndex = (headingDifference + 360) / 720;
		double segDistanceIndex = (e.getDistance() / 1000) * 1.5;
		double segBulletPowerIndex = power / 3;
		double segLateralVelocity = ((lateralVelocity + 8) / 16) * 1.2;
		double segEnemyVelocityIndex = ((e.getVelocity() + 8) / 16) * 0.6;
		double segWallProximityIndex = getWallSegmentFrom(targetPosition);
		// Integer division then a cap: 23 moves gives 4, so 4/9 * 1.2 is about 0.53.
		double segMoveTimesIndex = (Math.min(9 , moveTimes/5)/9.0)*1.2;
		double segAdvancingVelocity = ((advancingVelocity+8)/16) * 1.2;
		double segDeltaBearing = ((deltaBearing+4*Math.PI)/8) * Math.PI * 0.8;
		double segAccel = accel/2.0;
		
		// The same array is stored with every wave's tree points, so this dimension order must
		// match the query order.
		double[] location = {
				segHeadingDifferenceIndex, 
				segDistanceIndex, 
				segBulletPowerIndex, 
				segAccel,
				segLateralVelocity,
				segEnemyVelocityIndex, 
				segWallProximityIndex, 
				segMoveTimesIndex, 
				segAdvancingVelocity, 
				segDeltaBearing};
		
		// The wave starts at this robot and is centred on the enemy's absolute bearing.
		Wave wave = new Wave(new Point2D.Double(r.getX(), r.getY()),
				enemyAbsoluteBearing, 
				power,
				enemyDirection,
				location);
		
		// Debug lines are drawn only on ticks when the gun is cool.
		double[] angleOffsetAndGuessFactor = getFiringAngleAndUsedGuessFactor(
				location,
				e.getDistance(),
				wave.getMaxEscapeAngle(),
				enemyDirection,
				enemyAbsoluteBearing,
				r.getGunHeat() == 0);
		double angleOffset = angleOffsetAndGuessFactor[0];
		double factor = angleOffsetAndGuessFactor[1];
		wave.setUsedFactor(factor);
		
		double gunAdjust = Utils.normalRelativeAngle(enemyAbsoluteBearing - r.getGunHeadingRadians() + angleOffset);
		r.setTurnGunRightRadians(gunAdjust);
		
		// Fires only when the gun already points within half a robot width of the aim, since a
		// bullet leaves along the gun heading from before this turn.
		if(r.getGunHeat() == 0 && Math.abs(gunAdjust) < 18 / e.getDistance()){
			wave.setBullet(r.setFireBullet(power));
		}
		
		// A wave is added on every scan, fired or not, so virtual waves still feed gfTree through
		// checkHit.
		waves.add(wave);
		r.addCustomEvent(wave);
		
		
		
		// Debug outline of the enemy's box, rotated to its heading.
		Rectangle2D enemyRect = new Rectangle2D.Double(targetPosition.getX() - r.getWidth()/2, targetPosition.getY() - r.getHeight()/2, r.getWidth(), r.getHeight());
		Area enemyArea = new Area(AffineTransform.getRotateInstance(-e.getHeadingRadians(), targetPosition.getX(), targetPosition.getY()).createTransformedShape(enemyRect));
		r.getGraphics().setColor(Color.yellow);
		r.getGraphics().draw(enemyArea);
		
		lastScannedRobot = new ScannedRobot();
		lastScannedRobot.energy = e.getEnergy();
		lastScannedRobot.name = e.getName();
		lastScannedRobot.bearing = enemyAbsoluteBearing;
		lastScannedRobot.time = e.getTime();
		lastScannedRobot.velocity = e.getVelocity();
		lastScannedRobot.position = targetPosition;
		// Kept so the next scan can compute deltaBearing and accel.
		lastScannedRobot.deltaBearing = deltaBearing;
	}

	/**
	 * Takes up to 100 neighbours and turns each stored factor into an angle. It counts how many
	 * others lie within botWidthAngle, which is 18/distance (0.05 rad at 360). It keeps the first
	 * entry with the strictly highest count. With no neighbours it returns {0, 0}, a head-on shot.
	 */
	private double[] getFiringAngleAndUsedGuessFactor(double[] location, double distanceToEnemy, double maxEscapeAngle, int enemyDirection, double enemyAbsBearing, boolean shouldDraw) {
		List<KdTree.Entry<Double>> entries = gfTree.nearestNeighbor(location, 100, false);
		
		double botWidthAngle = Math.abs((36 / distanceToEnemy) / 2);
		
		double bestDensity = 0;
		double bestAngle = 0;
		double bestFactor = 0;

		List<Double> list = new ArrayList<Double>();
		List<Double> candidateList = new ArrayList<Double>();
		
		if(entries.size() > 0){
			for(KdTree.Entry<Double> entry : entries){
				int density = 0;
				// Stored factors carry the enemy's direction sign, so multiplying by
				// enemyDirection restores the sign for the current direction.
				double angle = entry.value * maxEscapeAngle * enemyDirection;
				
				list.add(angle);
		
				for(KdTree.Entry<Double> auxEntry : entries){
					if(!entry.equals(auxEntry)){
						double auxAngle = (auxEntry.value * maxEscapeAngle * enemyDirection);
						double ux = (angle - auxAngle) / botWidthAngle;
						
						if(Math.abs(ux) <= 1){
							density++;
						}	
					}
				}
				
				if( density > bestDensity){
					// Each successive improvement is kept and drawn blue; ties keep the earlier
					// entry.
					candidateList.add(angle);
					bestAngle = angle;
					bestDensity = density;
					bestFactor = entry.value;
				}
			}	
		}

		if(shouldDraw){
			Point2D botLocation = new Point2D.Double(r.getX(), r.getY());
			for (double drawAngle : list) {
				double shotAbsAngle = Utils.normalAbsoluteAngle(enemyAbsBearing + drawAngle);
				Point2D point = telbenia.utility.Utils.project(botLocation, shotAbsAngle, 400);
				Line2D shotLine = new Line2D.Double(botLocation, point);
				r.getGraphics().setColor(Color.WHITE);
				r.getGraphics().draw(shotLine);
			}
			for (double drawAngle : candidateList) {
				double shotAbsAngle = Utils.normalAbsoluteAngle(enemyAbsBearing + drawAngle);
				Point2D point = telbenia.utility.Utils.project(botLocation, shotAbsAngle, 400);
				Line2D shotLine = new Line2D.Double(botLocation, point);
				r.getGraphics().setColor(Color.BLUE);
				r.getGraphics().draw(shotLine);
			}
			double bestShotAbsAngle = Utils.normalAbsoluteAngle(enemyAbsBearing + bestAngle);
			Point2D point = telbenia.utility.Utils.project(botLocation, bestShotAbsAngle, 400);
			Line2D shotLine = new Line2D.Double(botLocation, point);
			r.getGraphics().setColor(Color.RED);
			r.getGraphics().draw(shotLine);
		}
		
		return new double[]{bestAngle, bestFactor};
	}

	private void checkWavesForBullet(Bullet b) {
		for(int i = 0; i < waves.size(); i++){
			Wave wave = waves.get(i);
			if(wave.checkBullet(b)){
				return;
			}	
		}
	}
	
	/**
	 * Robocode polls test() every tick while the wave is registered, and test drives its growth
	 * and hit checks.
	 */
	class Wave extends Condition {
		private int id;
		private double bulletPower, distanceTraveled, initialAngle;
		private Bullet bullet;
		private Point2D initialPosition;
		private int enemyDirection;
		private double usedFactor;
		private double[] position;
		private boolean reachedEnemy;

		public Wave(Point2D initialPosition, double initialAngle, double bulletPower, int enemyDirection, double[] position){
			this.id = WAVE_IDS++;
			this.reachedEnemy = false;

			this.initialPosition = initialPosition;
			this.initialAngle = initialAngle;
			this.bulletPower = bulletPower;
			this.enemyDirection = enemyDirection;
			this.position = position;
		}
		
		public void setUsedFactor(double usedFactor) {
			this.usedFactor = usedFactor;
		}
		
		public double getAngleFromFactor(double factor){
			return factor * getMaxEscapeAngle();
		}

		public double getUsedFactor() {
			return this.usedFactor;
		}

		public void setBullet(Bullet bullet) {
			this.bullet = bullet;
		}

		/**
		 * For example, power 1.9 gives speed 14.3.
		 */
		public double getBulletSpeed(){
			return 20 - bulletPower * 3;
		}

		private void updateTravel() {
			this.distanceTraveled += getBulletSpeed();
		}
		
		/**
		 * Once the wave reaches within 18 of the enemy, samples 111 factors from -1 to 1 (step
		 * 1/55) on the current radius. It finds the first run of samples inside the enemy box.
		 * Five points are added only when that run closes before the last sample, and every tick
		 * such a run exists adds five more. A run reaching factor 1 leaves one point and records
		 * nothing.
		 */
		public boolean checkHit(Point2D enemyPosition) {
			if(initialPosition.distance(enemyPosition) <= distanceTraveled + 18){
				
				Rectangle2D enemyRect = new Rectangle2D.Double(enemyPosition.getX() - r.getWidth()/2, enemyPosition.getY() - r.getHeight()/2, r.getWidth(), r.getHeight());
				Area enemyArea = new Area(AffineTransform.getRotateInstance(-targetHeading, targetPosition.getX(), targetPosition.getY()).createTransformedShape(enemyRect));
				List<Point2D> intersectionPoints = new ArrayList<Point2D>();

				double minGuessFactor = 0.0d;
				double maxGuessFactor = 0.0d;

				int divisions = 111;
				double middle = (divisions - 1) / 2.0d;
				
				Point2D lastPoint = null;
				boolean foundFirst = false;
				for(int i = 0; i < divisions; i++){
					double guessFactor = (i - middle) / middle;
					Point2D point = telbenia.utility.Utils.project(initialPosition,
							(guessFactor * getMaxEscapeAngle()) + initialAngle, distanceTraveled);
					
					if(enemyArea.contains(point)){
						if(intersectionPoints.size() == 0){
							intersectionPoints.add(point);
							minGuessFactor = guessFactor;
							reachedEnemy = true;
							foundFirst = true;
						}
						lastPoint = point;
						maxGuessFactor = guessFactor;
					}else if(foundFirst){
						intersectionPoints.add(lastPoint);
						break;
					}
					
				}
				
				// For example, min 0.2 and max 0.4 store 0.2, 0.4, 0.3, 0.25 and 0.35.
				if(intersectionPoints.size() > 1){
					gfTree.addPoint(position, minGuessFactor * enemyDirection);
					gfTree.addPoint(position, maxGuessFactor * enemyDirection);
					gfTree.addPoint(position, ((minGuessFactor + maxGuessFactor) / 2) * enemyDirection);
					gfTree.addPoint(position, ((minGuessFactor * 3 + maxGuessFactor) / 4) * enemyDirection);
					gfTree.addPoint(position, ((minGuessFactor + maxGuessFactor * 3) / 4) * enemyDirection);

				} else if (reachedEnemy && bullet == null){
					// Once the enemy has been reached, no closed run remains and no bullet is
					// pending, so the wave can go.
					return true;
				}
			}
			return false;
		}

		public boolean checkBullet(Bullet b){
			if(bullet != null && bullet.equals(b)){
				// Hits store the factor actually fired, already direction-signed by the aim
				// lookup.
				gfTree.addPoint(position, usedFactor);
				// The bullet is done with, so the wave goes once it has passed the enemy.
				bullet = null;
				return true;
			}else{
				return false;
			}
		}

		public int getId(){
			return this.id;
		}

		public double getMaxEscapeAngle() {
			// For example, speed 14.3 gives asin(0.559), about 0.59 rad.
			return Math.asin(8.0 / getBulletSpeed());
		}
		
		public boolean checkBulletMiss(Bullet b) {
			if(bullet != null && bullet.equals(b)){
				gfMissTree.addPoint(position, usedFactor);
				bullet = null;
				return true;
			}
			return false;
		}

		/**
		 * Always returns false, so Robocode never fires the event; test is used only for its
		 * per-tick growth and removal.
		 */
		public boolean test() {
			updateTravel();
			if(checkHit(targetPosition)){
				r.removeCustomEvent(this);
				waves.remove(this);
				return false;
			}
			return false;
		}

		/**
		 * Only waves carrying a real bullet are drawn, as 111 arcs across the escape-angle span,
		 * matching checkHit's sampling.
		 */
		public void draw(Graphics2D g){
			if(bullet != null){
				double raio = distanceTraveled;
				double lado = raio * 2;
				double x = initialPosition.getX() - raio ;
				double y = initialPosition.getY() - raio ;

				double arcAngleDegrees = telbenia.utility.Utils.toDegrees((getMaxEscapeAngle() * 2.0d)/111.0d);
				double initialArcAngleDegrees = telbenia.utility.Utils.toDegrees(initialAngle - getMaxEscapeAngle()) - 90;
				for(int i = 0; i < 111; i++){
					Arc2D arc = new Arc2D.Double(x, y, lado, lado, initialArcAngleDegrees, arcAngleDegrees, Arc2D.OPEN);
					g.draw(arc);
					initialArcAngleDegrees += arcAngleDegrees;
				}
			}
		}
	}
}
