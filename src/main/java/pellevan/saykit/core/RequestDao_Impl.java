/*
 * Reads the newest rows of the older SDK's requests table as OldEventEntity objects. getRequests
 * builds a query sorted by ordering, newest first, with a bound row limit, and runs queryRequests
 * on a connection that Room's DBUtil.performSuspending hands over. queryRequests walks the rows
 * into a list, keeping only each row's body.
 */
package pellevan.saykit.core;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import pellevan.saykit.feature.analytics.database.old.OldAnalyticsDatabase_Impl;
import pellevan.saykit.feature.analytics.database.old.OldEventEntity;

public final class RequestDao_Impl implements RequestDao
{
    public final RoomDatabase database;

    public RequestDao_Impl(OldAnalyticsDatabase_Impl database)
    {
        this.database = database;
    }

    public static final List<OldEventEntity> queryRequests(String sql, int limit, SQLiteConnection connection)
    {
        SQLiteStatement statement = connection.prepare(sql);

        try {
            // SQLite parameters count from 1, so this binds the limit to the query's single
            // placeholder.
            statement.bindLong(1, (long)limit);
            // Each lookup throws if its column is missing, so a table without one of these four
            // columns fails the whole read.
            int ordering = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "ordering");
            int body = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "body");
            int batching = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "batching");
            int priority = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "priority");
            List<OldEventEntity> list = new ArrayList<>();
            OldEventEntity request;

            while (statement.step()) {
                if (!statement.isNull(ordering)) {
                    statement.getLong(ordering);
                }
                // A NULL body gives a null bodyValue. Only this column reaches the entity.
                byte[] bodyValue = statement.isNull(body) ? null : statement.getBlob(body);
                if (!statement.isNull(batching)) {
                    statement.getText(batching);
                }
                if (!statement.isNull(priority)) {
                    statement.getLong(priority);
                }

                request = new OldEventEntity(bodyValue);
                list.add(request);
            }

            return list;
        } finally {
            // Runs on a normal return and on a thrown exception alike, so the statement is always
            // closed.
            statement.close();
        }
    }

    public final Object getRequests(Continuation<? super List<OldEventEntity>> continuation)
    {
        // With the limit bound below, at most 13001 rows come back, highest ordering first.
        String sql = "SELECT * FROM requests ORDER BY ordering DESC LIMIT ?";

        // Room runs the lambda with a connection and resumes the continuation with its list, or
        // with the exception it throws.
        return DBUtil.performSuspending(database, true, false, (connection) -> {
            return queryRequests(sql, 13001, connection);
        }, continuation);
    }
}
