package vn.fendezo.ootruyen.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A story's author; names holds the name as Util.convert gives it, for searching.
 */
@DatabaseTable(tableName = "authors")
public class Author {

    @DatabaseField(id = true, canBeNull = false, columnName = "id")
    private int id;

    @DatabaseField(canBeNull = false, columnName = "name")
    private String name;

    @DatabaseField(canBeNull = false, columnName = "names")
    private String names;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNames() {
        return names;
    }
}
