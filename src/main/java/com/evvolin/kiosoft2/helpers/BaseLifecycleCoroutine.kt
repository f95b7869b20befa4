/*
 * Owns a MainScope tied to one lifecycle: the constructor registers the observer, and ON_DESTROY
 * cancels every task started through it.
 */
package com.evvolin.kiosoft2.helpers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Runs tasks on the main thread for as long as the owner lives; cancelled at ON_DESTROY. */
open class BaseLifecycleCoroutine(lifecycleOwner: LifecycleOwner) : LifecycleEventObserver {

    private val scope = MainScope()

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * The returned Job cancels just this task; after destroy, launches start already cancelled and
     * their blocks never run.
     */
    fun startCoroutineTask(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            scope.cancel()
        }
    }
}
