/*
 * Gives static access to ORMLite DAOs for categories, authors and stories, and runs the app's
 * paged list queries against them. getDatabaseUtil makes a single instance whose constructor
 * obtains the DatabaseHelper through OpenHelperManager. Each static DAO getter dereferences that
 * helper, so it must be set before any query runs; each getter opens the database, caches its DAO
 * and closes the helper. The query methods read filters, page sizes and offsets from static fields
 * of Setup and write total match counts back into Setup.totalStory and Setup.totalAuthor, so
 * callers set Setup before calling and read the totals afterwards. SQL failures are printed and
 * turn into null results, or 0 for counts.
 */
package vn.fendezo.ootruyen.entity;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;

import vn.fendezo.ootruyen.util.DatabaseHelper;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.util.Util;

/**
 * All state lives in static fields; the instance exists only so that construction runs getHelper
 * once.
 */
public class DatabaseUtil {

    /**
     * Shared helper dereferenced by every DAO getter; it stays null until getHelper or
     * setDatabaseHelper runs.
     */
    private static DatabaseHelper databaseHelper = null;

    private static Context context;

    private static DatabaseUtil databaseUtil;

    /**
     * Lazily creates the single instance. The context is used only on the first call; later calls
     * ignore it and return the same object.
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
     * Replaces the helper used by later DAO lookups; DAOs already cached in the fields below are
     * kept and not fetched again.
     */
    public static void setDatabaseHelper(DatabaseHelper databaseHelper) {
        DatabaseUtil.databaseHelper = databaseHelper;
    }

    /**
     * Each DAO is cached after its first successful lookup. If the lookup threw, the field stays
     * null, so the next call tries again.
     */
    private static Dao<Category, Integer> categoryDao = null;
    private static Dao<Author, Integer> authorDao = null;
    private static Dao<Story, Integer> storyDao = null;

    private DatabaseUtil(Context context) throws SQLException {
        DatabaseUtil.context = context;
        getHelper();
    }

    /**
     * Asks OpenHelperManager for a helper only when none is held, and increments
     * DatabaseHelper.usageCounter on every call, including when an existing helper is reused.
     */
    private synchronized DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        DatabaseHelper.usageCounter.incrementAndGet();
        return databaseHelper;
    }

    /**
     * Opens the database, fetches and caches the DAO, then closes the helper on both success and
     * failure. Later calls return the cached DAO without touching the helper. Returns null if the
     * lookup failed.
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
     * Returns one page of stories sorted by title and stores the full match count in
     * Setup.totalStory. Two builders carry the same filter because only the list query gets limit
     * and offset. For example, with BookLimit 20 and offset 40, the list holds matches 41 to 60,
     * while totalStory counts every match. Returns null on SQL failure.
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
            // A category id of 0 counts as no category filter, as does a null category.
            if (Setup.selectedCat != null && Setup.selectedCat.getId() != 0) {
                gotCat = true;
            }
            // A null or empty search string adds no title filter. When neither filter applies,
            // both queries cover every story.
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
            // countOf returns a long, which is narrowed here to int.
            Setup.totalStory = new Long(getStoryDao().countOf(pqcount)).intValue();
            return getStoryDao().query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps one author and that author's stories in a one-entry map, the same shape getAuthor
     * returns. Setup.totalAuthor is set to 1 before any query runs. Returns null if a query throws
     * SQLException.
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
     * Returns one page of authors in id order, each mapped to its title-sorted stories, and stores
     * the count of all matching authors in Setup.totalAuthor. The LinkedHashMap iterates in the
     * query's id order. Each author costs one extra story query.
     */
    public static LinkedHashMap<Author, List<Story>> getAuthor() {
        try {
            QueryBuilder<Author, Integer> qb = getAuthorDao().queryBuilder();
            QueryBuilder<Author, Integer> qbcount = getAuthorDao().queryBuilder();
            qbcount.setCountOf(true);
            // The filter on the names column applies only when searchAValue is non-null and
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
     * Returns all stories whose author id matches, sorted by title and without paging, or null if
     * the query fails.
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
     * Counts the author's stories rather than loading them. A failed query yields 0, which is
     * indistinguishable from an author with no stories.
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
     * Returns every category in ascending id order, or null on SQL failure.
     */
    public static List<Category> getAllCategory() {
        try {
            QueryBuilder<Category, Integer> qb = getCategoryDao().queryBuilder();
            qb.orderBy("id", true);
            PreparedQuery<Category> pq = qb.prepare();
            return getCategoryDao().query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

}
