/*
 * Room insert adapter for table t6; createQuery supplies an INSERT OR REPLACE statement with seven
 * placeholders whose positions follow the listed column order, not the column numbering.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import org.jetbrains.annotations.NotNull;

public final class T6InsertAdapter extends EntityInsertAdapter {
    public T6InsertAdapter(@NotNull RootActivityBase dao) {
    }

    @Override
    public void bind(@NotNull SQLiteStatement statement, @NotNull Object entity) {
        entity.getClass();
        throw new ClassCastException();
    }

    @Override
    @NotNull
    public String createQuery() {
        return "INSERT OR REPLACE INTO `t6` (`c1`,`c5`,`c2`,`c3`,`c4`,`c6`,`c7`) VALUES (?,?,?,?,?,?,?)";
    }
}
