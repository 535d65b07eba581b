/*
 * Room insert adapter that writes EventRecord rows into the EVENTS table in id, body, created
 * order.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class EventInsertAdapter extends EntityInsertAdapter<EventRecord> {
    @Override
    public final void bind(SQLiteStatement statement, EventRecord key) {
        // nullif turns a bound id of 0 into NULL; any other id is inserted as given.
        statement.bindLong(1, key.id);
        statement.bindBlob(2, key.body);
        statement.bindLong(3, key.created);
    }

    @Override
    public final String createQuery() {
        // INSERT OR ABORT makes the statement fail on a constraint conflict, such as a duplicate
        // id.
        return "INSERT OR ABORT INTO `EVENTS` (`id`,`body`,`created`) VALUES (nullif(?, 0),?,?)";
    }
}
