/*
 * Supplies quiz questions from a SQLite file shipped as the asset "basept.db". The first time,
 * openDatabase copies that asset into the app's databases folder and opens it. This creates the
 * file that the helper's own getWritableDatabase later opens by the same name. onCreate and
 * onUpgrade do nothing, so the only tables are those in the asset. getQuestions reads every row of
 * one exam type, in random order, into Question objects.
 */
package doug.nasc.dspt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Static, so each new helper replaces the context that getDbPath and copyDatabase use for all
	 * instances.
	 */
	static Context context;

	public DatabaseHelper(Context context) {
		// The version stays 1, so onUpgrade is never reached for the copied file.
		super(context, "basept.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private static String getDbPath() {
		return context.getApplicationInfo().dataDir + "/databases/basept.db";
	}

	public void copyDatabase() throws IOException {
		InputStream assetsDB = context.getAssets().open("basept.db");
		String dbPath = getDbPath();
		String pathDB = context.getApplicationInfo().dataDir + "/databases/";
		File pathName = new File(pathDB);
		// mkdir creates only the last folder of the path, here "databases" under the app's data
		// directory.
		if (pathName.exists() == false) {

			pathName.mkdir();
		}

		OutputStream dbOut = new FileOutputStream(dbPath);
		byte[] buffer = new byte[1024];
		int length;
		try {
			// read returns -1 at end of stream, which ends the loop; each chunk of the 1024-byte
			// buffer is written only up to length.
			while ((length = assetsDB.read(buffer)) > 0) {
				dbOut.write(buffer, 0, length);
			}
			dbOut.flush();
		} finally {
			dbOut.close();
			assetsDB.close();
		}
	}

	public Question[] getQuestions(String Exame) {

		// The type column is matched against the exam name passed as a bound argument, and
		// RANDOM() gives a new order on each call.
		String selectQuery = "SELECT * FROM "
				+ "questions where type = ? order by RANDOM() ;";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery,
				new String[] { Exame });
		cursor.moveToFirst();
		database.close();

		// LOOPING THROUGH ALL ROWS AND ADDING TO LIST
		int count = cursor.getCount();
		Question[] qlist = new Question[count];
		int index = 0;
		// Each row becomes one Question stored at the next index, so qlist's length matches the
		// row count.
		do {

			String id = cursor.getString(cursor.getColumnIndex("id"));
			String cat = cursor.getString(cursor.getColumnIndex("category"));
			String text = cursor.getString(cursor.getColumnIndex("question"));
			String image = cursor.getString(cursor.getColumnIndex("image"));

			String answer1 = cursor.getString(cursor.getColumnIndex("answerA"));
			String answer2 = cursor.getString(cursor.getColumnIndex("answerB"));
			String answer3 = cursor.getString(cursor.getColumnIndex("answerC"));
			String answer4 = cursor.getString(cursor.getColumnIndex("answerD"));
			String answer5 = cursor.getString(cursor.getColumnIndex("answerE"));
			String resp = cursor.getString(cursor.getColumnIndex("correctAnswer"));

			Question q = new Question(id, cat, text, image, answer1, answer2,
					answer3, answer4, answer5, resp);
			qlist[index] = q;
			index++;

		} while ((cursor.moveToNext()));

		cursor.close();

		if(count == 0){
			return null;
		}
		return qlist;
	}
	
	public SQLiteDatabase openDatabase() {
		File dbFile = context.getDatabasePath("basept.db");
		// The asset is copied only when no file exists. An existing copy is kept unchanged, so a
		// failed copy is deleted and its error thrown before an empty database can take its place.
		if (!dbFile.exists()) {
			try {
				copyDatabase();
			} catch (Exception e) {
				dbFile.delete();
				throw new RuntimeException(e);
			}
		}
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE
						| SQLiteDatabase.NO_LOCALIZED_COLLATORS
						| SQLiteDatabase.CREATE_IF_NECESSARY);
	}
}
