package app.location2

import H5.f_2
import H5.j_2
import J5.b_2
import T2.C_2
import T2.K_2
import T2.u_2
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class LocationPermissionFragment : Fragment(),
    b_2 {
    private var componentContext: j_2? = null
    private var contextInjected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initComponentContext()
        // This guard runs the injector cast once, whichever onAttach overload runs first.
        if (!injectedOnce) {
            injectedOnce = true
            (b() as LocationPermissionFragmentInjector)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val currentContext = componentContext
        // componentContext is built only once. Per its message, this check rejects a later attach
        // with a different Context.
        K_2.a(
            currentContext == null || f_2.c(currentContext) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initComponentContext()
        if (!injectedOnce) {
            injectedOnce = true
            (b() as LocationPermissionFragmentInjector)
        }
    }

    override fun getContext(): Context? {
        // Before attach this returns null unless contextInjected is set; otherwise it returns the
        // wrapped context.
        return if (super.getContext() == null && !contextInjected) {
            null
        } else {
            initComponentContext()
            componentContext
        }
    }

    @Volatile
    private var componentManager: f_2? = null
    private val lock = Any()
    private var injectedOnce = false

    // Creates the component manager once, guarded by double-checked locking
    override fun b(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = f_2(this)
                }
            }
        }
        return componentManager!!.b()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val parent = super.onGetLayoutInflater(savedInstanceState)
        // The cloned inflater uses the wrapped context, so views inflated here see it.
        return parent.cloneInContext(j_2(parent, this))
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return C_2.a(this, super.getDefaultViewModelProviderFactory())
    }

    private fun initComponentContext() {
        if (componentContext == null) {
            componentContext = j_2(super.getContext(), this)
            contextInjected = u_2.d(super.getContext())
        }
    }
}
