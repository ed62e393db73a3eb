package androidx.room

import androidx.sqlite.db.j

/**
 * Helper class to insert entities through a statement obtained from [p0].
 *
 * @param T The type of the elements to insert.
 */
abstract class w<T>
/**
 * @param database The database to insert into
 */
constructor(database: j0) : p0(database) {
    /**
     * Binds the entity's values into the fields of a statement.
     *
     * @param statement The statement to bind into
     * @param entity The entity to read the values from
     */
    protected abstract fun i(statement: j?, entity: T)

    /**
     * Executes the statement for each of the provided entities.
     *
     * @param entities The entities to insert into the database.
     */
    fun j(entities: Iterable<T>) {
        // One statement is reused for every entity; each call to i rebinds its values before X
        // runs. An empty iterable still obtains and releases it.
        val stmt = b()
        try {
            for (entity in entities) {
                i(stmt, entity)
                stmt.X()
            }
        } finally {
            // Runs even when binding or executing throws, so rows executed before the failure stay
            // executed.
            h(stmt)
        }
    }

    /**
     * Executes the statement for the given entity.
     *
     * @param entity The entity to add.
     */
    fun k(entity: T) {
        val stmt = b()
        try {
            i(stmt, entity)
            stmt.X()
        } finally {
            h(stmt)
        }
    }
}
