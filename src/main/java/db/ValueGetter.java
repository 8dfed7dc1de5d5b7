package db;

/**
 * Reads one value of an entity for BaseDao, such as a complete WHERE clause for its row.
 */
public interface ValueGetter<T> {
    String get(T entity);
}
