package com.brilavel.legal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
	// La variable NOME_PATH contiene la ruta en la que se encuentra el SQLite
	private static String NOME_PATH = "data/data/com.brilavel.legal/databases/";
	private static String NOME_BANCO = "BDlegal.s3db";

	private static String TABLE_NAME = "legislacao";

	/**
	 * Raising this number makes every existing install delete its database and copy it again from
	 * the asset.
	 */
	private static int versao = 21;

	// Contexto de la aplicación que usa la librería. Se utiliza para acceder a
	// los activos y a resources.
	private Context context;

	private SQLiteDatabase db;

	public int numleis;

	// Constructor
	public DbHelper(Context context) {
		// Establecer esta clase como controladora de la base de datos
		super(context, NOME_BANCO, null, versao);
		this.context = context;
		NOME_PATH = context.getDatabasePath(NOME_BANCO).getParent() + "/";
	}

	/*
	 * Comprobar si existe la base de datos. Evitar volver a crear la base de
	 * datos
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDb = null;
		try {
			String path = NOME_PATH + NOME_BANCO;
			checkDb = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READONLY);

			// Actualizar
			onUpgrade(checkDb, checkDb.getVersion(), versao);
			checkDb.close();

		} catch (SQLiteException e) {
			// Si se produce una excepción entonces no existe la base de datos.

		}

		if (checkDb != null) {
			checkDb.close();
		}

		// checkDb is left set even after close(), so this reports true whenever the file opened,
		// however the upgrade step ended.
		return checkDb != null ? true : false;
	}

	/*
	 * La plataforma Android crea un directorio por cada aplicación en el
	 * almacenamiento, que contiene una carpeta llamada "databases"
	 * 
	 * Esta método crea una base de datos vacía en la ruta del sistema y la
	 * sobrescribe con nuestro SQLite
	 */
	public void createDataBase() throws Exception {
		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// Crea una base de datos local vacía.
			this.getReadableDatabase();

			// The copy must overwrite the file only after the helper has closed the empty database
			// it just created.
			this.close();

			try {

				// Copia la base de datos en la base de datos local vacía de
				// la primera sección
				copyDatabase();

			} catch (IOException e) {
				throw new Error("Nao foi possÃ­vel copiar o arquivo");
			}
		}
	}

	// Copiar base de datos de la carpeta local a la base de datos vacía para usarla.

	private void copyDatabase() throws IOException {
		// Apertura del archivo db situado en la carpeta de ASSETS.
		InputStream myInput = context.getAssets().open(NOME_BANCO);

		// Ruta al db vacío recién creado
		String outFileName = NOME_PATH + NOME_BANCO;

		// Abrir base de datos vacía como OutputStream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// Transferir bytes desde la entrada (local) al OutputStream (vacío).
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream; a return of 0 also ends the loop, so the copy stops on
		// the first empty read.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Cerrar las secuencias

		myInput.close();
		myOutput.flush();
		myOutput.close();

		SQLiteDatabase newDb = SQLiteDatabase.openDatabase(NOME_PATH
				+ NOME_BANCO, null, SQLiteDatabase.OPEN_READWRITE);
		// Stamping versao on the copy is what keeps the next checkDataBase from seeing an older
		// version and copying the asset a second time.
		newDb.setVersion(versao);
		newDb.close();
		File file = new File(this.context.getAssets() + "NOME_BANCO");
		file.delete();
	}

	/*
	 * Crear acceso a la base de datos en modo de lectura solamente, por lo que
	 * el usuario no puede modificar la base de datos accidentalmente
	 */
	public void openDataBase() {
		// Abrir la base de datos .
		String myPath = NOME_PATH + NOME_BANCO;
		db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {
		if (db != null) {
			db.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No es necesario en nuestro caso, ya que el archivo SQLite ya existe.
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int versaoanterior, int versaoatual) {
		// Any older stored version replaces the whole file, so rows written locally are lost on
		// upgrade.
		if (versaoanterior < versaoatual) {
			File file = new File(NOME_PATH + NOME_BANCO);
			file.delete();

			try {
				copyDatabase();

			} catch (IOException e) {
				throw new Error("Erro ao atualizar o Banco de dados.");
			}
		}
	}

	public SQLiteDatabase getDatabase() {
		SQLiteDatabase m = null;
		try {
			this.createDataBase();
			String myPath = NOME_PATH + NOME_BANCO;
			m = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

		} catch (Exception e) {
			// If creating, copying or opening fails, the caller gets whatever the base helper
			// opens, which onCreate leaves without tables.
			m = this.getWritableDatabase();
		}

		return m;
	}

	public List<String> selectAll(String where) {

		List<String> list = new ArrayList<String>();
		// Each call opens through a new helper and keeps the handle in db until the rows are read.
		db = new DbHelper(context).getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { "lei", "ano",
				"resumo", "link", "idx", "tipo" }, where, null, null,
				null, "ano desc");
		// numleis holds the row count of the last selectAll and is read by the activity straight
		// after the call.
		numleis = cursor.getCount();

		if (cursor.moveToFirst()) {
			do {
				// Row format is "IDX> - lei/ano - tipo\n(resumo)"; the list-click handler slices
				// on "> " and "(", so both must stay in this order.
				list.add(cursor.getString(4).toUpperCase() + "> - "
						+ cursor.getString(0) + "/" + cursor.getString(1)
						+ " - " + cursor.getString(5) + "\n("
						+ cursor.getString(2) + ")");
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		db.close();

		return list;
	}

	/**
	 * Returns "texto\n\nlink" for each row matching the where clause, whose ? take args.
	 */
	public List<String> selectlei(String where, String... args) {

		List<String> list = new ArrayList<String>();
		db = new DbHelper(context).getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { "texto", "link" },
				where, args, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(0) + "\n\n" + cursor.getString(1));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		db.close();

		return list;
	}
}
