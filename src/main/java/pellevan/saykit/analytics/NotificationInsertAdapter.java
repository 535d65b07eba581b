/*
 * Binds a Notification's fields to Room's insert statement for the notifications table. Room takes
 * the SQL from createQuery and calls bind for each entity. Parameter indexes 1 to 11 must follow
 * the column order in that SQL, so a column change needs both methods updated.
 */
package pellevan.saykit.analytics;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.notification.model.Notification;

public final class NotificationInsertAdapter extends EntityInsertAdapter {
    public NotificationInsertAdapter(NotificationDaoImpl dao) {
    }

    @Override
    public final void bind(SQLiteStatement sQLiteStatement, Object obj) {
        Notification notification = (Notification) obj;
        sQLiteStatement.bindText(1, notification.getId());
        sQLiteStatement.bindText(2, notification.getTitle());
        String message = notification.getMessage();
        // Nullable text fields are bound as SQL NULL rather than as a null string.
        if (message == null) {
            sQLiteStatement.bindNull(3);
        } else {
            sQLiteStatement.bindText(3, message);
        }
        String deeplink = notification.getDeeplink();
        if (deeplink == null) {
            sQLiteStatement.bindNull(4);
        } else {
            sQLiteStatement.bindText(4, deeplink);
        }
        String icon = notification.getIcon();
        if (icon == null) {
            sQLiteStatement.bindNull(5);
        } else {
            sQLiteStatement.bindText(5, icon);
        }
        // recurring is stored as 1 or 0.
        sQLiteStatement.bindLong(6, notification.isRecurring() ? 1 : 0);
        // Only the trigger type's value string is stored.
        sQLiteStatement.bindText(7, notification.getTriggerType().value);
        sQLiteStatement.bindText(8, notification.getTrigger());
        sQLiteStatement.bindLong(9, notification.getAddedAt());
        Long lastTriggerTime = notification.getLastTriggerTime();
        // Missing trigger times become NULL rather than 0.
        if (lastTriggerTime == null) {
            sQLiteStatement.bindNull(10);
        } else {
            sQLiteStatement.bindLong(10, lastTriggerTime.longValue());
        }
        Long nextTriggerTime = notification.getNextTriggerTime();
        if (nextTriggerTime == null) {
            sQLiteStatement.bindNull(11);
        } else {
            sQLiteStatement.bindLong(11, nextTriggerTime.longValue());
        }
    }

    @Override
    public final String createQuery() {
        // OR REPLACE means a row that conflicts on a unique key is replaced instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `notifications` (`id`,`title`,`message`,`deeplink`,`icon`,`recurring`,`trigger_type`,`trigger`,`added_at`,`last_trigger_time`,`next_trigger_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }
}
