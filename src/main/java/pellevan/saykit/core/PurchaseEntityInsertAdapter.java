/*
 * Binds a PaymentPurchaseEntity to the ten placeholders of an insert into `t9`. The bind order
 * follows the column list in createQuery, not the numbers in the column names: placeholder 3 fills
 * `c10`.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class PurchaseEntityInsertAdapter extends EntityInsertAdapter {
    public final PurchaseDao4 dao;

    public PurchaseEntityInsertAdapter(PurchaseDao4 dao) {
        this.dao = dao;
    }

    @Override
    public void bind(SQLiteStatement statement, Object item) {
        PaymentPurchaseEntity entity = (PaymentPurchaseEntity) item;
        statement.bindText(1, entity.profileId);
        // Both enum-like fields are stored as their numeric code.
        statement.bindLong(2, entity.productType.code);
        statement.bindLong(3, entity.confirmationState.code);
        statement.bindText(4, entity.id);
        JsonListParser parser = dao.get__additionalItemsConverter();
        // additionalItems is stored as JSON text, using the DAO's converter and its list type.
        statement.bindText(5, parser.gson.toJson(entity.additionalItems, parser.listType));
        // A null string goes in as SQL NULL.
        bindNullable(statement, 6, entity.signature);
        bindNullable(statement, 7, entity.currencyId);
        bindNullable(statement, 8, entity.itemId);
        statement.bindLong(9, entity.retryTimes);
        statement.bindLong(10, entity.nextConfirmationAttemptTimeMs);
    }

    private static void bindNullable(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    @Override
    public String createQuery() {
        // OR REPLACE: a row that conflicts on a unique or primary key replaces the old one instead
        // of failing.
        return "INSERT OR REPLACE INTO `t9` (`c1`,`c2`,`c10`,`c3`,`c4`,`c5`,`c6`,`c7`,`c8`,`c9`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }
}
