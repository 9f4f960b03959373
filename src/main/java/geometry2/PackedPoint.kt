package geometry2

import androidx.compose.ui.util.packFloats

// x is stored in the high 32 bits and y in the low 32 bits, both as raw float bits.
@JvmInline
value class PackedPoint(val packed: Long) {
    /**
     * The sign-extending shift is harmless because toInt() keeps only the 32 bits holding x.
     */
    val x: Float get() = Float.fromBits((packed shr 32).toInt())
    val y: Float get() = Float.fromBits((packed and 0xFFFFFFFFL).toInt())

    fun copy(x: Float = this.x, y: Float = this.y): PackedPoint = PackedPoint(packFloats(x, y))

    override fun toString(): String = "Point(x=$x, y=$y)"
}
