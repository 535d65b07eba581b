/*
 * Binds a DbPurchase to a 13-parameter INSERT OR REPLACE statement for Room. Each parameter index
 * follows the column list in createQuery, and nullable fields bind SQL NULL when absent. The
 * origin enum is stored as its name text, and the additional items list is stored as Gson JSON.
 * Because of OR REPLACE, inserting a row that conflicts on a key replaces the stored row.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class PurchaseInsertAdapter extends EntityInsertAdapter {
    public final PurchaseDao2 converters;

    public PurchaseInsertAdapter(PurchaseDao2 purchaseDao2) {
        this.converters = purchaseDao2;
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        DbPurchase dbPurchase = (DbPurchase) entity;
        statement.bindText(1, dbPurchase.id);
        BillingProductType productType = dbPurchase.productType;
        // Stores the product type's numeric code, not its ordinal, so reordering the enum does not
        // change saved values; a null type binds NULL.
        Integer num = productType != null ? productType.code : null;
        if (num == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, num.intValue());
        }
        Integer dbValue = ConfirmationStateConverter.confirmationStateToInt(dbPurchase.confirmationState);
        if (dbValue == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, dbValue.intValue());
        }
        statement.bindText(4, dbPurchase.productId);
        String str = dbPurchase.orderId;
        if (str == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, str);
        }
        statement.bindText(6, dbPurchase.ownerId);
        // Throws NoWhenBranchMatchedException for any ordinal above 2, so every origin constant
        // that is saved needs a branch here.
        int ordinal = dbPurchase.origin.ordinal();
        // Origin is stored by name
        String originValue;
        if (ordinal == 0) {
            originValue = "Payment";
        } else if (ordinal == 1) {
            originValue = "WebShop";
        } else if (ordinal != 2) {
            throw new NoWhenBranchMatchedException();
        } else {
            originValue = "Unknown";
        }
        statement.bindText(7, originValue);
        statement.bindText(8, dbPurchase.purchaseToken);
        statement.bindDouble(9, dbPurchase.price);
        PurchaseDao2 purchaseDao22 = this.converters;
        List list = dbPurchase.additionalItems;
        // Serialized with the converter's Gson and listType; a null list binds NULL, while an
        // empty list binds the JSON text of an empty array.
        String jsonValue = list != null ? purchaseDao22.get__additionalItemsConverter().gson.toJson(list, purchaseDao22.get__additionalItemsConverter().listType) : null;
        if (jsonValue == null) {
            statement.bindNull(10);
        } else {
            statement.bindText(10, jsonValue);
        }
        String str2 = dbPurchase.currencyCode;
        if (str2 == null) {
            statement.bindNull(11);
        } else {
            statement.bindText(11, str2);
        }
        String str3 = dbPurchase.country;
        if (str3 == null) {
            statement.bindNull(12);
        } else {
            statement.bindText(12, str3);
        }
        String str4 = dbPurchase.receipt;
        if (str4 == null) {
            statement.bindNull(13);
        } else {
            statement.bindText(13, str4);
        }
    }

    @Override
    public final String createQuery() {
        // The column order here must match the bind indices above: for example, parameter 2 (the
        // product type code) goes to c6 and parameter 3 (the confirmation state) goes to c2.
        return "INSERT OR REPLACE INTO `t7` (`c1`,`c6`,`c2`,`c3`,`c4`,`c5`,`c7`,`c8`,`c9`,`c10`,`c11`,`c12`,`c13`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
