/*
 * Launches the app from its manifest launcher, sets the opponent count and deck choice on the main
 * screen, and checks the Game screen its start button opens. The checks cover which of the nine
 * hands hold cards, the total dealt and which opponent seats show a back. A second launch checks
 * that the choices were saved.
 */
package com.meltalio.bullshitfree;

import static com.meltalio.bullshitfree.GameDriver.beginFirstTurn;
import static com.meltalio.bullshitfree.GameDriver.leave;
import static com.meltalio.bullshitfree.GameDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Indexed by player number from 2 to 9; the two leading zeros are unused.
	 */
	private static final int[] SEATS = { 0, 0, R.id.play2, R.id.play3, R.id.play4, R.id.play5, R.id.play6,
			R.id.play7, R.id.play8, R.id.play9 };

	/** The launcher named in the manifest, as the app opens. */
	static MainActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static void play(MainActivity screen, int opponents, boolean twoDecks, int cards, List<Integer> seats) {
		// The spinner lists counts from 2, so the position is the count less 2.
		screen.opponents.setSelection(opponents - 2);
		screen.decks.setChecked(twoDecks);
		screen.findViewById(R.id.start_game).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Game.class.getName(), started.getComponent().getClassName());

		// There is no seed, so only counts are checked, not which cards were dealt.
		ActivityController<Game> controller = open(started, null);
		Game game = controller.get();
		List<List<Integer>> hands = Arrays.asList(game.player1, game.player2, game.player3, game.player4,
				game.player5, game.player6, game.player7, game.player8, game.player9);
		int dealt = 0;
		for (int player = 1; player <= 9; player++) {
			int held = hands.get(player - 1).size();
			// Players 1 to opponents + 1 hold cards; with 2 opponents that is players 1 to 3.
			assertEquals("hand of player " + player, player <= opponents + 1, held > 0);
			dealt += held;
		}
		// Two decks give 104 cards over 9 hands; one deck gives 52 over 3.
		assertEquals(cards, dealt);
		for (int seat = 2; seat <= 9; seat++) {
			ImageView back = (ImageView) game.findViewById(SEATS[seat]);
			// 8 opponents fill seats 2 to 9; 2 opponents sit at seats 4 and 7 only.
			assertEquals("seat " + seat, seats.contains(seat), back.getDrawable() != null);
		}
		beginFirstTurn(game);
		leave(controller);
	}

	@Test
	public void mainScreenChoosesTheTableAndStartsIt() {
		MainActivity screen = launch();
		// The spinner holds text items, so the default count 3 is compared as a string.
		assertEquals("3", screen.opponents.getSelectedItem());
		assertFalse(screen.decks.isChecked());
		assertTrue(screen.startPlayer.isChecked());

		play(screen, 8, true, 104, Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9));
		play(screen, 2, false, 52, Arrays.asList(4, 7));

		// A fresh main screen reloads the last choices saved by startGame.
		MainActivity again = launch();
		assertEquals("2", again.opponents.getSelectedItem());
		assertFalse(again.decks.isChecked());
	}
}
