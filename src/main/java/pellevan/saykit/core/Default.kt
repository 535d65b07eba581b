/*
 * A labeled value that counts by its optional index and has a fixed label.
 */
package pellevan.saykit.core

data class Default(val index: Int?): LabeledValue() {
    override fun count() = index
    override fun label(): String = StringDecoder.decode(byteArrayOf(), 180)
}
