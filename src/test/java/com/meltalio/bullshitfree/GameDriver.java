package com.meltalio.bullshitfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives a game screen as a person would, idling the main looper while the Play task works. */
final class GameDriver {

	// Seeds of the default table: 1 deals the person ids 3 and 4, so the person opens; 8 lets
	// player 4 open and claim two Aces with ids 4 and 21.
	static final long PERSON_OPENS = 1, PLAYER_4_BLUFFS = 8;

	private GameDriver() {
	}

	/**
	 * Fails after 20 seconds. The sleep gives the Play task's thread time to work between idles.
	 */
	static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Callbacks the task posts to the main thread run only while this looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Builds the game screen, with a seeded deal when seed is not null, up to its start dialog. */
	static ActivityController<Game> open(Intent intent, Long seed) {
		// The game sets the turn's player only once play begins: clear the one a former game left.
		Game.currentPlayer = 0;
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class, intent);
		if (seed != null) {
			// setup() runs the lifecycle that deals, so the seeded random must be in place before
			// it.
			controller.get().game.rand = new Random(seed);
		}
		controller.setup();
		idleUntil("the start dialog", () -> infoDialog() != null);
		return controller;
	}

	static Dialog infoDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog stays latest after it is dismissed, so a closed start dialog must not
		// count.
		return dialog instanceof InfoDialogClass && dialog.isShowing() ? dialog : null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Game game, int id) {
		return text(game.getWindow().getDecorView(), id);
	}

	static boolean callPanelShown(Game game) {
		return game.findViewById(R.id.dialog_question).getVisibility() == View.VISIBLE;
	}

	/** On the person's turn, taps a hand card and waits for it in the centre. */
	static int select(Game game, int cardView) {
		// Taps outside the person's turn change no hand, so wait for that turn first.
		idleUntil("the person's turn", () -> Game.currentPlayer == 1 && !game.turnFinished);
		View card = game.findViewById(cardView);
		String id = (String) card.getTag();
		game.cardSelected(card);
		idleUntil("the selected card in the centre", () -> centreHolds(game, id));
		// Card ids are kept as string tags on the views.
		return Integer.parseInt(id);
	}

	static boolean centreHolds(Game game, String id) {
		for (int slot : new int[] { R.id.center1, R.id.center2, R.id.center3, R.id.center4 }) {
			if (id.equals(game.findViewById(slot).getTag())) {
				return true;
			}
		}
		return false;
	}

	/** Lets play begin; on the person's turn, taps a card only once that turn has begun. */
	static void letPlayBegin() {
		infoDialog().findViewById(R.id.info_button).performClick();
		// When an AI opens, its turn starts without any tap.
		if (Game.first == 1) {
			idleUntil("the person's turn", () -> Game.currentPlayer == 1);
		}
	}

	/** Lets play begin and waits until the opening turn is under way. */
	static void beginFirstTurn(Game game) {
		letPlayBegin();
		if (Game.first == 1) {
			select(game, R.id.card1);
		} else {
			idleUntil("the call panel", () -> callPanelShown(game));
		}
	}

	/** Back mid-turn, as the person leaves: the task ends and the screen closes. */
	static void leave(ActivityController<Game> controller) {
		Game game = controller.get();
		game.onBackPressed();
		// Wait for FINISHED so that no task from this game is still running when the next test
		// opens a game.
		idleUntil("the Play task to end", () -> game.game.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(game.isFinishing());
		controller.pause().stop().destroy();
	}
}
