// Stand-in for Firebase Realtime Database (com.google.firebase.database): one in-memory, process-wide store keyed by path.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

class FirebaseDatabase private constructor() {
    val reference: DatabaseReference get() = DatabaseReference("")

    companion object {
        private val instance = FirebaseDatabase()
        internal val values = HashMap<String, Any>()
        internal val listeners = HashMap<String, MutableList<ValueEventListener>>()

        @JvmStatic fun getInstance() = instance

        /** Test hook: forgets every stored value and every listener. */
        @JvmStatic fun reset() = synchronized(values) {
            values.clear()
            listeners.clear()
        }
    }
}

class DatabaseReference internal constructor(private val path: String) {
    fun child(pathString: String) =
        DatabaseReference(listOf(path, pathString.trim('/')).filter { it.isNotEmpty() }.joinToString("/"))

    private fun covers(p: String) = path.isEmpty() || p == path || p.startsWith("$path/")

    /** Stores [value] at this path (null removes it), replacing anything below it, and notifies the listeners. */
    fun setValue(value: Any?) {
        val store = FirebaseDatabase.values
        val changed = synchronized(store) {
            store.keys.removeAll { covers(it) }
            if (value != null) store[path] = value
            // Listeners on parent paths are not told, unlike in Firebase.
            FirebaseDatabase.listeners.filterKeys { covers(it) }.flatMap { (p, ls) -> ls.map { Triple(it, p, DataSnapshot(store[p])) } }
        }
        changed.forEach { (listener, p, snapshot) -> deliver(listener, p, snapshot) }
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val snapshot = synchronized(FirebaseDatabase.values) {
            FirebaseDatabase.listeners.getOrPut(path) { ArrayList() }.add(listener)
            // Values stored only below this path read as absent here, unlike in Firebase.
            DataSnapshot(FirebaseDatabase.values[path])
        }
        deliver(listener, path, snapshot)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = synchronized(FirebaseDatabase.values) {
        FirebaseDatabase.listeners[path]?.remove(listener)
    }

    /** Delivers on the main thread, unless the listener was removed from its path [p] in between. */
    private fun deliver(listener: ValueEventListener, p: String, snapshot: DataSnapshot) {
        Handler(Looper.getMainLooper()).post {
            val listening = synchronized(FirebaseDatabase.values) { FirebaseDatabase.listeners[p]?.contains(listener) == true }
            if (listening) listener.onDataChange(snapshot)
        }
    }
}
