/*
 * Room binds the entity's `id` to the query's one placeholder, so the row is matched by id alone
 * and no other field is read.
 */
package pellevan.saykit.core

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/** Deletes notifications by their primary key `id`. */
internal class NotificationEntityDeleteAdapter(dao: NotificationDaoImpl) : EntityDeleteOrUpdateAdapter<NotificationEntity>() {
    override fun createQuery(): String = "DELETE FROM `notifications` WHERE `id` = ?"

    override fun bind(statement: SQLiteStatement, entity: NotificationEntity) {
        statement.bindText(1, entity.id)
    }
}
