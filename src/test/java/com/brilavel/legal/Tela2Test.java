/*
 * Tests for tela2, the screen started when a row of the main list is tapped. open runs a search
 * with the main screen helpers, clicks a row and builds tela2 from the intent that click started.
 * The tests then inspect the Spanned text in saida_texto: the law text and link, the colour spans
 * on each search term, the green and bold spans added by busca2 with textb, and finishing on
 * voltar. colours finds each occurrence of a term and lists the colours of the spans that cover
 * exactly that occurrence.
 */
package com.brilavel.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tela2Test {

	/** Searches on the main screen, taps a row of the list and opens the tela2 it starts. */
	static tela2 open(String t1, String t2, int position) {
		MainActivity main = MainActivityTest.start();
		ListView list = MainActivityTest.search(main, t1, t2, 0);
		// getChildAt needs the row to be laid out, so position must be one of the visible rows.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		Intent next = shadowOf(main).getNextStartedActivity();
		// Building tela2 from the started intent gives it the same extras the main screen put
		// there.
		return Robolectric.buildActivity(tela2.class, next).setup().get();
	}

	static Spanned text(tela2 screen) {
		return (Spanned) ((TextView) screen.findViewById(R.id.saida_texto)).getText();
	}

	/** Colours of the spans that start at each match of term, in the order they were set. */
	static List<List<Integer>> colours(Spanned text, String term) {
		List<List<Integer>> out = new ArrayList<List<Integer>>();
		// Both the text and the term must be lower case to match, so callers pass the term in
		// lower case; the next search starts after the previous match, so overlapping matches are
		// skipped.
		String lower = text.toString().toLowerCase();
		for (int i = lower.indexOf(term); i >= 0; i = lower.indexOf(term, i + term.length())) {
			List<Integer> at = new ArrayList<Integer>();
			for (ForegroundColorSpan span : text.getSpans(i, i + term.length(), ForegroundColorSpan.class)) {
				// Only spans that start and end exactly at the match are counted, so an occurrence
				// with no such span yields an empty list.
				if (text.getSpanStart(span) == i && text.getSpanEnd(span) == i + term.length()) {
					at.add(span.getForegroundColor());
				}
			}
			out.add(at);
		}
		return out;
	}

	@Test
	public void tappedLawShowsTextAndLinkWithRedAndBlueTerms() {
		// Row 1 is law 8.078: its first "consumidor" comes before the first "direitos".
		Spanned text = text(open("direitos", "consumidor", 1));
		assertTrue(text.toString().startsWith("Esta lei estabelece normas de proteção e defesa do consumidor"));
		assertTrue(text.toString().contains("\n\nhttps://www.planalto.gov.br/ccivil_03/leis/l8078compilado.htm"));
		assertEquals(List.of(List.of(Color.RED)), colours(text, "direitos"));
		// Of the three occurrences of "consumidor", only the third has a span of its own, a blue
		// one.
		assertEquals(List.of(List.of(), List.of(), List.of(Color.BLUE)), colours(text, "consumidor"));
	}

	@Test
	public void tappedLawWhoseIdxHasLettersShowsItsText() {
		// start copies the database first, so the inserted row with a non-numeric idx is added to
		// the copy that the search then reads.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivityTest.start()
				.getDatabasePath("BDlegal.s3db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO legislacao VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] { "del5452", "5.452", "1943",
				"Decreto-Lei", "Consolidação das Leis do Trabalho", "Aprova a Consolidação das Leis do Trabalho.", "link" });
		db.close();
		// The expected text is the law text, a blank line, the link and a final newline.
		assertEquals("Aprova a Consolidação das Leis do Trabalho.\n\nlink\n", text(open("trabalho", "", 0)).toString());
	}

	@Test
	public void oneCharacterTermIsNotColouredAndTheOtherTermIsBlue() {
		Spanned text = text(open("a", "direitos", 0));
		assertEquals(List.of(List.of(Color.BLUE), List.of(Color.BLUE)), colours(text, "direitos"));
		// Every colour span in the text is blue, so the one-letter term "a" gets no colour span at
		// all.
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			assertEquals(Color.BLUE, span.getForegroundColor());
		}
	}

	@Test
	public void searchInTextMarksEachMatchGreenAndBoldOverEarlierColours() {
		tela2 screen = open("direitos", "consumidor", 0);
		EditText textb = (EditText) screen.findViewById(R.id.textb);
		Spanned before = text(screen);
		int colouredBefore = before.getSpans(0, before.length(), ForegroundColorSpan.class).length;
		// Pressing busca2 with textb still empty must add neither colour nor style spans.
		screen.findViewById(R.id.busca2).performClick();
		Spanned same = text(screen);
		assertEquals(colouredBefore, same.getSpans(0, same.length(), ForegroundColorSpan.class).length);
		assertEquals(0, same.getSpans(0, same.length(), StyleSpan.class).length);

		// The upper-case query still marks the lower-case text, so the busca2 search ignores case.
		textb.setText("DIREITOS");
		screen.findViewById(R.id.busca2).performClick();
		Spanned text = text(screen);
		// Each "direitos" keeps its earlier red span, and a green one is added after it.
		assertEquals(List.of(List.of(Color.RED, Color.GREEN), List.of(Color.RED, Color.GREEN)), colours(text, "direitos"));
		int at = text.toString().indexOf("direitos");
		// 8 is the length of "direitos", so this range covers exactly the first match.
		StyleSpan[] bold = text.getSpans(at, at + 8, StyleSpan.class);
		assertEquals(1, bold.length);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
	}

	@Test
	public void voltarFinishesTheLawScreen() {
		tela2 screen = open("direitos", "", 0);
		MainActivityTest.press(screen, screen.getString(R.string.voltar));
		assertTrue(screen.isFinishing());
	}
}
