/*
 * Builds the setup pager's three pages on demand and ties each page fragment to the container that
 * shows it. Item IDs equal positions, so fragments, savedStates and holderIds all use keys 0 to 2.
 * d creates a page, bindFragment puts its view in the holder's FrameLayout, and removeFragment
 * takes it out and saves its state for a later d. A removal blocked while fragmentManager.K() is
 * true sets gcPending, and removeStaleFragments picks it up later.
 */
package setup

import L0.C_2
import L0.Z_2
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.S_2
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.CopyOnWriteArrayList
import app.location2.LocationPermissionFragment
import screenone.WifiPageFragment
import screentwo.ActivityPageFragment

/**
 * Fixed three-page adapter: position 0 is LocationPermissionFragment, 1 is ActivityPageFragment and 2 is
 * WifiPageFragment. Item IDs equal positions, so fragments, savedStates and holderIds are all keyed by
 * position.
 */
class SetupPagerAdapter(fragment: Fragment) : C_2() {
  /**
   * Non-null only between c and f; c throws if it is already set, and bindFragment reads it after
   * each add.
   */
  var mediator: b1.c_2? = null
  val fragments = t.e_2()
  val savedStates = t.e_2()
  val holderIds = t.e_2()
  /**
   * While true, removeStaleFragments keeps gcPending set and skips its pass over unmapped
   * fragments.
   */
  var updatePending = false
  /**
   * Set when removeFragment is blocked by fragmentManager.K(); removeStaleFragments does nothing
   * until then.
   */
  var gcPending = false
  val fragmentManager: FragmentManager = fragment.childFragmentManager
  val lifecycle: Lifecycle = fragment.lifecycle

  /**
   * Per its message, b is the stable-ID setting, which can't change once observers are registered,
   * so it is set during construction.
   */
  init {
    if (a.a()) {
      throw IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.")
    }
    b = true
  }

  override fun a(): Int = 3

  override fun b(position: Int): Long = position.toLong()

  /**
   * f undoes each of the three registrations made here: the pager's callback list, the observers
   * on a, and lifecycle.
   */
  override fun c(view: RecyclerView) {
    if (mediator != null) {
      throw IllegalArgumentException()
    }
    val newMediator = b1.c_2(this)
    mediator = newMediator
    val pager = b1.c_2.a(view)
    newMediator.d = pager
    val pageCallback = b1.b_2(newMediator)
    newMediator.a = pageCallback
    (pager.k.b as ArrayList<Any?>).add(pageCallback)
    val dataObserver = J3.j_2(newMediator)
    newMediator.b = dataObserver
    a.registerObserver(dataObserver)
    val lifecycleObserver = P0.b_2(5, newMediator)
    newMediator.c = lifecycleObserver
    lifecycle.a(lifecycleObserver)
  }

  /**
   * When a holder moves from item 0 to item 2, removeFragment runs for item 0 and that mapping is
   * dropped before the container is mapped to 2, so one container never backs two pages; page 2 is
   * created only if fragments lacks key 2.
   */
  override fun d(holder: Z_2, position: Int) {
    val viewHolder = holder as b1.d_2
    val itemId = viewHolder.e
    val container = viewHolder.a as FrameLayout
    val id = container.id
    val boundItemId = findItemIdForView(id)
    val holderIds = this.holderIds
    if (boundItemId != null && boundItemId != itemId) {
      removeFragment(boundItemId)
      holderIds.j(boundItemId)
    }
    holderIds.i(itemId, id)
    val positionId = position.toLong()
    val fragments = this.fragments
    // Compacts the array before looking the key up in it.
    if (fragments.d) {
      fragments.d()
    }
    // A negative lookup means there is no fragment for this key yet; the new page takes whatever
    // state removeFragment last saved for it.
    if (t.d_2.b(fragments.e, fragments.n, positionId) < 0) {
      val page: Fragment
      if (position != 0) {
        if (position != 1) {
          page = WifiPageFragment()
        } else {
          page = ActivityPageFragment()
        }
      } else {
        page = LocationPermissionFragment()
      }
      page.setInitialSavedState(savedStates.f(positionId, null) as Fragment.SavedState?)
      fragments.i(positionId, page)
    }
    if (container.isAttachedToWindow) {
      if (container.parent != null) {
        throw IllegalStateException("Design assumption violated.")
      }
      container.addOnLayoutChangeListener(b1.a_2(this, container, viewHolder))
    }
    removeStaleFragments()
  }

