// Stand-in for Net's scopes (com.drake.net.utils), written for this project: coroutines on the
// main thread whose failures go to catch { } (a cancellation is not a failure).
package com.drake.net.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class NetCoroutineScope : CoroutineScope {
    private var onError: ((Throwable) -> Unit)? = null

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main +
            CoroutineExceptionHandler { _, e -> onError?.invoke(e) ?: throw e }

    /** Handles the throwable that ends the block. */
    fun catch(block: (Throwable) -> Unit): NetCoroutineScope {
        onError = block
        return this
    }
}

/** A scope that is not tied to a lifecycle. */
fun scopeNet(block: suspend CoroutineScope.() -> Unit): NetCoroutineScope =
    NetCoroutineScope().apply { launch(block = block) }

/** A scope cancelled when this owner is destroyed. */
fun LifecycleOwner.scopeNetLife(block: suspend CoroutineScope.() -> Unit): NetCoroutineScope {
    val scope = scopeNet(block)
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) scope.cancel()
    })
    return scope
}
