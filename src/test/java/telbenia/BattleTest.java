/*
 * Runs a real five-round battle against sample.SpinBot on an 800 by 600 field and checks that
 * every round finishes, the robot prints no exception and its bullets do damage. A battle listener
 * gathers the robot's printed output every turn, counts ended rounds and keeps the robot's result
 * row; the assertions then read what it gathered.
 */
package telbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.RoundEndedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * The robot in Robocode's own engine, against a sample robot that fires back.
 */
public class BattleTest {
	private StringBuilder console = new StringBuilder();
	private int rounds;
	private BattleResults ours;

	@Test
	public void fightsEveryRoundWithoutErrorsAndHits() {
		// The Robocode installation must be named by the robocodeHome system property.
		RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("robocodeHome")));
		engine.addBattleListener(new BattleAdaptor() {
			@Override
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
					// A prefix, as the loaded name may carry more after the class name, which the
					// * in the selection also allows.
					if (robot.getName().startsWith("telbenia.Telbenia")) {
						console.append(robot.getOutputStreamSnapshot());
					}
				}
			}

			@Override
			public void onRoundEnded(RoundEndedEvent e) {
				rounds++;
			}

			@Override
			public void onBattleCompleted(BattleCompletedEvent e) {
				for (BattleResults results : e.getIndexedResults()) {
					if (results.getTeamLeaderName().startsWith("telbenia.Telbenia")) {
						ours = results;
					}
				}
			}
		});
		try {
			BattleSpecification battle = new BattleSpecification(5, new BattlefieldSpecification(800, 600),
					engine.getLocalRepository("telbenia.Telbenia*,sample.SpinBot"));
			// true makes runBattle wait until the battle ends, so the assertions see complete
			// results.
			engine.runBattle(battle, true);
		} finally {
			// Closed in finally, so a failing battle still releases the engine.
			engine.close();
		}
		assertEquals(5, rounds);
		assertFalse(console.toString(), console.toString().contains("Exception"));
		// ours stays null when no result belongs to the robot, and this line then fails with a
		// NullPointerException.
		assertTrue(ours.getBulletDamage() > 0);
	}
}
