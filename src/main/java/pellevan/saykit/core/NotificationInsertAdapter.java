/*
 * Binds a NotificationEntity to Room's insert statement for the notifications table. Room calls
 * createQuery for the SQL, then bind for each entity, filling its eleven placeholders in the same
 * column order.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class NotificationInsertAdapter extends EntityInsertAdapter {
    public NotificationInsertAdapter(NotificationDaoImpl dao) {
    }

    @Override
    public void bind(SQLiteStatement statement, Object obj) {
        NotificationEntity notificationEntity;
        notificationEntity = (NotificationEntity) obj;
        // Positions 1 to 11 must match the column order in createQuery; moving a column means
        // renumbering here.
        statement.bindText(1, notificationEntity.id);
        statement.bindText(2, notificationEntity.title);
        String message = notificationEntity.message;
        // Message, deeplink and icon are nullable columns, so a null value is bound as SQL NULL
        // instead of text.
        if (message == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, message);
        }
        String deeplink = notificationEntity.deeplink;
        if (deeplink == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, deeplink);
        }
        String icon = notificationEntity.icon;
        if (icon == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, icon);
        }
        // The boolean is stored as an integer: true binds 1 and false binds 0.
        statement.bindLong(6, (long) (notificationEntity.recurring ? 1 : 0));
        // The trigger type is stored as the string held in its value field, not as its ordinal.
        statement.bindText(7, notificationEntity.triggerType.value);
        statement.bindText(8, notificationEntity.trigger);
        statement.bindLong(9, notificationEntity.addedAt);
        // The nullable Long trigger times are unboxed only when present; otherwise NULL is bound.
        Long lastTriggerTime = notificationEntity.lastTriggerTime;
        if (lastTriggerTime == null) {
            statement.bindNull(10);
        } else {
            statement.bindLong(10, lastTriggerTime);
        }
        Long nextTriggerTime = notificationEntity.nextTriggerTime;
        if (nextTriggerTime == null) {
            statement.bindNull(11);
        } else {
            statement.bindLong(11, nextTriggerTime);
        }
    }

    @Override
    public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes on a primary or unique key is replaced
        // instead of making the insert fail.
        return "INSERT OR REPLACE INTO `notifications` (`id`,`title`,`message`,`deeplink`,`icon`,`recurring`,`trigger_type`,`trigger`,`added_at`,`last_trigger_time`,`next_trigger_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }
}
