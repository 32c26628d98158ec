/*
 * Builds an AutoDispose converter tied to a LifecycleOwner, so a stream passed through it is
 * disposed when that owner reaches the given event, ON_DESTROY by default; Java callers also get a
 * one-argument form.
 */
package com.zaltefen.basic.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

object AutoDisposeUtils {
    @JvmStatic
    @JvmOverloads
    fun <T> autoDispose(lifecycleOwner: LifecycleOwner,
                        event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY): AutoDisposeConverter<T> {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, event))
    }
}
