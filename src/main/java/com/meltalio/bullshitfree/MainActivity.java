/*
 * Keeps the table choices in the shared preferences named Game.SETTINGS. onCreate loads them into
 * the spinner and two check boxes, and startGame writes them back before opening Game, which reads
 * the same file.
 */
package com.meltalio.bullshitfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

/** The main screen: chooses the table that Game reads from Game.SETTINGS and starts it. */
public class MainActivity extends AppCompatActivity {

	// The opponents spinner lists 2 to 8, so its position is the count less 2.
	static final int FEWEST_OPPONENTS = 2;

	Spinner opponents;
	CheckBox decks, startPlayer;
	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		opponents = (Spinner) findViewById(R.id.opponents);
		decks = (CheckBox) findViewById(R.id.decks);
		startPlayer = (CheckBox) findViewById(R.id.start_player);

		settings = getSharedPreferences(Game.SETTINGS, Context.MODE_PRIVATE);
		// With no stored value the count is 3, which is position 1; a stored 8 selects position 6.
		opponents.setSelection(settings.getInt("opponents", 3) - FEWEST_OPPONENTS);
		decks.setChecked(settings.getBoolean("decks", false));
		startPlayer.setChecked(settings.getBoolean("startPlayer", true));
	}

	public void startGame(View view) {
		// The choices are saved before the Game screen starts so it deals from them; a spinner
		// position of 0 is stored as 2 opponents.
		settings.edit()
				.putInt("opponents", opponents.getSelectedItemPosition() + FEWEST_OPPONENTS)
				.putBoolean("decks", decks.isChecked())
				.putBoolean("startPlayer", startPlayer.isChecked()).apply();
		startActivity(new Intent(this, Game.class));
	}
}
