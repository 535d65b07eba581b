package pellevan.saykit.core

data class Default(val index: Int?): LabeledValue() {
    override val count get() = index
    override val label = StringDecoder.decode(byteArrayOf(), 180)
}
