/*
 * Derives a SQLite table from a bean class by reflection and converts beans to and from rows
 * through Gson trees, so the column list follows the bean's fields.
 */
package com.common.common.statistic;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The table of a row bean: one column per field of the bean (INTEGER for numbers, else TEXT),
 * uuid the key.
 */
public class StatisticsDao {
    private static final Gson gson = new Gson();
    final String table;
    private final Class<?> beanClass;

    public StatisticsDao() {
        this("event_stat", StatisticsBean.class);
    }

    protected StatisticsDao(String table, Class<?> beanClass) {
        this.table = table;
        this.beanClass = beanClass;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (uuid TEXT PRIMARY KEY");
        // Static fields are skipped, and so is uuid, since it is already the key. For
        // StatisticsBean, tstamp, status, times and du become INTEGER and the other fields TEXT.
        for (Field f : beanClass.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("uuid")) {
                boolean number = f.getType().isPrimitive() || Number.class.isAssignableFrom(f.getType());
                sql.append(", ").append(f.getName()).append(number ? " INTEGER" : " TEXT");
            }
        }
        return sql.append(")").toString();
    }

    ContentValues toValues(Object bean) {
        ContentValues values = new ContentValues();
        // Gson leaves null fields out of the tree, so those columns get no value and stay NULL.
        for (Map.Entry<String, JsonElement> e : gson.toJsonTree(bean).getAsJsonObject().entrySet()) {
            if (e.getValue().getAsJsonPrimitive().isNumber()) {
                values.put(e.getKey(), e.getValue().getAsLong());
            } else {
                values.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return values;
    }

    Object fromCursor(Cursor c) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < c.getColumnCount(); i++) {
            // INTEGER columns come back as longs and NULLs are skipped, which leaves the field at
            // its default; Gson then fills the bean by column name.
            if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                row.addProperty(c.getColumnName(i), c.getLong(i));
            } else if (c.getType(i) != Cursor.FIELD_TYPE_NULL) {
                row.addProperty(c.getColumnName(i), c.getString(i));
            }
        }
        return gson.fromJson(row, beanClass);
    }
}
