/*
 * Shows a law's text from the "texto" extra in a scrollable view, coloring matches of the first
 * search term red and of the second blue, ignoring case. The user can then type a word and press a
 * button to mark each of its matches green and bold on top of the existing colors; the keyboard is
 * then hidden. voltar closes the screen.
 */
package com.brilavel.legal;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class tela2 extends Activity {
	private TextView output;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tela2);

		// Obter uma referência para a saída de texto
		output = (TextView) findViewById(R.id.saida_texto);
		output.setMovementMethod(new ScrollingMovementMethod());
		String t = getIntent().getStringExtra("texto");
		String t1 = getIntent().getStringExtra("t1");
		String t2 = getIntent().getStringExtra("t2");
		getIntent().getStringExtra("t3");
		Spannable WordtoSpan = new SpannableString(t);


		// The blue search for t2 runs again after each red match and starts just past it. For text
		// "bb aa bb", with t1 "aa" and t2 "bb", only the second "bb" turns blue; if t1 has no
		// match, t2 gets no color. Terms shorter than two characters are skipped.
		if (t1.length() > 1 ) { 
			int indexOff = 0;
			// Both strings are lowercased for matching, and indexOff moves past each match, so
			// matches never overlap.
			while( (indexOff = t.toLowerCase().indexOf(t1.toLowerCase(),indexOff)) >=0) {
				indexOff += t1.length();
				WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), indexOff-t1.length(), indexOff, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				if (t2.length() > 1 ) { 
					int indexOff2 = indexOff;
					while( (indexOff2 = t.toLowerCase().indexOf(t2.toLowerCase(),indexOff2)) >=0) {
						indexOff2 += t2.length();
						WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), indexOff2-t2.length(), indexOff2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
					}
				}
			}
		} else {
			if (t2.length() > 1 ) { 
				int indexOff = 0;
				while( (indexOff = t.toLowerCase().indexOf(t2.toLowerCase(),indexOff)) >=0) {
					indexOff += t2.length();
					WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), indexOff-t2.length(), indexOff, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				}
			}
		}
			
			output.setText(WordtoSpan);
		
	//PESQUISAR O TEXTO INFORMADO PELO USUÁRIO NO TEXTO DA LEI
	Button btBuscar2= (Button) findViewById(R.id.busca2);
		btBuscar2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				EditText tbusca = ((EditText)findViewById(R.id.textb));
				String tb = output.getText().toString();
				// The copy keeps the spans already shown, so the red, blue and earlier green marks
				// stay in place.
				Spannable WordtoSpan = new SpannableString(output.getText());

				
				// Unlike the initial highlights, one-character search words are accepted here.
				if (output.length() > 1 && tbusca.length() > 0) {
					
					int indexOfg = 0;
					while( (indexOfg = tb.toLowerCase().indexOf(tbusca.getText().toString().toLowerCase(),indexOfg)) >=0) {
						indexOfg += tbusca.length();
						WordtoSpan.setSpan(new ForegroundColorSpan(Color.GREEN), indexOfg-tbusca.length(), indexOfg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
						WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), indexOfg-tbusca.length(), indexOfg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
					}

				}
					
				output.setText(WordtoSpan);
					
				 //Forçar teclado ocultar 
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      			INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}

		});
		

	}
	/**
	 * Finishes this activity and returns to the search list.
	 */
	public void voltar (View view) {
		finish();
	}

}
