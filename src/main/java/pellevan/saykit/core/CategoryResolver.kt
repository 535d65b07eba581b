/*
 * Maps a free-form subcategory label to a category name using a fixed, ordered table of entries
 * with keyword lists. The label is reduced to lowercase ASCII letters and digits, and each keyword
 * is checked as a substring of it. If nothing matches, the lowercased label itself is returned.
 */
package pellevan.saykit.core

import java.util.Locale

abstract class CategoryResolver {
    companion object {
        /**
         * Order matters, because the first entry with a matching keyword wins. An entry with an
         * empty keyword array can never match, since any on an empty array is false, and here only
         * two entries carry a keyword.
         */
        val categories = listOf(
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 189), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 160), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 190), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 122), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 73), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 202), arrayOf()),
            CategoryEntry(
                StringDecoder.decode(byteArrayOf(), 229),
                arrayOf(StringDecoder.decode(byteArrayOf(), 21)),
            ),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 109), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 97), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 211), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 37), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 139), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 149), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 103), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 23), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 87), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 63), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 251), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 187), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 47), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 228), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 130), arrayOf()),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 89), arrayOf()),
            CategoryEntry(
                StringDecoder.decode(byteArrayOf(), 55),
                arrayOf(StringDecoder.decode(byteArrayOf(), 26)),
            ),
            CategoryEntry(StringDecoder.decode(byteArrayOf(), 199), arrayOf()),
        )

        fun resolveCategory(subcategory: String): String {
            val subcategoryLowercase = subcategory.lowercase(Locale.ROOT)
            // Drops spaces, punctuation and non-ASCII letters so keywords match across word
            // breaks, e.g. "Food & Drink" becomes "fooddrink".
            val nameString =
                subcategoryLowercase.filter { c -> c in 'a'..'z' || c in '0'..'9' }
            // With no match, the fallback keeps the unfiltered lowercase text, e.g. "food & drink"
            // rather than "fooddrink".
            return categories
                .firstOrNull { entry -> entry.keywords.any { it in nameString } }
                ?.name ?: subcategory.lowercase(Locale.ROOT)
        }
    }
}
