/*
 * Exposes cached ORMLite DAOs for categories, authors and stories through static methods, and
 * builds the list, search, download and recent-reading queries the app pages through.
 * getDatabaseUtil makes a single instance whose constructor pulls a DatabaseHelper from
 * OpenHelperManager. Every DAO getter relies on that helper being present, opens the database,
 * caches the DAO and closes the helper. Query methods take their filters, limits and offsets from
 * static Setup fields and write total counts back to Setup.totalStory and Setup.totalAuthor, so
 * Setup must be filled before a call and its totals read afterwards. Errors are printed and become
 * null lists or maps, or 0 for counts.
 */
package vn.fendezo.ootruyen.util;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;

import vn.fendezo.ootruyen.entity.Author;
import vn.fendezo.ootruyen.entity.Category;
import vn.fendezo.ootruyen.entity.Story;

/**
 * Every field is static; constructing the instance only serves to run getHelper once.
 */
public class DatabaseUtil {

    /**
     * Helper shared by all DAO getters; it stays null until getHelper or setDatabaseHelper assigns
     * it.
     */
    private static DatabaseHelper databaseHelper = null;

    private static Context context;

    private static DatabaseUtil databaseUtil;

    /**
     * Creates the instance on first use. The context passed on later calls is ignored, and the
     * same object is returned.
     */
    public static DatabaseUtil getDatabaseUtil(Context context) throws SQLException {
        if (databaseUtil == null) {
            databaseUtil = new DatabaseUtil(context);
        }
        return databaseUtil;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * Swaps the helper for future DAO lookups; DAOs already cached below are kept as they are.
     */
    public static void setDatabaseHelper(DatabaseHelper databaseHelper) {
        DatabaseUtil.databaseHelper = databaseHelper;
    }

    /**
     * Each DAO is cached after its first successful fetch. A failed fetch leaves the field null,
     * so the next call retries.
     */
    private static Dao<Category, Integer> categoryDao = null;
    private static Dao<Author, Integer> authorDao = null;
    private static Dao<Story, Integer> storyDao = null;

    private DatabaseUtil(Context context) throws SQLException {
        DatabaseUtil.context = context;
        getHelper();
    }

    /**
     * Obtains a helper from OpenHelperManager only if none is held, and increments
     * DatabaseHelper.usageCounter on every call, including when the existing helper is returned.
     */
    private synchronized DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        DatabaseHelper.usageCounter.incrementAndGet();
        return databaseHelper;
    }

    /**
     * Opens the database, fetches and caches the DAO, and closes the helper whether or not the
     * fetch succeeded. Subsequent calls return the cached DAO directly. Returns null after a
     * failed fetch.
     */
    public static Dao<Category, Integer> getCategoryDao() {
        if (categoryDao == null) {
            try {
                databaseHelper.openDataBase();
                categoryDao = databaseHelper.getCategoryDao();
                databaseHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
                databaseHelper.close();
            }
        }
        return categoryDao;
    }

    /**
     * Same open, fetch and close sequence as getCategoryDao, for authors.
     */
    public static Dao<Author, Integer> getAuthorDao() {
        if (authorDao == null) {
            try {
                databaseHelper.openDataBase();
                authorDao = databaseHelper.getAuthorDao();
                databaseHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
                databaseHelper.close();
            }
        }
        return authorDao;
    }

    /**
     * Same open, fetch and close sequence as getCategoryDao, for stories.
     */
    public static Dao<Story, Integer> getStoryDao() {
        if (storyDao == null) {
            try {
                databaseHelper.openDataBase();
                storyDao = databaseHelper.getStoryDao();
                databaseHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
                databaseHelper.close();
            }
        }
        return storyDao;
    }

