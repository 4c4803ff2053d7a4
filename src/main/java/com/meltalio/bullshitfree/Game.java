/*
 * Runs a single-screen game of Bullshit in which the human is player 1 and players 2 to 9 are
 * computer opponents. Cards are the numbers 1 to 52, and the rank of a card is ceil(card / 4).
 * onCreate reads the settings and starts the Play task. Play shuffles and deals, then runs the
 * whole turn loop on a background thread. That thread redraws the screen only through
 * publishProgress codes 0 to 4, and it waits by polling static and volatile flags (turnFinished,
 * bullshitSelected, gameStarted, backToMain, adClosed) that the click handlers set on the UI
 * thread. The center slot array selected and the shared drawPile carry every played card from a
 * hand to the pile and from the pile to whoever loses a challenge.
 */
package com.meltalio.bullshitfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class Game extends AppCompatActivity {

	/**
	 * Name of the private preferences file that onCreate reads for the opponent count, the deck
	 * count and the start rule.
	 */
	public static final String SETTINGS = "Settings";

	private AdView mAdView;
	InterstitialAd mInterstitialAd;
	int totalCards;
	/**
	 * Static fields are shared by every Game instance in the process, and a later game keeps their
	 * values until they are reassigned. currentPlayer is 1 for the human and 2 to 9 for the
	 * computer players, and reqValue is the rank that must be claimed this turn, from 1 (Ace) to
	 * 13 (King).
	 */
	static int currentPlayer = 0, winner, first, reqValue, selectedSize, gameTime = 0;
	/**
	 * Center slots for the cards placed this turn. They fill from index 0 with no gaps, and 0
	 * means empty. Four slots are usable with one deck and eight with two.
	 */
	int[] selected;
	int players;
	/**
	 * Hands hold card numbers from 1 to 52. drawPile first holds the shuffled deck, and after
	 * dealing it holds the face-down pile that a lost challenge hands over.
	 */
	ArrayList<Integer> drawPile, player1, player2, player3, player4, player5, player6, player7, player8, player9;
	int opponents;
	/**
	 * These flags are written by click handlers on the UI thread and polled by the background
	 * thread. volatile makes each write visible to the other thread.
	 */
	static volatile boolean bullshit, bullshitSelected, gameStarted, backToMain, diaVisible;
	/**
	 * newCardSelected and turnFinished are the handshake for the human's turn. adClosed releases
	 * the final wait after the interstitial, and heightCorrected keeps the first measured row
	 * height.
	 */
	volatile boolean startPlayer, decks, newCardSelected, turnFinished, adClosed = false, heightCorrected = false;
	/**
	 * Height for the portrait hand area: the card-back image height times 1.3.
	 */
	double scrollHeight;
	Play game;
	static int orientation;
	/**
	 * Row height used for the landscape hand rows: 80% of the first measured card height, rounded
	 * up.
	 */
	int refCardHeight;

	/**
	 * Allocates the hands and the task before onCreate. An AsyncTask can be executed only once, so
	 * each Game instance plays exactly one game.
	 */
	public Game() {
		selected = new int[8];
		drawPile = new ArrayList<Integer>();
		player1 = new ArrayList<Integer>();
		player2 = new ArrayList<Integer>();
		player3 = new ArrayList<Integer>();
		player4 = new ArrayList<Integer>();
		player5 = new ArrayList<Integer>();
		player6 = new ArrayList<Integer>();
		player7 = new ArrayList<Integer>();
		player8 = new ArrayList<Integer>();
		player9 = new ArrayList<Integer>();
		game = new Play();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// The interstitial is requested at the start so it has time to load before the game ends.
		// If it is still not loaded then, showInterstitialAd counts it as already closed.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		SharedPreferences settings = this.getSharedPreferences(SETTINGS,
				Context.MODE_PRIVATE);

		backToMain = false;
		gameStarted = false;

		// With the default of 3 opponents there are 4 players. Hands exist only for players 1 to
		// 9, so at most 8 opponents can be seated.
		opponents = settings.getInt("opponents", 3);
		decks = settings.getBoolean("decks", false);
		startPlayer = settings.getBoolean("startPlayer", true);
		players = opponents + 1;

		scrollHeight = 350;

		// With inJustDecodeBounds set, decodeResource reads only the image size into outHeight.
		// For example, a 200 px card back gives a scrollHeight of 260.
		BitmapFactory.Options dimensions = new BitmapFactory.Options();
		dimensions.inJustDecodeBounds = true;
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.card_back, dimensions);
		scrollHeight = dimensions.outHeight * 1.3;

		// A bounds-only decode normally returns null, so there is usually nothing to recycle.
		if (mBitmap != null) {
			mBitmap.recycle();
		}

		FrameLayout p1cards = (FrameLayout) findViewById(R.id.p1scroll);
		orientation = this.getResources().getConfiguration().orientation;
		if (p1cards != null) {
			// Portrait uses the fixed height computed above. Landscape waits for layout so it can
			// measure a real card view.
			if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) p1cards
						.getLayoutParams();
				params.height = (int) scrollHeight;
			} else {
				adjustViewHeight();
			}
		}

		System.gc();
		// Starts doInBackground on a worker thread. From here on, game state changes on that
		// thread while this activity only reacts to clicks.
		game.execute("");
	}

	/**
	 * Registers a one-shot layout listener on card1 and resizes the hand rows once that card has a
	 * real height. It is called again after every center redraw because the number of rows follows
	 * the hand size.
	 */
	private void adjustViewHeight() {
		final ImageView card = (ImageView) findViewById(R.id.card1);
		ViewTreeObserver vto = card.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Early layout passes can report a height of 0. The listener stays registered
				// until a non-zero height appears and then removes itself.
				if (card.getMeasuredHeight() > 0) {
					card.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
					// Only the first successful measurement is stored. For example, 150 px becomes
					// 120 and is reused after a rotation.
					if (!heightCorrected) {
						refCardHeight = card.getMeasuredHeight();
						refCardHeight = (int) Math.ceil(refCardHeight * 0.8);
					}
					String viewName;
					int viewID;
					// Cards sit five to a row. For example, 13 cards give (12 / 5) + 1 = 3 rows,
					// and an empty hand gives (-1 / 5) + 1 = 1 row, because int division truncates
					// toward zero.
					for (int i = 1; i <= ((player1.size() - 1) / 5) + 1; i++) {
						viewName = "linear_scroll_" + i;
						viewID = getResources().getIdentifier(viewName, "id",
								getPackageName());

						// A row id that does not exist makes getIdentifier return 0, findViewById
						// then returns null, and that row is skipped.
						LinearLayout linear = (LinearLayout) findViewById(viewID);

						if (linear != null) {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear
									.getLayoutParams();
							params.height = refCardHeight;
							linear.setLayoutParams(params);
							heightCorrected = true;
						}
					}
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		// Empties every hand and the pile, and resets the static winner, because static fields
		// outlive this instance.
		drawPile.clear();
		player1.clear();
		player2.clear();
		player3.clear();
		player4.clear();
		player5.clear();
		player6.clear();
		player7.clear();
		player8.clear();
		player9.clear();
		selected = null;
		winner = 0;
		// mAdView is assigned only in onResume and onConfigurationChanged, so any failure here is
		// caught and logged instead of stopping destruction.
		try {
			mAdView.destroy();
		} catch (Exception e) {
			Log.i("Error", "Failed destroying Ad");
		}
		String view;
		int viewID;

		ImageView card;
		// Detaches the drawables from hand views card1 to card102. It also clears opponent slots
		// play2 up to the player count and center slots center1 to center8 in the same pass.
		for (int i = 1; i <= 102; i++) {
			view = "card" + i;
			viewID = getResources().getIdentifier(view, "id", getPackageName());
			card = (ImageView) findViewById(viewID);
			if (card != null) {
				card.setImageDrawable(null);
			}
			if (1 < i && i <= players) {
				view = "play" + i;
				viewID = getResources()
						.getIdentifier(view, "id", getPackageName());
				card = (ImageView) findViewById(viewID);
				if (card != null) {
					card.setImageDrawable(null);
				}
			}
			if (i <= 8) {
				view = "center" + i;
				viewID = getResources()
						.getIdentifier(view, "id", getPackageName());
				card = (ImageView) findViewById(viewID);
				if (card != null) {
					card.setImageDrawable(null);
				}
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			mAdView.pause();
		} catch (Exception e) {
			Log.i("Error", "Failed pausing Ad");
		}
	}

	@Override
	protected void onResume() {
		// The ad view is looked up again on every resume because onConfigurationChanged replaces
		// the whole layout.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		try {
			mAdView.resume();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			Log.i("Error", "Failed loading Ad");
		}
		// Redraws the hand, the opponent counts and the center directly on the UI thread. The
		// center shows face up only while it is the human's turn.
		game.onProgressUpdate("0");
		game.onProgressUpdate("1");
		if (currentPlayer == 1) {
			game.onProgressUpdate("2", "1");
		} else {
			game.onProgressUpdate("2", "0");
		}
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			mAdView.destroy();
		} catch (Exception e) {
			Log.i("Error", "Failed destroying Ad");
		}
		setContentView(R.layout.activity_game);
		game.onProgressUpdate("0");
		game.onProgressUpdate("1");
		game.onProgressUpdate("2", "0");

		// The background thread may be waiting for an answer. Clearing the flag keeps it waiting
		// until one of the new buttons is pressed.
		bullshitSelected = false;
		orientation = this.getResources().getConfiguration().orientation;

		FrameLayout p1cards = (FrameLayout) findViewById(R.id.p1scroll);
		if (p1cards != null) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				adjustViewHeight();
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) p1cards
						.getLayoutParams();
				params.height = (int) scrollHeight;
			}
		}

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		try {
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			Log.i("Error", "Failed loading Ad");
		}
		// diaVisible is set by progress code 3 and cleared by code 4. The text here uses the same
		// format that code 3 builds.
		if (diaVisible) {
			LinearLayout dialog = (LinearLayout) findViewById(R.id.dialog_question);
			String text_main = "Call Bullshit on Player " + currentPlayer + "?";
			String text_details = "Claim: " + selectedSize;
			if (selectedSize > 1) {
				text_details = text_details + " cards,";
			} else {
				text_details = text_details + " card,";
			}
			text_details = text_details + " value ";
			String req = String.valueOf(reqValue);
			switch (reqValue) {
			case 1:
				req = "Ace";
				break;
			case 11:
				req = "Jack";
				break;
			case 12:
				req = "Queen";
				break;
			case 13:
				req = "King";
				break;
			}
			text_details = text_details + req;
			TextView message = (TextView) findViewById(R.id.start_text);
			message.setText(text_main);
			TextView details = (TextView) findViewById(R.id.details);
			details.setText(text_details);
			dialog.setVisibility(View.VISIBLE);

			Button bull = (Button) findViewById(R.id.bull_button);
			Button no = (Button) findViewById(R.id.no_button);
			// The listeners attached in makeMove belonged to the discarded buttons. These do the
			// same job, so the background wait still ends.
			bull.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					bullshitSelected = true;
					bullshit = true;
				}
			});
			no.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					bullshitSelected = true;
					bullshit = false;
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		backToMain = true;
		game.cancel(true);
	}

	/**
	 * Click handler for the hand views. The tag holds the card number written by progress code 0,
	 * or "0" for a blank slot, and the card moves only during the human's turn before it is
	 * placed.
	 */
	public void cardSelected(View view) {
		String tag = (String) view.getTag();
		if (tag != null) {
			if (!tag.isEmpty()) {
				int card = Integer.valueOf(tag);
				if (card > 0 && currentPlayer == 1 && !turnFinished) {
					int index = 0, centerSlots = 4;
					if (decks) {
						centerSlots = centerSlots * 2;
					}
					// Because the slots have no gaps, the count of filled slots is also the index
					// of the first empty one. For example, with one deck and three cards chosen, a
					// fourth tap fills slot 3 and a fifth tap is ignored.
					for (int i = 0; i < centerSlots; i++) {
						if (selected[i] > 0) {
							index++;
						}
					}
					if (index < centerSlots) {
						// pos is an int, so remove deletes by index. With two decks, indexOf finds
						// the first of the two equal cards.
						int pos = player1.indexOf(card);
						if (pos >= 0) {
							selected[index] = card;
							player1.remove(pos);
							// Tells the background turn loop to redraw the hand and the center.
							newCardSelected = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Click handler for the center views, which carry a non-zero tag only when shown face up. A
	 * matched card goes back to the hand and later slots shift left, for example [9,14,22,0]
	 * becomes [9,22,0,0] when 14 is tapped.
	 */
	public void cardDeselected(View view) {
		String tag = (String) view.getTag();
		int card = Integer.valueOf(tag);
		if (card > 0 && currentPlayer == 1 && !turnFinished) {
			int index = -1, centerSlots = 4;
			if (decks) {
				centerSlots = centerSlots * 2;
			}
			for (int i = 0; i < centerSlots; i++) {
				if (selected[i] == card) {
					player1.add(card);
					selected[i] = 0;
					newCardSelected = true;
					index = i;
					for (int j = index + 1; j < centerSlots; j++) {
						selected[j - 1] = selected[j];
						selected[j] = 0;
					}
				}
			}
		}
	}

	/**
	 * Must run on the UI thread. gameTime is assigned before the dialog is built: 0 for the
	 * opening prompt and 2 after a win. No dialog is shown once back has been pressed.
	 */
	private void showInfo(int time) {
		gameTime = time;

		if (!backToMain) {
			InfoDialogClass dia = new InfoDialogClass(this);
			dia.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dia.setCanceledOnTouchOutside(false);
			dia.show();
		}
	}

	/**
	 * Handler for the place button. Setting turnFinished ends the human's wait loop in gameLoop,
	 * but only if at least one card is in the center.
	 */
	public void cardsPlace(View view) {

		if (currentPlayer == 1 && selected[0] > 0) {
			if (view != null) {
				turnFinished = true;
			}
		} else {
			if (selected[0] == 0) {
				Toast.makeText(this, "No cards selected", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Dialogs cannot be created on the background thread, so the request is posted to the UI
	 * thread.
	 */
	private void showCustomDialog(final int time) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showInfo(time);
			}
		});
	}

	/**
	 * Holds all game logic. doInBackground runs the game, and the publishProgress codes drive the
	 * screen: 0 redraws the hand, 1 the opponent counts, 2 the center and rank label (second
	 * argument "1" means face up), 3 shows the challenge dialog and 4 hides it.
	 */
	class Play extends AsyncTask<String, String, String> {
		Random rand;

		public Play() {
			rand = new Random();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i("within", "Game");
			makeAllCards();
			dealDecks();
			// Draws the newly dealt hands before the opening prompt appears.
			publishProgress("2", "0");
			publishProgress("1");
			publishProgress("0");
			// The starting player becomes whoever holds card 4, one of the Aces, which is rank 1
			// and the first rank demanded.
			if (startPlayer) {
				boolean found = false;
				// The switch falls through from case first up to 9 and stops at the first holder
				// it finds. If none is found, i becomes 1 and the search restarts from player 1.
				// Lists beyond the player count are empty, and first == 0 matches no case, so that
				// pass simply moves on to player 1.
				for (int i = first; found == false; i = 1) {
					switch (i) {
					case 1:
						if (player1.contains(4)) {
							first = 1;
							found = true;
						}
					case 2:
						if (player2.contains(4) && found == false) {
							first = 2;
							found = true;
						}
					case 3:
						if (player3.contains(4) && found == false) {
							first = 3;
							found = true;
						}
					case 4:
						if (player4.contains(4) && found == false) {
							first = 4;
							found = true;
						}
					case 5:
						if (player5.contains(4) && found == false) {
							first = 5;
							found = true;
						}
					case 6:
						if (player6.contains(4) && found == false) {
							first = 6;
							found = true;
						}
					case 7:
						if (player7.contains(4) && found == false) {
							first = 7;
							found = true;
						}
					case 8:
						if (player8.contains(4) && found == false) {
							first = 8;
							found = true;
						}
					case 9:
						if (player9.contains(4) && found == false) {
							first = 9;
							found = true;
						}
						break;
					}
				}
			}
			winner = gameLoop(players, first);

			// After a win, the end dialog is shown, the loop waits for backToMain, and then the
			// interstitial is shown. The task returns only after adClosed is set.
			if (winner != 0) {
				showCustomDialog(2);

				while (backToMain == false) {
					delay(1);
				}

				showInterstitialAd();
				while (adClosed == false) {
					delay(1);
				}
			}

			return (String.valueOf(winner));
		}

		/**
		 * After cancel(true), this runs instead of onPostExecute once doInBackground has returned.
		 */
		@Override
		protected void onCancelled() {
			Game.super.finish();
		}

		@Override
		protected void onPostExecute(String result) {
			// The activity closes only if the ad flow has finished.
			if (adClosed) {
				Game.super.finish();
			}
		}

		/**
		 * Plays turns in ascending order starting at player i and advances reqValue by one after
		 * every turn. It returns only when someone has won or back has been pressed.
		 */
		private int gameLoop(int players, int i) {
			boolean toggle = true;
			boolean firstRound = true;
			reqValue = 1;

			while (toggle == true) {
				if (firstRound) { // Prompt user to start turn
					firstRound = false;
					// The very first turn waits, polling every 10 ms, until gameStarted becomes
					// true.
					showCustomDialog(0);

					while (gameStarted == false) {
						delay(1);
					}
				} else {
					// Every round after the first starts with player 1.
					i = 1;
				}
				for (; i <= players; i++) {
					// Once winner is set, the remaining turns of the round are skipped, and the
					// outer loop stops after that round.
					if (winner == 0 && !backToMain) {
						clearSelected();
						currentPlayer = i;
						turnFinished = false;
						publishProgress("2", "0");
						if (i == 1) {
							boolean playerTurn = true;
							// The human's turn loops until the place button sets turnFinished or
							// back is pressed, redrawing whenever a card moved.
							while (playerTurn) {
								if (backToMain) {
									playerTurn = false;
								}
								if (newCardSelected) {
									publishProgress("0");
									publishProgress("2", "0");
									newCardSelected = false;
								}
								if (turnFinished) {
									playerTurn = false;
								}
							}
							// The placed cards join the pile. selected keeps them so the claim
							// check and the callers' counts can still see them.
							for (int j : selected) {
								if (j > 0) {
									drawPile.add(j);
								}
							}
							publishProgress("2", "0");
							// Each willing computer player is a candidate, and one of them is
							// picked at random to challenge the human.
							ArrayList<Integer> callers = checkBsCalling(player1);
							if (callers.size() != 0) {
								int pos = rand.nextInt(callers.size());
								int caller = callers.get(pos);
								showToast("Player " + String.valueOf(caller)
										+ " called Bullshit");
								checkClaim(caller);
								publishProgress("0");
							}
							// A player wins only if the hand is empty after any challenge, because
							// losing a challenge refills it with the pile.
							if (player1.size() == 0) {
								winner = 1;
							}
						} else {
							play(i);
						}
						if (backToMain) {
							toggle = false;
						}
						// The rank wraps around. For example, after a King (13) the next player
						// must play an Ace (1).
						reqValue++;
						if (reqValue > 13) {
							reqValue = 1;
						}
					}
				}
				if (winner != 0) {
					toggle = false;
				}
			}
			return winner;
		}

		private void play(int player) {
			// Player 1 is not handled here because the human's turn runs inside gameLoop.
			switch (player) {
			case 2:
				makeMove(player2);
				break;
			case 3:
				makeMove(player3);
				break;
			case 4:
				makeMove(player4);
				break;
			case 5:
				makeMove(player5);
				break;
			case 6:
				makeMove(player6);
				break;
			case 7:
				makeMove(player7);
				break;
			case 8:
				makeMove(player8);
				break;
			case 9:
				makeMove(player9);
				break;
			}
		}

		/**
		 * Runs one computer turn. It places every card of the required rank plus some bluff cards,
		 * waits, asks the human whether to challenge, resolves any challenge, and checks for a
		 * win.
		 */
		private void makeMove(ArrayList<Integer> player) {
			clearSelected();
			publishProgress("2", "0");
			int bsNum, j = 0;

			for (int i = 0; i < player.size(); i++) {
				if (getValue(player.get(i)) == reqValue) {
					selected[j] = player.get(i);
					player.remove(i);
					j++;
					// After a removal the next card shifts into index i, so i is stepped back to
					// avoid skipping it.
					i--;
				}
			}
			bsNum = chooseBS(j);
			// Caps the bluff count using the hand that remains after the honest cards left it. For
			// example, with 3 cards left, j = 1 and bsNum = 3, the cap gives 2. A result of 0 or
			// less means no bluff cards are chosen.
			if (j + bsNum >= player.size()) {
				bsNum = player.size() - j;
			}
			if (bsNum > 0) {
				pickBsCards(j, bsNum, reqValue, player);
			}
			publishProgress("2", "0");

			// Copies the chosen cards onto the pile but leaves them in selected for the reveal and
			// the claim check.
			aiPlaceCards();
			publishProgress("1");
			// Three waits of 500 ms give a 1.5 s pause. Setting i to 4 ends the loop at once after
			// back is pressed.
			for (int i = 1; i <= 3; i++) {
				if (backToMain) {
					i = 4;
				} else {
					delay(50);
				}
			}

			if (!backToMain) {
				bullshitSelected = false;

				// Shows the challenge dialog. The fresh listeners only set the two flags that the
				// following wait reads.
				publishProgress("3");
				Button bull = (Button) findViewById(R.id.bull_button);
				Button no = (Button) findViewById(R.id.no_button);
				bull.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bullshitSelected = true;
						bullshit = true;
					}
				});
				no.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bullshitSelected = true;
						bullshit = false;
					}
				});
				// Polls every 10 ms until the human answers or backs out.
				while (bullshitSelected == false && !backToMain) {
					delay(1);
				}
				publishProgress("4");

				int caller = 0, pos;

				if (bullshit) {
					ArrayList<Integer> callers = checkBsCalling(player);
					double prob;
					int size = callers.size();
					// Decides whether the human beat the computer callers. For example, 2 callers
					// give 100 / 3 ≈ 33%, 4 callers give 25%, and 0 callers give 100%. Because
					// nextInt(100) is always below 100, the else branch never runs with an empty
					// list.
					if (size >= 3) {
						prob = 100.0 / size;
					} else if (size != 0) {
						prob = 100.0 / (size + 1);
					} else {
						prob = 100;
					}
					if (rand.nextInt(100) < prob) {
						caller = 1;
						showToast("You called first");
					} else {
						pos = rand.nextInt(callers.size());
						caller = callers.get(pos);
						showToast("Player " + String.valueOf(caller) + " called first");
					}
				} else {
					// The human declined, so a random willing computer player challenges, if there
					// is one.
					ArrayList<Integer> callers = checkBsCalling(player);
					if (callers.size() > 0) {
						pos = rand.nextInt(callers.size());
						caller = callers.get(pos);
						showToast("Player " + String.valueOf(caller)
								+ " called Bullshit");
					}
				}

				// Someone has called BS
				// caller = who called the bs
				// Now check if claim is true

				if (caller != 0) {
					// Reveals the placed cards face up for 1.5 s before the pile changes hands.
					publishProgress("2", "1");
					for (int i = 1; i <= 3; i++) {
						if (backToMain) {
							i = 4;
						} else {
							delay(50);
						}
					}
					checkClaim(caller);
					publishProgress("1");
					// The human's hand changes only if the human is one of the two players
					// involved, so only then is it redrawn.
					if (caller == 1 || currentPlayer == 1) {
						publishProgress("0");
					}
				} else {
					// With no challenge, the cards stay in drawPile and the pile keeps growing
					// until a later challenge.
					clearSelected();
					publishProgress("2", "0");
				}
				if (player.size() == 0) {
					winner = currentPlayer;
				}
				clearSelected();
				publishProgress("2", "0");
			}
		}

		private void showToast(final String text) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Game.this, text, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

		// caller is the player who called Bullshit on the current player
		private void checkClaim(int caller) {
			// A claim holds when every non-empty slot has the required rank. getValue(0) is 0, so
			// empty slots are ignored. For example, with reqValue 5, the slots [17,18,30] have
			// ranks 5, 5 and 8, so the claim is false.
			boolean claim = true;
			for (int i : selected) {
				if (getValue(i) != reqValue) {
					if (getValue(i) != 0) {
						claim = false;
					}
				}
			}
			if (claim) {
				givePile(caller);
			} else {
				givePile(currentPlayer);
			}
			clearSelected();
			publishProgress("2", "0");
		}

		/**
		 * Appends the whole pile to the given player's hand, empties the pile, and refreshes both
		 * the hand and the opponent counts.
		 */
		private void givePile(int player) {
			switch (player) { // the given player gets the pile
			case 1: {
				if (drawPile != null) {
					player1.addAll(drawPile);
				}
			}
				break;
			case 2: {
				if (drawPile != null) {
					player2.addAll(drawPile);
				}
			}
				break;
			case 3: {
				if (drawPile != null) {
					player3.addAll(drawPile);
				}
			}
				break;
			case 4: {
				if (drawPile != null) {
					player4.addAll(drawPile);
				}
			}
				break;
			case 5: {
				if (drawPile != null) {
					player5.addAll(drawPile);
				}
			}
				break;
			case 6: {
				if (drawPile != null) {
					player6.addAll(drawPile);
				}
			}
				break;
			case 7: {
				if (drawPile != null) {
					player7.addAll(drawPile);
				}
			}
				break;
			case 8: {
				if (drawPile != null) {
					player8.addAll(drawPile);
				}
			}
				break;
			case 9: {
				if (drawPile != null) {
					player9.addAll(drawPile);
				}
			}
				break;
			}
			if (drawPile != null) {
				drawPile.clear();
			}
			publishProgress("0");
			publishProgress("1");
		}

		/**
		 * Returns, highest number first, every computer player other than the current one that
		 * decides to challenge. The human is never a candidate because the fall-through ends at
		 * player 2.
		 */
		private ArrayList<Integer> checkBsCalling(ArrayList<Integer> player) {
			ArrayList<Integer> callers = new ArrayList<Integer>();

			switch (players) { // Cases fall through, so every player from the
								// highest one down to player 2 is checked
			case 9:
				if (currentPlayer != 9) {
					if (callingBS(player9, player)) {
						callers.add(9);
					}
				}

			case 8:
				if (currentPlayer != 8) {
					if (callingBS(player8, player)) {
						callers.add(8);
					}
				}

			case 7:
				if (currentPlayer != 7) {
					if (callingBS(player7, player)) {
						callers.add(7);
					}
				}
			case 6:
				if (currentPlayer != 6) {
					if (callingBS(player6, player)) {
						callers.add(6);
					}
				}
			case 5:
				if (currentPlayer != 5) {
					if (callingBS(player5, player)) {
						callers.add(5);
					}
				}
			case 4:
				if (currentPlayer != 4) {
					if (callingBS(player4, player)) {
						callers.add(4);
					}
				}
			case 3:
				if (currentPlayer != 3) {
					if (callingBS(player3, player)) {
						callers.add(3);
					}
				}
				if (currentPlayer != 2) {
					if (callingBS(player2, player)) {
						callers.add(2);
					}
				}
			}
			return callers;
		}

		/**
		 * player is the hand of the possible challenger and current is the hand of the player who
		 * just placed cards. The call chance grows when the claimed count plus the copies the
		 * challenger already holds approach the number of copies that exist.
		 */
		private boolean callingBS(ArrayList<Integer> player,
				ArrayList<Integer> current) {
			boolean calling = false;
			int holding = 0, numDecks = 1;
			int ref = 2, prob;

			if (decks) {
				numDecks = 2;
			}

			int aiSelected = getSelectedSize();

			int value;
			for (int card : player) {
				value = getValue(card);
				if (value == reqValue) {
					holding++;
				}
			}

			// Computes the claimed count plus the held count as a percentage of the copies in the
			// deck, which is 4 per deck. For example, claiming 2 while holding 2 in one deck gives
			// 100, so the base chance is 40%. A result above 100 is an impossible claim and is
			// always called.
			int proportion = ((aiSelected + holding) * 100) / (numDecks * 4);

			if (proportion > 100) {
				calling = true;
			} else if (proportion == 100) {
				ref = 40;
			} else if (proportion > 70) {
				ref = 25;
			} else if (proportion >= 50) {
				ref = 15;
			}

			// Both bonuses apply only when the chance was raised above the base 2%.
			if (players > 5) { // Call more often when there are many players
				if (ref != 2) {
					ref = ref + 5;
				}
			}

			// Adding back the placed cards gives the player's hand size before the turn. For
			// example, 10 + 2 = 12 adds 10 points, so the 40% case becomes 50%, or 55% when more
			// than five players are seated.
			if (current.size() + getSelectedSize() < 15) { // Caller's hand is small
				if (ref != 2) {
					ref = ref + 10;
				}
			}

			prob = rand.nextInt(100);

			if (prob < ref) {
				calling = true;
			}

			return calling;
		}

		/**
		 * Copies the filled slots onto the pile in order and leaves selected untouched.
		 */
		private void aiPlaceCards() {
			int aiSelected = getSelectedSize();
			for (int i = 0; i < aiSelected; i++) {
				if (selected[i] != 0) {
					drawPile.add(selected[i]);
				}
			}
		}

		/**
		 * Fills selected from index j with up to num bluff cards picked at random from the hand.
		 * It holds back cards of the ranks this player will have to play on its next two turns,
		 * and removes the chosen cards from the hand at the end.
		 */
		private void pickBsCards(int j, int num, int reqValue,
				ArrayList<Integer> player) {
			Vector<Integer> step1cards = new Vector<Integer>();
			Vector<Integer> step2cards = new Vector<Integer>();
			Vector<Integer> chosen = new Vector<Integer>();

			step1cards.clear();
			step2cards.clear();
			int position, value;

			// reqValue rises by one per turn, so this player's next turn asks for reqValue +
			// players, wrapped into 1 to 13. For example, with reqValue 11 and 4 players, the next
			// two ranks are 2 and 6.
			int step1 = reqValue + players;
			if (step1 > 13) {
				step1 = step1 - 13;
			}

			int step2 = step1 + players;
			if (step2 > 13) {
				step2 = step2 - 13;
			}

			// Each of the num attempts picks a random position. Repeats and held-back hits waste
			// an attempt, so fewer than num cards may be chosen.
			for (int i = 0; i < num; i++) {
				position = rand.nextInt(player.size());
				value = getValue(player.get(position));

				if (chosen.contains(position) == false && !step1cards.contains(position)
						&& !step2cards.contains(position)) {
					if (value == step1) {
						step1cards.add(position);
					} else if (value == step2) {
						step2cards.add(position);
					} else if (value != reqValue) {
						selected[j] = player.get(position);
						chosen.add(position);
						j++;
					}
				}

				// Only held-back cards are left, so give one of those up
				if (step1cards.size() + step2cards.size() + chosen.size() == player
						.size()) {
					if (chosen.size() < player.size()) {
						position = -1;
						if (step2cards.size() > 0) {
							position = step2cards.firstElement();
							step2cards.removeElementAt(0);
						} else if (step1cards.size() > 0) {
							position = step1cards.firstElement();
							step1cards.removeElementAt(0);
						}
						if (position >= 0) {
							selected[j] = player.get(position);
							chosen.add(position);
							j++;
						}
					}
				}
			}
			// Removing the largest index first keeps the smaller indices valid. removeElement
			// takes the boxed value, so it removes that entry rather than an index.
			int size = chosen.size();
			Collections.sort(chosen);
			for (int i = 0; i < size; i++) {
				position = chosen.lastElement();
				// position is an int, so remove takes the index, not the value.
				player.remove(position);
				chosen.removeElement(position);
			}
			step1cards.clear();
			step2cards.clear();
			chosen.clear();
		}

		/**
		 * Picks the number of bluff cards from the number of honest cards the player holds.
		 * Holding fewer honest cards makes larger bluffs likelier, and holding every copy gives 0.
		 */
		private int chooseBS(int numVal) {
			int bsCards = 0;

			if (decks) {
				switch (numVal) {
				case 0:
					bsCards = probabilityBSer(100, 50, 20, 5);
					break;
				case 1:
					bsCards = probabilityBSer(50, 30, 15, 5);
					break;
				case 2:
					bsCards = probabilityBSer(40, 25, 15, 5);
					break;
				case 3:
					bsCards = probabilityBSer(30, 20, 10, 2);
					break;
				case 4:
					bsCards = probabilityBSer(25, 10, 5, 1);
					break;
				case 5:
					bsCards = probabilityBSer(15, 5, 1, 0);
					break;
				case 6:
					bsCards = probabilityBSer(5, 1, 0, 0);
					break;
				case 7:
					bsCards = probabilityBSer(1, 0, 0, 0);
					break;
				case 8:
					break;
				}
			} else {
				switch (numVal) {
				case 0:
					// Here the first chance is 100, so the helper returns 1 to 3, and after adding
					// 1 the result is 2 (75%), 3 (23.75%) or 4 (1.25%).
					bsCards = probabilityBSer(100, 25, 5, 0);
					bsCards = bsCards + 1;
					break;
				case 1:
					bsCards = probabilityBSer(40, 10, 1, 0);
					break;
				case 2:
					bsCards = probabilityBSer(25, 1, 0, 0);
					break;
				case 3:
					bsCards = probabilityBSer(1, 0, 0, 0);
					break;
				case 4:
					break;
				}
			}
			return bsCards;
		}

		/**
		 * Each extra card is counted only if the previous check passed. For example, (40, 10, 1,
		 * 0) gives 0 cards 60% of the time, 1 card 36%, 2 cards 3.96% and 3 cards 0.04%.
		 */
		private int probabilityBSer(int chance1, int chance2, int chance3,
				int chance4) {
			int probability, bs = 0;

			probability = rand.nextInt(100);
			if (probability < chance1) {
				bs++;
				probability = rand.nextInt(100);
				if (probability < chance2) {
					bs++;
					probability = rand.nextInt(100);
					if (probability < chance3) {
						bs++;
						probability = rand.nextInt(100);
						if (probability < chance4) {
							bs++;
						}
					}
				}
			}
			return bs;
		}

		/**
		 * Waits delay × 10 ms. The method is synchronized because wait needs the monitor. An
		 * interrupt from cancel(true) is only logged, and the callers' loops then see backToMain.
		 */
		private synchronized void delay(int delay) {
			try {
				wait(delay * 10);
			} catch (InterruptedException e) {
				Log.i("EXCEPTION", "delay");
			}
		}

		@Override
		protected synchronized void onProgressUpdate(String... text) {
			String viewName;
			int viewID, i, update = Integer.valueOf(text[0]);
			/*
			 * text[0] selects the update; for update 2, text[1] is "1" to show
			 * the center cards face up
			 */
			LinearLayout dialog = (LinearLayout) findViewById(R.id.dialog_question);

			switch (update) {
			case 0: // player1
				// Sorting by number also groups equal ranks together, because rank is ceil(card /
				// 4).
				Collections.sort(player1);
				for (i = 0; i < player1.size(); i++) {
					viewName = "card" + (i + 1);
					String cardName = "card" + String.valueOf(player1.get(i));
					viewID = getResources().getIdentifier(viewName, "id",
							getPackageName());
					int cardID = getResources().getIdentifier(cardName,
							"drawable", getPackageName());

					ImageView card = (ImageView) findViewById(viewID);
					if (card != null) {
						card.setImageResource(cardID);
						card.setTag(String.valueOf(player1.get(i)));
					}

				}
				// Blanks the two views after the last card and tags them "0", so a tap on them is
				// ignored by cardSelected.
				for (i = player1.size(); i < player1.size() + 2; i++) {
					viewName = "card" + (i + 1);
					viewID = getResources().getIdentifier(viewName, "id",
							getPackageName());
					ImageView card = (ImageView) findViewById(viewID);
					if (card != null) {
						card.setImageDrawable(null);
						card.setTag("0");
					}
				}
				break;
			case 1: // opponents

				if (opponents == 5) {
					Space leftSpace = (Space) findViewById(R.id.left_side_space);
					Space rightSpace = (Space) findViewById(R.id.right_side_space);

					if (leftSpace != null && rightSpace != null) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftSpace
								.getLayoutParams();
						params.weight = 0;
						leftSpace.setLayoutParams(params);

						params = (LinearLayout.LayoutParams) rightSpace
								.getLayoutParams();
						params.weight = 0;
						rightSpace.setLayoutParams(params);
					}
				}

				// Cases fall through so that larger tables also show the
				// opponents of the smaller ones
				switch (opponents) {
				case 2: {
					ImageView four = (ImageView) findViewById(R.id.play4);

					ImageView seven = (ImageView) findViewById(R.id.play7);

					if (four != null && seven != null) {
						four.setImageResource(R.drawable.card_back);
						seven.setImageResource(R.drawable.card_back);
					}

					populate2();
					return;
				}
				// Three opponents use only the shared slots 3, 5 and 8 below.
				case 3:
					break;
				case 8: {
					ImageView six = (ImageView) findViewById(R.id.play6);

					if (six != null) {
						six.setImageResource(R.drawable.card_back);
					}

					populate8();
				}
				case 7: {
					ImageView four = (ImageView) findViewById(R.id.play4);

					ImageView seven = (ImageView) findViewById(R.id.play7);

					FrameLayout toggleFrame = (FrameLayout) findViewById(R.id.toggle_frame);

					if (four != null && seven != null) {
						four.setImageResource(R.drawable.card_back);
						seven.setImageResource(R.drawable.card_back);
					}

					if (opponents == 7) {
						populate7();

						if (toggleFrame != null) {
							toggleFrame.setVisibility(View.GONE);
						}
					}
				}
				case 6:
					if (opponents == 6) {
						ImageView six = (ImageView) findViewById(R.id.play6);

						if (six != null) {
							six.setImageResource(R.drawable.card_back);
						}

						populate6();
					}
				case 5: {
					ImageView two = (ImageView) findViewById(R.id.play2);

					ImageView nine = (ImageView) findViewById(R.id.play9);

					FrameLayout toggleFrame = (FrameLayout) findViewById(R.id.toggle_frame);

					if (two != null && nine != null) {
						two.setImageResource(R.drawable.card_back);
						nine.setImageResource(R.drawable.card_back);
					}

					if (opponents == 5) {
						populate5();

						if (toggleFrame != null) {
							toggleFrame.setVisibility(View.GONE);
						}
					}
				}
				case 4:
					if (opponents == 4) {
						ImageView six = (ImageView) findViewById(R.id.play6);

						if (six != null) {
							six.setImageResource(R.drawable.card_back);
						}

						populate4();
					}
					break;
				default:
					return;
				}

				ImageView three = (ImageView) findViewById(R.id.play3);

				ImageView five = (ImageView) findViewById(R.id.play5);

				ImageView eight = (ImageView) findViewById(R.id.play8);

				if (three != null && five != null && eight != null) {
					three.setImageResource(R.drawable.card_back);
					five.setImageResource(R.drawable.card_back);
					eight.setImageResource(R.drawable.card_back);
				}

				if (opponents == 3) {
					populate3();

					FrameLayout toggleFrame = (FrameLayout) findViewById(R.id.toggle_frame);

					if (toggleFrame != null) {
						toggleFrame.setVisibility(View.GONE);
					}
				}

				break;
			case 2: // The drop off cards
				// Converts the rank to its label, for example 12 becomes "Q".
				String cardVal = String.valueOf(reqValue);
				if (reqValue == 11) {
					cardVal = "J";
				} else if (reqValue == 12) {
					cardVal = "Q";
				} else if (reqValue == 13) {
					cardVal = "K";
				} else if (reqValue == 1) {
					cardVal = "A";
				}
				String cardInd = "Card Value: " + cardVal;
				TextView textV = (TextView) findViewById(R.id.card_indicator);
				if (textV != null) {
					textV.setText(cardInd);
				}

				// Face up during the human's turn, or when a challenge reveal passes "1".
				if (currentPlayer == 1 || text[1].equals("1")) { // Show the
																	// selected
																	// cards
																	// face up
					selectedSize = getSelectedSize();
					for (i = 0; i < 8; i++) {
						viewName = "center" + (i + 1);
						String cardName = "card" + selected[i];
						viewID = getResources().getIdentifier(viewName, "id",
								getPackageName());
						int cardID = getResources().getIdentifier(cardName,
								"drawable", getPackageName());

						ImageView card = (ImageView) findViewById(viewID);
						if (card != null) {
							// The slot at index selectedSize is also made visible with tag "0".
							// For example, 2 placed cards make center1 to center3 visible, with
							// center3 holding slot value 0.
							if (i <= selectedSize) {
								card.setImageResource(cardID);
								card.setVisibility(View.VISIBLE);
								card.setTag(String.valueOf(selected[i]));
							} else {
								card.setImageDrawable(null);
								card.setVisibility(View.GONE);
								card.setTag("0");
							}
						}
					}
				} else {
					selectedSize = getSelectedSize();
					// Face down, exactly selectedSize backs are shown. Every tag is "0" so taps
					// cannot take cards back.
					for (i = 1; i <= 8; i++) {
						viewName = "center" + i;

						viewID = getResources().getIdentifier(viewName, "id",
								getPackageName());

						ImageView card = (ImageView) findViewById(viewID);
						if (card != null) {
							if (i <= selectedSize) {
								card.setImageResource(R.drawable.card_back);
								card.setVisibility(View.VISIBLE);
							} else {
								card.setVisibility(View.GONE);
								card.setImageDrawable(null);
							}
							card.setTag("0");
						}
					}
				}

				adjustViewHeight();
				break;
			case 3: // Bullshit call
				// Builds the claim from selectedSize, so it relies on an earlier code 2 having run
				// after the cards were chosen, as makeMove does. For example, the text reads
				// "Claim: 3 cards, value Queen".
				diaVisible = true;
				String text_main = "Call Bullshit on Player " + currentPlayer
						+ "?";
				String text_details = "Claim: " + selectedSize;
				if (selectedSize > 1) {
					text_details = text_details + " cards,";
				} else {
					text_details = text_details + " card,";
				}
				text_details = text_details + " value ";
				String req = String.valueOf(reqValue);
				switch (reqValue) {
				case 1:
					req = "Ace";
					break;
				case 11:
					req = "Jack";
					break;
				case 12:
					req = "Queen";
					break;
				case 13:
					req = "King";
					break;
				}
				text_details = text_details + req;
				TextView message = (TextView) findViewById(R.id.start_text);
				message.setText(text_main);
				TextView details = (TextView) findViewById(R.id.details);
				details.setText(text_details);
				dialog.setVisibility(View.VISIBLE);
				break;

			case 4:
				// Hides the dialog and clears diaVisible so a rotation does not reopen it.
				diaVisible = false;
				dialog.setVisibility(View.GONE);
				break;
			}
		}

		private int getSelectedSize() {
			int size = 8;
			for (int i = 0; i < 8; i++) { // size is the index of the first
											// empty slot
				if (size == 8) {
					if (selected[i] == 0) {
						// For example, [9,10,0,...] gives 2, and a full array gives 8. This relies
						// on the slots having no gaps.
						size = i;
					}
				}
			}
			return size;
		}

		/**
		 * Shuffles by drawing random numbers and rejecting repeats until every number from 1 to
		 * totalCards has been drawn. Numbers above 52 come from the second deck and are stored
		 * minus 52, so with two decks each card appears twice.
		 */
		private void makeAllCards() {
			int i = 0, card;
			ArrayList<Integer> allCards = new ArrayList<Integer>();
			if (decks) {
				totalCards = 104;
			} else {
				totalCards = 52;
			}
			while (i < totalCards) {
				card = rand.nextInt(totalCards) + 1;

				if (!allCards.contains(card)) {
					allCards.add(card);
					if (card > 52) {
						drawPile.add(card - 52);
					} else {
						drawPile.add(card);
					}
					i++;
				}
			}
			allCards.clear();
		}

		/**
		 * Deals the whole pile one card at a time. The first pass starts at a random player from 1
		 * to players − 1 and works down to player 1, and later passes start at the highest player.
		 * For example, with 4 players and dealer 2, players 2 and 1 get a card, twelve full passes
		 * follow, and the last two cards go to players 4 and 3, leaving everyone 13 cards and
		 * first = 3.
		 */
		private void dealDecks() {
			int dealer = rand.nextInt(players - 1) + 1;
			// The first pass starts at a random player; every later pass
			// starts at the highest player and falls through down to player 1

			first = 0;
			while (drawPile.size() != 0) {
				if (drawPile.size() != totalCards) {
					dealer = players;
				}
				switch (dealer) {
				case 9:
					player9.add(drawPile.get(0));
					drawPile.remove(0);
					first = 9;
					if (drawPile.size() == 0) {
						break;
					}
				case 8:
					player8.add(drawPile.get(0));
					drawPile.remove(0);
					first = 8;
					if (drawPile.size() == 0) {
						break;
					}
				case 7:
					player7.add(drawPile.get(0));
					drawPile.remove(0);
					first = 7;
					if (drawPile.size() == 0) {
						break;
					}
				case 6:
					player6.add(drawPile.get(0));
					drawPile.remove(0);
					first = 6;
					if (drawPile.size() == 0) {
						break;
					}
				case 5:
					player5.add(drawPile.get(0));
					drawPile.remove(0);
					// Cases 5 and 4 set first only while it is still 0, so mid-pass it keeps the
					// value from the last case that wrote it.
					if (first == 0) {
						first = 5;
					}
					if (drawPile.size() == 0) {
						break;
					}
				case 4:
					player4.add(drawPile.get(0));
					drawPile.remove(0);
					if (first == 0) {
						first = 4;
					}
					if (drawPile.size() == 0) {
						break;
					}
				case 3:
					player3.add(drawPile.get(0));
					drawPile.remove(0);
					first = 3;
					if (drawPile.size() == 0) {
						break;
					}
				case 2:
					player2.add(drawPile.get(0));
					drawPile.remove(0);
					first = 2;
					if (drawPile.size() == 0) {
						break;
					}
				default:
					player1.add(drawPile.get(0));
					drawPile.remove(0);
					first = 1;
				}
			}
		}

		private int getValue(int card) {
			// Maps cards 1 to 4 to 1 (Ace) and cards 49 to 52 to 13 (King). An empty slot, 0, maps
			// to 0.
			return (int) Math.ceil(card / 4.0);
		}

		private void clearSelected() {
			// Clears all eight slots whatever the deck count.
			for (int i = 0; i < 8; i++) {
				selected[i] = 0;
			}
		}

		private void populate8() {
			// Show amount of cards in opponents' hands
			TextView two = (TextView) findViewById(R.id.play2text);
			// The text views are named by layout slot, and all eight slots show players 2 to 9 in
			// order.
			TextView three = (TextView) findViewById(R.id.play3text);
			TextView four = (TextView) findViewById(R.id.play4text);
			TextView five = (TextView) findViewById(R.id.play5text);
			TextView six = (TextView) findViewById(R.id.play6text);
			TextView seven = (TextView) findViewById(R.id.play7text);
			TextView eight = (TextView) findViewById(R.id.play8text);
			TextView nine = (TextView) findViewById(R.id.play9text);
			if (two != null && three != null && four != null && five != null
					&& six != null && seven != null && eight != null
					&& nine != null) {
				two.setText(String.valueOf(player2.size()));
				three.setText(String.valueOf(player3.size()));
				four.setText(String.valueOf(player4.size()));
				five.setText(String.valueOf(player5.size()));
				six.setText(String.valueOf(player6.size()));
				seven.setText(String.valueOf(player7.size()));
				eight.setText(String.valueOf(player8.size()));
				nine.setText(String.valueOf(player9.size()));
			}
		}

		private void populate7() {
			TextView two = (TextView) findViewById(R.id.play2text);
			TextView three = (TextView) findViewById(R.id.play3text);
			TextView four = (TextView) findViewById(R.id.play4text);
			TextView five = (TextView) findViewById(R.id.play5text);
			TextView seven = (TextView) findViewById(R.id.play7text);
			TextView eight = (TextView) findViewById(R.id.play8text);
			TextView nine = (TextView) findViewById(R.id.play9text);
			if (two != null && three != null && four != null && five != null
					&& seven != null && eight != null && nine != null) {
				two.setText(String.valueOf(player2.size()));
				three.setText(String.valueOf(player3.size()));
				four.setText(String.valueOf(player4.size()));
				five.setText(String.valueOf(player5.size()));
				// With 7 opponents, slot 6 is unused, so slots 7, 8 and 9 show players 6, 7 and 8.
				seven.setText(String.valueOf(player6.size()));
				eight.setText(String.valueOf(player7.size()));
				nine.setText(String.valueOf(player8.size()));
			}
		}

		private void populate6() {
			TextView two = (TextView) findViewById(R.id.play2text);
			TextView three = (TextView) findViewById(R.id.play3text);
			TextView five = (TextView) findViewById(R.id.play5text);
			TextView six = (TextView) findViewById(R.id.play6text);
			TextView eight = (TextView) findViewById(R.id.play8text);
			TextView nine = (TextView) findViewById(R.id.play9text);
			if (two != null && three != null && five != null && six != null
					&& eight != null && nine != null) {
				two.setText(String.valueOf(player2.size()));
				three.setText(String.valueOf(player3.size()));
				// Slots 2, 3, 5, 6, 8 and 9 show players 2 to 7 in order.
				five.setText(String.valueOf(player4.size()));
				six.setText(String.valueOf(player5.size()));
				eight.setText(String.valueOf(player6.size()));
				nine.setText(String.valueOf(player7.size()));
			}
		}

		private void populate5() {
			TextView two = (TextView) findViewById(R.id.play2text);
			TextView three = (TextView) findViewById(R.id.play3text);
			TextView five = (TextView) findViewById(R.id.play5text);
			TextView eight = (TextView) findViewById(R.id.play8text);
			TextView nine = (TextView) findViewById(R.id.play9text);
			if (two != null && three != null && five != null && eight != null
					&& nine != null) {
				two.setText(String.valueOf(player2.size()));
				three.setText(String.valueOf(player3.size()));
				// Slots 2, 3, 5, 8 and 9 show players 2 to 6 in order.
				five.setText(String.valueOf(player4.size()));
				eight.setText(String.valueOf(player5.size()));
				nine.setText(String.valueOf(player6.size()));
			}
		}

		private void populate4() {
			TextView three = (TextView) findViewById(R.id.play3text);
			TextView five = (TextView) findViewById(R.id.play5text);
			TextView six = (TextView) findViewById(R.id.play6text);
			TextView eight = (TextView) findViewById(R.id.play8text);
			if (three != null && five != null && six != null && eight != null) {
				// Slots 3, 5, 6 and 8 show players 2 to 5.
				three.setText(String.valueOf(player2.size()));
				five.setText(String.valueOf(player3.size()));
				six.setText(String.valueOf(player4.size()));
				eight.setText(String.valueOf(player5.size()));
			}
		}

		private void populate3() {
			TextView three = (TextView) findViewById(R.id.play3text);
			TextView five = (TextView) findViewById(R.id.play5text);
			TextView eight = (TextView) findViewById(R.id.play8text);
			if (three != null && five != null && eight != null) {
				// Slots 3, 5 and 8 show players 2, 3 and 4.
				three.setText(String.valueOf(player2.size()));
				five.setText(String.valueOf(player3.size()));
				eight.setText(String.valueOf(player4.size()));
			}
		}

		private void populate2() {
			TextView four = (TextView) findViewById(R.id.play4text);
			TextView seven = (TextView) findViewById(R.id.play7text);
			if (four != null && seven != null) {
				// Slots 4 and 7 show players 2 and 3.
				four.setText(String.valueOf(player2.size()));
				seven.setText(String.valueOf(player3.size()));
			}
		}

		/**
		 * Runs on the UI thread, and the background thread waits on adClosed until this flow ends.
		 */
		public synchronized void showInterstitialAd() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else { // Ad was not loaded, so there is nothing to wait
								// for: count it as closed so the game ends
						adClosed = true;
					}

					// The listener is attached after show is requested. When the ad is dismissed,
					// it releases the background wait.
					mInterstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							adClosed = true;
						}
					});
				}
			});

		}
	}
}
