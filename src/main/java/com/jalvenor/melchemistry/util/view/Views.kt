/*
 * Finds views and shows or hides them. The `find` overloads cast `findViewById` results to the
 * type the caller expects, and the list forms return results in the order of the ids. `findByType`
 * searches a container's descendants for the first view of a class. `changeVisible` stores the
 * requested visibility in a view tag so repeat calls do nothing, and it either fades the view or
 * switches it at once.
 */
package com.jalvenor.melchemistry.util.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.animation.Animations

object Views {
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findByType(vContainer: ViewGroup, cls: Class<T>): T? {
        val childCount = vContainer.childCount
        for (i in 0 until childCount) {
            val view = vContainer.getChildAt(i)
            if (cls.isInstance(view)) {
                return view as T
            } else if (view is ViewGroup) {
                val found = findByType(view, cls)
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> find(activity: Activity, id: Int): T {
        // The cast is unchecked because T is erased, so a wrong T fails only where the caller uses
        // the result as T.
        return activity.findViewById<View>(id) as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> find(view: View, id: Int): T {
        return view.findViewById<View>(id) as T
    }

    fun <T: View> find(activity: Activity, vararg ids: Int): List<T> {
        // The list has one entry per id, in the order the ids were given.
        return ArrayList<T>(ids.size).apply {
            for (id in ids) {
                add(find(activity, id))
            }
        }
    }

    fun <T: View> find(view: View, vararg ids: Int): List<T> {
        return ArrayList<T>(ids.size).apply {
            for (id in ids) {
                add(find(view, id))
            }
        }
    }

    fun changeVisible(view: View, visible: Boolean, animated: Boolean) {
        // The last requested visibility is kept in a tag; a view without the tag counts as visible
        val visibleTag = view.getTag(R.id.viewIsVisible) as? Boolean ?: true
        // An unchanged request returns here, so calling twice does not restart a running fade.
        if (visibleTag == visible) {
            return
        }
        view.setTag(R.id.viewIsVisible, visible)

        if (animated) {
            if (visible) {
                view.visibility = View.VISIBLE
                // Alpha starts at 0 so the fade-in always begins from transparent, even if the
                // view was hidden while opaque.
                view.alpha = 0f
                view.animate().alpha(1f)
                        .setDuration(225L)
                        .setInterpolator(Animations.showInterpolator)
                        .start()
            } else {
                // The view stays VISIBLE while it fades and becomes GONE only when the animation
                // ends, so it keeps its space until then.
                view.animate().alpha(0f)
                        .setDuration(195L)
                        .setInterpolator(Animations.hideInterpolator)
                        .withEndAction {
                            view.visibility = View.GONE
                        }
                        .start()
            }
        } else {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
