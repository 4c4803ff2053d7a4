package com.meltalio.bullshitfree;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

/**
 * The info dialog of the game screen. Game.gameTime 0 tells who opens and its button lets play
 * begin; 2 tells who won and its button leaves the game. It closes only through its button.
 */
public class InfoDialogClass extends Dialog implements OnClickListener {

	public InfoDialogClass(Activity activity) {
		super(activity);
		// Back and outside taps cannot close the dialog, so Game.gameStarted or Game.backToMain is
		// set only through the button.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android throws when a window feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_info);

		String text;
		if (Game.gameTime == 0) {
			text = Game.first == 1 ? "You start" : "Player " + Game.first + " starts";
		} else {
			text = Game.winner == 1 ? "You won!" : "Player " + Game.winner + " won";
		}
		TextView message = (TextView) findViewById(R.id.info_text);
		message.setText(text);
		findViewById(R.id.info_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (Game.gameTime == 0) {
			Game.gameStarted = true;
		} else {
			Game.backToMain = true;
		}
		dismiss();
	}
}
