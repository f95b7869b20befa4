/*
 * Keeps one shared LiveData per key, created on first request. The type argument only sets the
 * cast, so one key read with two types fails when a value reaches the mismatched observer. Each
 * observer is wrapped together with the version current when it subscribed, and it is called only
 * for values set afterwards.
 */
package com.evvolin.kiosoft2.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** One LiveData per key (see config.LiveBusConfig). Not sticky: observers get only values set after they subscribe. */
object LiveDataBus {

    private val bus = HashMap<String, BusLiveData<Any?>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> =
        bus.getOrPut(key) { BusLiveData() } as MutableLiveData<T>

    private class BusLiveData<T> : MutableLiveData<T>() {
        private var version = 0
        private val wrappers = HashMap<Observer<in T>, Observer<T>>()

        override fun setValue(value: T?) {
            // The version is counted before the base call, so every wrapper sees the new value as
            // newer than its subscription.
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) = super.observe(owner, wrap(observer))

        override fun observeForever(observer: Observer<in T>) = super.observeForever(wrap(observer))

        override fun removeObserver(observer: Observer<in T>) {
            val target: Observer<in T> = wrappers[observer] ?: observer
            // Drops the entry whether the caller passes its own observer or the wrapper.
            wrappers.entries.removeAll { it.key === observer || it.value === observer }
            super.removeObserver(target)
        }

        private fun wrap(observer: Observer<in T>): Observer<T> {
            val since = version
            return Observer<T> { if (version > since) observer.onChanged(it) }.also { wrappers[observer] = it }
        }
    }
}
