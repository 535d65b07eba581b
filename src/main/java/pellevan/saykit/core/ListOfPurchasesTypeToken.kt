/*
 * Captures the List<Purchase> generic type so Gson can deserialize purchase lists.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class ListOfPurchasesTypeToken : TypeToken<List<Purchase>>()
