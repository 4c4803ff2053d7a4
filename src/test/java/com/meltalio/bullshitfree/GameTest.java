/*
 * Robolectric tests that play the Game screen through GameDriver. Each test opens the screen with
 * a seeded deal and lets play begin from the start dialog. It acts by calling cardSelected,
 * cardDeselected and cardsPlace or by clicking buttons, then waits on hand sizes, centre tags,
 * toasts and the call panel. Every test ends with leave or a finished screen, so the Play task
 * stops before the next test reads Game's static turn state.
 */
package com.meltalio.bullshitfree;

import static com.meltalio.bullshitfree.GameDriver.PERSON_OPENS;
import static com.meltalio.bullshitfree.GameDriver.PLAYER_4_BLUFFS;
import static com.meltalio.bullshitfree.GameDriver.beginFirstTurn;
import static com.meltalio.bullshitfree.GameDriver.callPanelShown;
import static com.meltalio.bullshitfree.GameDriver.centreHolds;
import static com.meltalio.bullshitfree.GameDriver.idleUntil;
import static com.meltalio.bullshitfree.GameDriver.infoDialog;
import static com.meltalio.bullshitfree.GameDriver.leave;
import static com.meltalio.bullshitfree.GameDriver.letPlayBegin;
import static com.meltalio.bullshitfree.GameDriver.open;
import static com.meltalio.bullshitfree.GameDriver.select;
import static com.meltalio.bullshitfree.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private static ImageView image(Game game, int id) {
		return (ImageView) game.findViewById(id);
	}

	@Test
	public void startDealsFourHandsAndShowsTheStartDialog() {
		// Seed 8 on the default table deals four hands and lets player 4 open.
		ActivityController<Game> controller = open(null, PLAYER_4_BLUFFS);
		Game game = controller.get();

		List<List<Integer>> hands = Arrays.asList(game.player1, game.player2, game.player3, game.player4);
		// Four hands of 13 use all 52 cards of one deck.
		for (List<Integer> hand : hands) {
			assertEquals(13, hand.size());
		}
		assertEquals("" + game.player1.get(0), image(game, R.id.card1).getTag());
		assertNotNull(image(game, R.id.card13).getDrawable());
		assertNull(image(game, R.id.card14).getDrawable());
		// Two opponent seats show a count of 13; seat 5 shows a back while seat 2 stays empty.
		assertEquals("13", text(game, R.id.play3text));
		assertEquals("13", text(game, R.id.play8text));
		assertNotNull(image(game, R.id.play5).getDrawable());
		assertNull(image(game, R.id.play2).getDrawable());
		assertEquals(View.GONE, game.findViewById(R.id.toggle_frame).getVisibility());
		assertEquals("Card Value: A", text(game, R.id.card_indicator));

		// Only the bounds of the card back are decoded, so its height is read without building the
		// bitmap. The person's hand row is 1.3 times that height, cut to an int: a height of 100
		// gives 130.
		BitmapFactory.Options back = new BitmapFactory.Options();
		back.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(game.getResources(), R.drawable.card_back, back);
		assertEquals((int) (back.outHeight * 1.3), game.findViewById(R.id.p1scroll).getLayoutParams().height);

		assertEquals("Player 4 starts", text(infoDialog().getWindow().getDecorView(), R.id.info_text));
		beginFirstTurn(game);
		leave(controller);
	}

	@Test
	public void personSelectsTakesBackAndPlacesCards() {
		ActivityController<Game> controller = open(null, PERSON_OPENS);
		Game game = controller.get();
		assertEquals("You start", text(infoDialog().getWindow().getDecorView(), R.id.info_text));
		letPlayBegin();

		// With nothing chosen, a place only raises a toast, so even a null view goes through
		// without error.
		game.cardsPlace(null);
		assertEquals("No cards selected", ShadowToast.getTextOfLatestToast());

		// The card leaves player1 as soon as it is chosen, before it reaches the centre.
		int card = select(game, R.id.card1);
		assertFalse(game.player1.contains(card));
		// Tapping the centre slot returns the card to its hand slot and clears it from all four
		// centre slots.
		game.cardDeselected(game.findViewById(R.id.center1));
		idleUntil("the card back in the hand", () -> ("" + card).equals(image(game, R.id.card1).getTag())
				&& !centreHolds(game, "" + card));

		// Ids 3, 4, 6 and 8 claimed as four Aces while an AI holds Ace 1 or 2: an AI must call,
		// and the pile goes back to the person.
		for (int view : new int[] { R.id.card1, R.id.card2, R.id.card3, R.id.card4 }) {
			// Four taps in a row without waiting: the hand drops to 9 at once, while the cards
			// reach the centre later.
			game.cardSelected(game.findViewById(view));
		}
		assertEquals(9, game.player1.size());
		idleUntil("the four cards in the centre", () -> centreHolds(game, "3") && centreHolds(game, "4")
				&& centreHolds(game, "6") && centreHolds(game, "8"));
		game.cardsPlace(game.findViewById(R.id.center1));
		// String.valueOf turns a missing toast into the text null, so the wait keeps polling
		// instead of throwing.
		idleUntil("the call on the person", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("called Bullshit"));
		// The 9 cards left plus the four laid cards make 13.
		idleUntil("the pile back in the hand", () -> game.player1.size() == 13);

		idleUntil("player 2's turn", () -> callPanelShown(game));
		leave(controller);
	}

	@Test
	public void calledBluffGivesThePileToTheLiar() {
		ActivityController<Game> controller = open(null, PLAYER_4_BLUFFS);
		Game game = controller.get();
		beginFirstTurn(game);
		// Player 4 laid two cards, so its hand is down to 11 of 13.
		assertEquals("Call Bullshit on Player 4?", text(game, R.id.start_text));
		assertEquals("Claim: 2 cards, value Ace", text(game, R.id.details));
		assertEquals(11, game.player4.size());
		// Taps on the hand or on the laid cards during an AI's turn change no hand.
		game.cardSelected(game.findViewById(R.id.card1));
		assertEquals(13, game.player1.size());

		// Calling turns the laid ids 4 and 21 face up in the centre.
		game.findViewById(R.id.bull_button).performClick();
		idleUntil("the laid cards face up", () -> centreHolds(game, "4") && centreHolds(game, "21"));
		// Tapping a laid card that came from player 4 puts nothing in the person's hand.
		game.cardDeselected(game.findViewById(R.id.center1));
		assertFalse(game.player1.contains(4));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("called first"));
		// Player 4 takes back its two cards, 11 plus 2 making 13, and play8text follows that hand.
		idleUntil("the pile with player 4", () -> game.player4.size() == 13);
		idleUntil("the seat count", () -> "13".equals(text(game, R.id.play8text)));
		assertFalse(callPanelShown(game));

		select(game, R.id.card1);
		leave(controller);
	}

	@Test
	public void backClosesTheGameOnTheTurnOfEither() {
		ActivityController<Game> person = open(null, PERSON_OPENS);
		beginFirstTurn(person.get());
		leave(person);

		ActivityController<Game> ai = open(null, PLAYER_4_BLUFFS);
		beginFirstTurn(ai.get());
		leave(ai);
	}

	@Test
	public void turningTheScreenKeepsHandAndCallPanel() {
		ActivityController<Game> controller = open(null, PLAYER_4_BLUFFS);
		Game game = controller.get();
		beginFirstTurn(game);

		// "+land" adds the landscape qualifier to the current ones.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same Game object survives the change, so the hands and the open call panel are kept
		// rather than rebuilt.
		assertSame(game, controller.get());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, Game.orientation);
		assertEquals("" + game.player1.get(0), image(game, R.id.card1).getTag());
		assertTrue(callPanelShown(game));
		assertEquals("Call Bullshit on Player 4?", text(game, R.id.start_text));

		// Declining the call closes the panel and passes the turn to the person.
		game.findViewById(R.id.no_button).performClick();
		idleUntil("the call panel closed", () -> !callPanelShown(game));
		select(game, R.id.card1);
		idleUntil("the hand rows resized", () -> game.heightCorrected);
		LinearLayout row = (LinearLayout) game.findViewById(R.id.linear_scroll_1);
		assertEquals(game.refCardHeight, row.getLayoutParams().height);
		leave(controller);
	}

	@Test
	public void pauseAndResumeRedrawTheTable() {
		ActivityController<Game> controller = open(null, PERSON_OPENS);
		Game game = controller.get();
		beginFirstTurn(game);
		String selected = (String) image(game, R.id.center1).getTag();

		// While the screen is paused the test blanks a hand slot and a centre tag; resume must
		// redraw both from the game's own state.
		controller.pause();
		image(game, R.id.card1).setImageDrawable(null);
		image(game, R.id.center1).setTag("0");
		controller.resume();

		assertNotNull(image(game, R.id.card1).getDrawable());
		assertEquals(selected, image(game, R.id.center1).getTag());
		leave(controller);
	}

	@Test
	public void lastTrueCardWinsAndANewGameDeals() {
		ActivityController<Game> controller = open(null, PERSON_OPENS);
		Game game = controller.get();
		// The person keeps Ace id 4 alone, shown at card2.
		game.player1.retainAll(Arrays.asList(4));
		letPlayBegin();
		select(game, R.id.card2);
		game.cardsPlace(game.findViewById(R.id.center1));

		idleUntil("the result dialog", () -> infoDialog() != null);
		Dialog result = infoDialog();
		assertEquals("You won!", text(result.getWindow().getDecorView(), R.id.info_text));
		// The result button sets Game.backToMain, and the screen then finishes.
		result.findViewById(R.id.info_button).performClick();
		idleUntil("the game screen to close", game::isFinishing);
		controller.pause().stop().destroy();

		// An unseeded deal after a finished game still gives the person 13 cards.
		ActivityController<Game> next = open(null, null);
		assertEquals(13, next.get().player1.size());
		beginFirstTurn(next.get());
		leave(next);
	}
}