  /**
   * The generated view ID is the value holderIds stores per item; saving is off because page state
   * is kept in savedStates.
   */
  override fun e(group: ViewGroup): Z_2 {
    val view = FrameLayout(group.context)
    view.layoutParams = ViewGroup.LayoutParams(-1, -1)
    view.id = View.generateViewId()
    view.isSaveEnabled = false
    return b1.d_2(view)
  }

  override fun f(view: RecyclerView) {
    val mediator = this.mediator!!
    val pager = b1.c_2.a(view)
    val pageCallback = mediator.a
    (pager.k.b as ArrayList<Any?>).remove(pageCallback)
    val dataObserver = mediator.b
    val adapter = mediator.f
    adapter.a.unregisterObserver(dataObserver)
    val lifecycleObserver = mediator.c
    adapter.lifecycle.b(lifecycleObserver)
    mediator.d = null
    this.mediator = null
  }

  override fun g(holder: Z_2): Boolean {
    holder as b1.d_2
    return true
  }

  override fun h(holder: Z_2) {
    bindFragment(holder as b1.d_2)
    removeStaleFragments()
  }

  /**
   * The item mapped to this container's view ID loses its fragment and its mapping; if nothing is
   * mapped, nothing happens.
   */
  override fun i(holder: Z_2) {
    val boundItemId = findItemIdForView(((holder as b1.d_2).a as FrameLayout).id)
    if (boundItemId != null) {
      removeFragment(boundItemId)
      holderIds.j(boundItemId)
    }
  }

  /**
   * Example: with fragments keyed 0, 1 and 2 and holderIds holding only 1 and 2, key 0 is queued
   * unless page 0's view still has a parent; keys outside 0..2 are queued and unmapped first.
   */
  fun removeStaleFragments() {
    if (gcPending && !fragmentManager.K()) {
      val toRemove = t.c_2(0)
      val fragments = this.fragments
      val holderIds = this.holderIds
      for (index in 0 until fragments.k()) {
        val itemId = fragments.h(index)
        if (!isValidPosition(itemId)) {
          toRemove.add(itemId)
          holderIds.j(itemId)
        }
      }
      if (!updatePending) {
        gcPending = false
        for (index in 0 until fragments.k()) {
          val itemId = fragments.h(index)
          if (holderIds.d) {
            holderIds.d()
          }
          if (t.d_2.b(holderIds.e, holderIds.n, itemId) < 0) {
            val page = fragments.f(itemId, null) as Fragment?
            if (page != null) {
              val view = page.view
              if (view != null && view.parent != null) {
                continue
              }
            }
            toRemove.add(itemId)
          }
        }
      }
      val iterator = toRemove.iterator()
      while (true) {
        val indexIterator = iterator as t.g_2
        if (!indexIterator.hasNext()) {
          return
        }
        removeFragment(indexIterator.next() as Long)
      }
    }
  }

  /**
   * Scans all entries rather than stopping at the first match, so a container mapped to two items
   * throws; returns null if the view ID is unmapped.
   */
  fun findItemIdForView(viewId: Int): Long? {
    var itemId: Long? = null
    for (index in 0 until holderIds.k()) {
      if ((holderIds.l(index) as Int) == viewId) {
        if (itemId != null) {
          throw IllegalStateException("Design assumption violated: a ViewHolder can only be bound to one item at a time.")
        }
        itemId = holderIds.h(index)
      }
    }
    return itemId
  }

