/*
 * Views expose a settable presenter, which presenters assign to themselves.
 */
package com.obbeno.bundatexttalk.base

interface BaseView<T> {
    var presenter: T
}
