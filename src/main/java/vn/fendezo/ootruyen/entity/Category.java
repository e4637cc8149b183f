/*
 * ORMLite maps each Category to a row of the categories table; the id is the primary key taken as
 * given, not generated, and the fields are filled by reflection since there are no setters.
 */
package vn.fendezo.ootruyen.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A story category; id 0 is the "all stories" entry.
 */
@DatabaseTable(tableName = "categories")
public class Category {

    @DatabaseField(id = true, canBeNull = false, columnName = "id")
    private int id;

    @DatabaseField(canBeNull = false, columnName = "name")
    private String name;

    @DatabaseField(canBeNull = false, columnName = "total")
    private int total;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }
}