  /**
   * An added fragment without a view is left to the callbacks registered below. One with a view is
   * moved here unless it is already present. One not yet added is added now, or, while
   * fragmentManager.K() is true and fragmentManager.I is false, left to an observer on lifecycle.
   */
  fun bindFragment(holder: b1.d_2) {
    val itemId = holder.e
    val page = fragments.f(itemId, null) as Fragment?
      ?: throw IllegalStateException("Design assumption violated.")
    val container = holder.a as FrameLayout
    val view = page.view
    if (!page.isAdded && view != null) {
      throw IllegalStateException("Design assumption violated.")
    }
    val added = page.isAdded
    val fragmentManager = this.fragmentManager
    if (added && view == null) {
      // Attaches the view once the fragment has created it.
      val callbacks = o1.l_2(this, page, container)
      (fragmentManager.n.a as CopyOnWriteArrayList<Any?>).add(S_2(callbacks))
      return
    }
    if (page.isAdded && view!!.parent != null) {
      if (view.parent != container) {
        attachView(view, container)
      }
      return
    }
    if (page.isAdded) {
      attachView(view!!, container)
      return
    }
    if (!fragmentManager.K()) {
      val callbacks = o1.l_2(this, page, container)
      (fragmentManager.n.a as CopyOnWriteArrayList<Any?>).add(S_2(callbacks))
      val transaction = androidx.fragment.app.a_2(fragmentManager)
      // The tag is "f" plus the item ID, giving "f1" for page 1.
      transaction.e(0, page, "f" + holder.e, 1)
      transaction.h(page, Lifecycle.State.STARTED)
      // Commits the transaction immediately.
      if (transaction.g) {
        throw IllegalStateException("This transaction is already being added to the back stack")
      }
      transaction.h = false
      transaction.q.y(transaction, false)
      // Throws without the mediator set by c, even though the fragment is already committed by
      // then.
      mediator!!.b(false)
    } else {
      if (fragmentManager.I) {
        return
      }
      val observer = androidx.lifecycle.f_2(this, holder)
      lifecycle.a(observer)
    }
  }

  fun removeFragment(itemId: Long) {
    val fragments = this.fragments
    val page = fragments.f(itemId, null) as Fragment? ?: return
    if (page.view != null) {
      val parent = page.view!!.parent
      if (parent != null) {
        (parent as FrameLayout).removeAllViews()
      }
    }
    val valid = isValidPosition(itemId)
    val savedStates = this.savedStates
    // Keys outside 0..2 lose their saved state, as d never restores them.
    if (!valid) {
      savedStates.j(itemId)
    }
    if (!page.isAdded) {
      fragments.j(itemId)
      return
    }
    val fragmentManager = this.fragmentManager
    // The entry stays in fragments so that removeStaleFragments can finish the removal later.
    if (fragmentManager.K()) {
      gcPending = true
      return
    }
    // State is captured while the fragment is still added, before the remove transaction, and only
    // for restorable keys.
    if (page.isAdded && isValidPosition(itemId)) {
      savedStates.i(itemId, fragmentManager.V(page))
    }
    val transaction = androidx.fragment.app.a_2(fragmentManager)
    transaction.g(page)
    // Commits the transaction immediately.
    if (transaction.g) {
      throw IllegalStateException("This transaction is already being added to the back stack")
    }
    transaction.h = false
    transaction.q.y(transaction, false)
    fragments.j(itemId)
  }

  companion object {
    @JvmStatic
    fun attachView(view: View, container: FrameLayout) {
      if (container.childCount > 1) {
        throw IllegalStateException("Design assumption violated.")
      }
      if (view.parent === container) {
        return
      }
      if (container.childCount > 0) {
        container.removeAllViews()
      }
      if (view.parent != null) {
        (view.parent as ViewGroup).removeView(view)
      }
      container.addView(view)
    }

    @JvmStatic
    fun isValidPosition(position: Long): Boolean {
      return position >= 0L && position < 3
    }
  }
}
