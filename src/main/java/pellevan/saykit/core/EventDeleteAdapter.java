/*
 * Room adapter that deletes one EVENTS row, matched by the entity's id bound to the statement's
 * only placeholder.
 */
package pellevan.saykit.core;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

public final class EventDeleteAdapter extends EntityDeleteOrUpdateAdapter<EventRecord> {

    public EventDeleteAdapter() {
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `EVENTS` WHERE `id` = ?";
    }

    @Override
    public void bind(SQLiteStatement statement, EventRecord entity) {
        // SQLite parameter indices start at 1, so index 1 is the id placeholder.
        statement.bindLong(1, entity.id);
    }
}
