package j4

import java.util.Arrays

private val emptyArray = arrayOfNulls<Any>(0)

/**
 * Copies the elements even if the size changes during iteration: the array grows when more
 * elements appear and is trimmed when fewer arrive.
 */
fun Collection<*>.toSafeArray(): Array<Any?> {
    val si = size
    if (si != 0) {
        val it = iterator()
        if (it.hasNext()) {
            var r = arrayOfNulls<Any?>(si)
            var i = 0
            while (true) {
                val count = i + 1
                r[i] = it.next()
                if (count >= r.size) {
                    if (!it.hasNext()) return r
                    // increase capacity by about a half
                    var cap = (count * 3 + 1) ushr 1
                    if (cap <= count) { // integer overflow
                        if (count >= Integer.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        cap = Integer.MAX_VALUE - 2
                    }
                    // Growth example: count 4 gives (4 * 3 + 1) ushr 1 = 6. Near Int.MAX_VALUE the
                    // capacity is clamped to Integer.MAX_VALUE - 2.
                    r = Arrays.copyOf(r, cap)
                } else if (!it.hasNext()) {
                    // fewer elements than expected, trim to the real count
                    return Arrays.copyOf(r, count)
                }
                i = count
            }
        }
    }
    // Every empty result is the same shared zero-length array.
    return emptyArray
}

fun Collection<*>.toSafeArray(a: Array<Any?>?): Array<Any?> {
    if (a == null) throw NullPointerException()
    val si = this.size
    if (si == 0) {
        // A null in slot 0 tells the caller that there are no elements.
        if (a.isNotEmpty()) a[0] = null
        return a
    }
    val it = this.iterator()
    if (!it.hasNext()) { // there are no elements
        if (a.isNotEmpty()) a[0] = null
        return a
    }
    // reuse the given array if it is large enough, else make one of its runtime type
    @Suppress("UNCHECKED_CAST")
    var r = if (si <= a.size) a else java.lang.reflect.Array.newInstance(a.javaClass.componentType, si) as Array<Any?>
    var i = 0
    while (true) {
        val count = i + 1
        r[i] = it.next()
        if (count >= r.size) {
            // An exactly full array is returned as is, so a full caller array gets no null marker.
            if (!it.hasNext()) return r
            // increase capacity by about a half
            var cap = (count * 3 + 1) ushr 1
            if (cap <= count) { // integer overflow
                if (count >= Integer.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                cap = Integer.MAX_VALUE - 2
            }
            // After growing, r is no longer the caller's array. Arrays.copyOf keeps the runtime
            // component type.
            r = Arrays.copyOf(r, cap)
        } else if (!it.hasNext()) {
            if (r === a) {
                // mark the end of the elements in the caller's array
                a[count] = null
                return a
            }
            // trim if overallocated
            return Arrays.copyOf(r, count)
        }
        i = count
    }
}
