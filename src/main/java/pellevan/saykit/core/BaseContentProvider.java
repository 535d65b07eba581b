/*
 * Serves only as a startup hook. Android creates content providers before calling
 * Application.onCreate, and onCreate here passes the application to ServiceLocator.INSTANCE.init.
 * Every data method throws IllegalStateException, so the provider exposes no data.
 */
package pellevan.saykit.core;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class BaseContentProvider extends ContentProvider {
    @Override
    public final int delete(Uri uri, String str, String[] strArr) {
        throw new IllegalStateException("Not allowed");
    }

    @Override
    public final String getType(Uri uri) {
        throw new IllegalStateException("Not allowed");
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        throw new IllegalStateException("Not allowed");
    }

    @Override
    public final boolean onCreate() {
        ServiceLocator initializer = ServiceLocator.INSTANCE;
        Context context = getContext();
        // The cast requires getContext to return the Application; any other context type throws
        // ClassCastException.
        initializer.init((Application) context);
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        throw new IllegalStateException("Not allowed");
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        throw new IllegalStateException("Not allowed");
    }
}
