/*
 * Shows the about screen from the activity_sobre layout; it keeps a reference to saida_texto but
 * sets nothing on it.
 */
package com.brilavel.legal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class sobre extends Activity {
	private TextView output2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sobre);

		// Pegar uma referencia a saida
		output2 = (TextView) findViewById(R.id.saida_texto);

	}

}
