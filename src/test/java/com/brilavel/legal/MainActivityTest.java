/*
 * Robolectric tests that drive MainActivity through its own views and check what the search puts
 * in the list, the count label and the stored database file. start launches the activity, search
 * fills both term fields, picks the spinner join and presses btBuscar, then returns the list.
 * press clicks a view found by its label, and storedVersion reads the version of a database file.
 * Tela2Test reuses start, search and press, so changing their behaviour affects both classes. The
 * expected rows and counts assume the stored BDlegal.s3db holds five laws at version 21.
 */
package com.brilavel.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the app the way the launcher does. */
	static MainActivity start() {
		// Resolving the launch intent from the package manager starts the activity with the intent
		// the launcher would send, and setup runs it through create, start and resume.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brilavel.legal");
		return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Types the terms, picks the join and presses btBuscar; returns the list as laid out. */
	static ListView search(MainActivity main, String t1, String t2, int join) {
		((EditText) main.findViewById(R.id.text1)).setText(t1);
		((EditText) main.findViewById(R.id.text2)).setText(t2);
		((Spinner) main.findViewById(R.id.spinner)).setSelection(join);
		main.findViewById(R.id.btBuscar).performClick();
		// The click may only post work to the main looper, so idling it lets that work finish
		// before the adapter and the count label are read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(android.R.id.list);
	}

	/**
	 * findViewsWithText matches any view whose text contains the label, ignoring case, and the
	 * first match is clicked; if nothing matches, get(0) throws IndexOutOfBoundsException.
	 */
	static void press(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static int storedVersion(File file) {
		// The file is opened read-only, so checking the version cannot change it, and it is closed
		// before returning so the activity can open it again.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		int version = db.getVersion();
		db.close();
		return version;
	}

	static String row(ListView list, int position) {
		// This compares the adapter item's toString, not the text drawn in the row view.
		return list.getAdapter().getItem(position).toString();
	}

	@Test
	public void startOpensMainScreenWithDatabaseCopied() {
		MainActivity main = start();
		for (int id : new int[] { R.id.btBuscar, R.id.tituloAPP, R.id.num_texto, R.id.text1,
				R.id.text2, R.id.spinner, android.R.id.list }) {
			assertTrue(main.findViewById(id).isShown());
		}
		// The copy made at start must carry version 21, the value the upgrade test below also
		// expects.
		assertEquals(21, storedVersion(main.getDatabasePath("BDlegal.s3db")));
	}

	@Test
	public void searchWithAndListsMatchesNewestFirstAndTrimsFields() {
		MainActivity main = start();
		// Join 0 requires both terms; the padding in the terms checks that the fields are trimmed,
		// so "direitos  " is expected to read back as "direitos".
		ListView list = search(main, "direitos  ", "consumidor ", 0);
		assertEquals(2, list.getAdapter().getCount());
		// Newest first: the 2018 law comes before the 1990 one.
		assertEquals("13709> - 13.709/2018 - Lei\n(Lei Geral de Proteção de Dados Pessoais)", row(list, 0));
		assertEquals("8078> - 8.078/1990 - Lei\n(Código de Defesa do Consumidor)", row(list, 1));
		assertEquals("Registros encontrados na busca: 2",
				((TextView) main.findViewById(R.id.num_texto)).getText().toString());
		assertEquals("direitos", ((EditText) main.findViewById(R.id.text1)).getText().toString());
		assertEquals("consumidor", ((EditText) main.findViewById(R.id.text2)).getText().toString());
		// A child count of at least 2 shows the rows were actually laid out, not only held by the
		// adapter.
		assertTrue(list.getChildCount() >= 2);
	}

	@Test
	public void searchWithOrListsLawsMatchingEitherTerm() {
		// Join 1 lists laws matching either term.
		ListView list = search(start(), "nascituro", "veículos", 1);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(list, 0).startsWith("10406> "));
		assertTrue(row(list, 1).startsWith("9503> "));
	}

	@Test
	public void searchWithEmptyFieldsListsEveryLaw() {
		// With both terms empty, every one of the five stored laws is listed.
		ListView list = search(start(), "", "", 0);
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void fecharFinishesTheApp() {
		MainActivity main = start();
		press(main, main.getString(R.string.fechar));
		assertTrue(main.isFinishing());
	}

	@Test
	public void sobreShowsTheAboutText() {
		MainActivity main = start();
		press(main, main.getString(R.string.sobre));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(sobre.class.getName(), next.getComponent().getClassName());
		sobre about = Robolectric.buildActivity(sobre.class, next).setup().get();
		TextView text = (TextView) about.findViewById(R.id.saida_texto);
		assertEquals(about.getString(R.string.sobre_texto), text.getText().toString());
		assertTrue(text.isShown());
	}

	@Test
	public void olderStoredDatabaseIsReplacedByTheAsset() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("BDlegal.s3db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// This creates a database with the same columns holding one row at version 20, below the
		// expected 21; if startup kept this file, the empty search would list one row instead of
		// five.
		old.execSQL("CREATE TABLE legislacao (idx TEXT, lei TEXT, ano TEXT, tipo TEXT, resumo TEXT, texto TEXT, link TEXT)");
		old.execSQL("INSERT INTO legislacao (idx, texto) VALUES ('1', 'antiga')");
		old.setVersion(20);
		old.close();

		ListView list = search(start(), "", "", 0);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(21, storedVersion(file));
	}
}
