/*
 * Open parent for the models; observeState is mutable and defaults to true.
 */
package com.zaltefen.datasdk.model

open class Base(var observeState: Boolean = true)
