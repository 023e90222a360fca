/*
 * Empty marker interface that declares no members for implementers.
 */
package com.belromex.inlife.base

interface BaseView {
}
