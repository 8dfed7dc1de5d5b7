/*
 * Gives the entity class that rows are mapped into when reading.
 */
package db;

public interface EntityType<T> {
    Class<T> getEntityClass();
}
