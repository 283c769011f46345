/*
 * Recycler adapter base that carries a Core for subclasses to use.
 */
package com.jalvenor.melchemistry.ui.base.adapter

import com.jalvenor.melchemistry.data.Core

abstract class MvpAdapter<TItem, THolder : RecyclerViewHolder<*>>(val core: Core)
    : RecyclerAdapter<TItem, THolder>()