    /**
     * Returns one title-sorted page of stories and records the unpaged match count in
     * Setup.totalStory. The count builder mirrors the list filter but gets no limit or offset. For
     * example, with BookLimit 20 and offset 40, the result holds matches 41 to 60, while
     * totalStory counts all of them. Returns null on SQL failure.
     */
    public static List<Story> getStory() {
        try {
            QueryBuilder<Story, Integer> qb = getStoryDao().queryBuilder();
            QueryBuilder<Story, Integer> qbcount = getStoryDao().queryBuilder();
            qbcount.setCountOf(true);
            Log.i("cat", String.valueOf(Setup.selectedCat != null ? Setup.selectedCat.getName() : null));
            Log.i("search", String.valueOf(Setup.searchValue));
            Log.i("offset", String.valueOf(Setup.offset));
            boolean gotCat = false;
            boolean gotKey = false;
            // A null category, or one with id 0, means no category filter.
            if (Setup.selectedCat != null && Setup.selectedCat.getId() != 0) {
                gotCat = true;
            }
            // A null or empty search string means no title filter. With neither filter set, both
            // queries span every story.
            if (Setup.searchValue != null && !Setup.searchValue.equals("")) {
                gotKey = true;
            }
            if (gotCat && gotKey) {
                qb.where().eq(Story.CID, Setup.selectedCat.getId()).and()
                        .like(Story.TITLES, "%" + Util.convert(Setup.searchValue) + "%");
                qbcount.where().eq(Story.CID, Setup.selectedCat.getId()).and()
                        .like(Story.TITLES, "%" + Util.convert(Setup.searchValue) + "%");
            } else if (gotCat && !gotKey) {
                qb.where().eq(Story.CID, Setup.selectedCat.getId());
                qbcount.where().eq(Story.CID, Setup.selectedCat.getId());
            } else if (!gotCat && gotKey) {
                qb.where().like(Story.TITLES, "%" + Util.convert(Setup.searchValue) + "%");
                qbcount.where().like(Story.TITLES, "%" + Util.convert(Setup.searchValue) + "%");
            }
            qb.orderBy(Story.TITLES, true);
            qb.limit(Setup.BookLimit).offset(Setup.offset);
            PreparedQuery<Story> pq = qb.prepare();
            PreparedQuery<Story> pqcount = qbcount.prepare();
            // The long returned by countOf is narrowed to int.
            Setup.totalStory = new Long(getStoryDao().countOf(pqcount)).intValue();
            return getStoryDao().query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads every story whose status is not 1, sorted by title and without paging. Rows with a
     * null status are also excluded, because NOT of a comparison with NULL is not true in SQL. Any
     * exception, not just SQLException, is printed and yields null.
     */
    public static List<Story> getDownloadStory() {
        List<Story> list = null;
        try {
            QueryBuilder<Story, Integer> qb = getStoryDao().queryBuilder();
            qb.orderBy(Story.TITLES, true);
            qb.where().not().eq(Story.STATUS, 1);
            PreparedQuery<Story> pq = qb.prepare();
            list = getStoryDao().query(pq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lists stories sorted by READLAST, highest value first, without paging. The filter depends on
     * shared state: on any page other than 3, every story is returned in that order. Returns null
     * on SQL failure.
     */
    public static List<Story> getStoryReadLast() {
        List<Story> list = null;
        try {
            QueryBuilder<Story, Integer> qb = getStoryDao().queryBuilder();
            // only stories that were actually opened when on page 3
            if (Setup.pageCurrent == 3) {
                qb.where().isNotNull(Story.READLAST);
            }
            qb.orderBy(Story.READLAST, false);
            PreparedQuery<Story> pq = qb.prepare();
            list = getStoryDao().query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a one-entry map of one author to their stories, matching getAuthor's shape.
     * Setup.totalAuthor is set to 1 before querying. Returns null if a query throws SQLException.
     */
    public static LinkedHashMap<Author, List<Story>> getOneAuthor(int aid) {
        LinkedHashMap<Author, List<Story>> map = null;
        try {
            Setup.totalAuthor = 1;
            Author a = getAuthorDao().queryForId(aid);
            List<Story> stories = getStoryOfAuthor(a);
            map = new LinkedHashMap<Author, List<Story>>(1);
            map.put(a, stories);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns one page of authors in id order, each mapped to their title-sorted stories, and
     * stores the count of all matching authors in Setup.totalAuthor. LinkedHashMap preserves the
     * query order on iteration. Each author triggers one additional story query.
     */
    public static LinkedHashMap<Author, List<Story>> getAuthor() {
        try {
            QueryBuilder<Author, Integer> qb = getAuthorDao().queryBuilder();
            QueryBuilder<Author, Integer> qbcount = getAuthorDao().queryBuilder();
            qbcount.setCountOf(true);
            // The filter on the names column is added only when searchAValue is non-null and
            // non-empty.
            if (Setup.searchAValue != null && !Setup.searchAValue.equals("")) {
                qb.where().like("names", "%" + Util.convert(Setup.searchAValue) + "%");
                qbcount.where().like("names", "%" + Util.convert(Setup.searchAValue) + "%");
            }
            qb.orderBy("id", true);
            qb.limit(Setup.AuthorLimit).offset(Setup.aOffset);
            PreparedQuery<Author> pq = qb.prepare();
            PreparedQuery<Author> pqcount = qbcount.prepare();
            Setup.totalAuthor = new Long(getAuthorDao().countOf(pqcount)).intValue();
            List<Author> listAuthor = getAuthorDao().query(pq);
            LinkedHashMap<Author, List<Story>> map = new LinkedHashMap<Author, List<Story>>(listAuthor.size());
            for (Author a : listAuthor) {
                List<Story> stories = getStoryOfAuthor(a);
                map.put(a, stories);
            }
            return map;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns all stories with the author's id, sorted by title and unpaged, or null when the
     * query fails.
     */
    private static List<Story> getStoryOfAuthor(Author a) {
        List<Story> list = null;
        try {
            QueryBuilder<Story, Integer> qb = getStoryDao().queryBuilder();
            qb.where().eq(Story.AID, a.getId());
            qb.orderBy(Story.TITLES, true);
            PreparedQuery<Story> pq = qb.prepare();
            list = getStoryDao().query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Runs a count query instead of loading rows. A failure returns 0, the same value as for an
     * author with no stories.
     */
    public static int countStoryOfAuthor(Author a) {
        int total = 0;
        try {
            QueryBuilder<Story, Integer> qb = getStoryDao().queryBuilder();
            qb.setCountOf(true);
            qb.where().eq(Story.AID, a.getId());
            PreparedQuery<Story> pq = qb.prepare();
            total = new Long(getStoryDao().countOf(pq)).intValue();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Returns every category in ascending id order, or null if the query throws SQLException.
     */
    public static List<Category> getAllCategory() {
        List<Category> list = null;
        try {
            QueryBuilder<Category, Integer> qb = getCategoryDao().queryBuilder();
            qb.orderBy("id", true);
            PreparedQuery<Category> pq = qb.prepare();
            list = getCategoryDao().query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
