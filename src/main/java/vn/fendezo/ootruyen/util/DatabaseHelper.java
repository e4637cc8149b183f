package vn.fendezo.ootruyen.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import vn.fendezo.ootruyen.entity.Author;
import vn.fendezo.ootruyen.entity.Category;
import vn.fendezo.ootruyen.entity.Story;

/**
 * Opens the app's database; on first use it creates the tables and fills them from the story
 * catalog shipped in the assets.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "ootruyen.db";
	private static final int DATABASE_VERSION = 1;
	private static final String CATALOG = "catalog.json";

	public static final AtomicInteger usageCounter = new AtomicInteger(0);

	private Context mContext;

	/**
	 * The catalog as read from JSON.
	 */
	private static class Catalog {
		Category[] categories;
		Author[] authors;
		Story[] stories;
	}

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * Opens the database, creating it on first use.
	 */
	public void openDataBase() {
		getWritableDatabase();
	}

	/**
	 * Closes the database only when its last user lets it go: DatabaseUtil counts each user in
	 * usageCounter, so the DAOs it took before a close keep working.
	 */
	@Override
	public void close() {
		if (usageCounter.decrementAndGet() == 0) {
			super.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Category.class);
			TableUtils.createTable(connectionSource, Author.class);
			TableUtils.createTable(connectionSource, Story.class);
			Reader reader = new InputStreamReader(mContext.getAssets().open(CATALOG), "UTF-8");
			Catalog catalog = new Gson().fromJson(reader, Catalog.class);
			reader.close();
			for (Category c : catalog.categories) {
				getCategoryDao().create(c);
			}
			for (Author a : catalog.authors) {
				getAuthorDao().create(a);
			}
			for (Story s : catalog.stories) {
				getStoryDao().create(s);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		// Only one version exists so far.
	}

	public Dao<Category, Integer> getCategoryDao() throws SQLException {
		return getDao(Category.class);
	}

	public Dao<Author, Integer> getAuthorDao() throws SQLException {
		return getDao(Author.class);
	}

	public Dao<Story, Integer> getStoryDao() throws SQLException {
		return getDao(Story.class);
	}
}
