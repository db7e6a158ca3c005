// Stand-in for Firebase Realtime Database (com.google.firebase.database): snapshots, listener and error types.
package com.google.firebase.database

class DataSnapshot internal constructor(private val value: Any?) {
    fun exists() = value != null

    /** The stored value as [valueType]: itself if it already is one, else built from a Map by property name. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? {
        val v = value ?: return null
        if (valueType.isInstance(v)) return v as T
        // Unconvertible values throw IllegalArgumentException here, where Firebase's mapper throws
        // DatabaseException.
        require(v is Map<*, *>) { "Can't convert ${v.javaClass.name} to ${valueType.name}" }
        val obj = valueType.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for ((key, x) in v) {
            val name = key.toString()
            val setterName = "set" + name.replaceFirstChar { it.uppercaseChar() }
            val setter = valueType.methods.firstOrNull { it.name == setterName && it.parameterCount == 1 }
            if (setter != null) {
                setter.invoke(obj, coerce(x, setter.parameterTypes[0]))
            } else {
                valueType.declaredFields.firstOrNull { it.name == name }
                    ?.let { it.isAccessible = true; it.set(obj, coerce(x, it.type)) }
            }
        }
        return obj
    }

    private fun coerce(x: Any?, type: Class<*>): Any? = if (x !is Number) x else when (type.kotlin.javaObjectType) {
        Int::class.javaObjectType -> x.toInt()
        Long::class.javaObjectType -> x.toLong()
        Double::class.javaObjectType -> x.toDouble()
        Float::class.javaObjectType -> x.toFloat()
        else -> x
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val code: Int, val message: String)
