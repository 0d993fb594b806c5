/*
 * A small working replacement of the com.alexutils library's GenericDao, written for this project
 * because no package registry serves that library.
 */
package com.alexutils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps an entity class to a table named after the class, one column per non-static field. The
 * field named id (a long) is the row key: SQLite assigns it on save, and delete goes by it, so two
 * rows with equal values stay apart. The other fields are Strings, in TEXT columns. Loaded entities
 * are built with the class's no-arg constructor, which may be non-public.
 */
public class GenericDao<T> {

	private static final String ID = "id";

	private final Class<T> entityClass;

	private final List<Field> fields = new ArrayList<Field>();

	private Field idField;

	private GenericDao(Class<T> entityClass) {
		this.entityClass = entityClass;
		for (Field field : entityClass.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			if (ID.equals(field.getName())) {
				idField = field;
			} else {
				fields.add(field);
			}
		}
	}

	public static <T> GenericDao<T> getGenericDaoInstance(Class<T> entityClass) {
		return new GenericDao<T>(entityClass);
	}

	public String getTableName() {
		return entityClass.getSimpleName();
	}

	public String createTableQuery() {
		StringBuilder query = new StringBuilder("CREATE TABLE ").append(getTableName()).append(" (").append(ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields) {
			query.append(", ").append(field.getName()).append(" TEXT");
		}
		return query.append(")").toString();
	}

	/**
	 * The values of every field but the id, which SQLite assigns on insert.
	 */
	public ContentValues toCv(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				values.put(field.getName(), (String) field.get(entity));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	/**
	 * All rows, in the order they were saved.
	 */
	public List<T> getObjects() {
		List<T> objects = new ArrayList<T>();
		Cursor cursor = getDatabase().query(getTableName(), null, null, null, null, null, ID);
		try {
			Constructor<T> constructor = entityClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				idField.setLong(entity, cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
				for (Field field : fields) {
					field.set(entity, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
				}
				objects.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return objects;
	}

	/**
	 * Inserts the entity as a new row and gives it the row's id.
	 */
	public void save(T entity) {
		long id = getDatabase().insert(getTableName(), null, toCv(entity));
		try {
			idField.setLong(entity, id);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes the entity's own row, found by its id.
	 */
	public void delete(T entity) {
		try {
			getDatabase().delete(getTableName(), ID + " = ?", new String[] { String.valueOf(idField.getLong(entity)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private SQLiteDatabase getDatabase() {
		return SQLiteInterlockHelper.getInstance().getWritableDatabase();
	}
}
