/*
 * Creates view models for a requested class in one of three ways, chosen by the kind set at
 * construction; the payload's type depends on that kind. It is a component for kind 0, a context
 * for kind 1 and an array of initializers otherwise. c does the work; a only throws, and b passes
 * this factory on to Delegates.create. Kind 0 looks the class name up in a twelve-entry provider
 * map and checks the result against assisted bindings and a creation callback. Kind 1 returns a
 * new Factory over a RepositoryComponent, and the last kind runs the first initializer whose class
 * matches.
 */
package app.viewmodel

import builders.ExtrasBuilder
import builders.MapBuilder
import defaults.Delegates
import entry.EntryPoint
import entry.Factory
import inject.Provider
import assisted.AssistedMap
import common.AppContexts
import common.Preconditions
import common.ServiceLocator
import common.TypeNames
import androidx.lifecycle.Z_2
import androidx.lifecycle.f0_2
import androidx.lifecycle.h0_2
import android.content.Context
import reflection.KClassRef
import app.startup.AppComponent
import app.startup.RepositoryComponent
import app.startup.SyncComponent
import components.Component
import creation.CreationExtras
import creation.Initializer
import cleanup.CloseableSet
import java.io.Closeable

// kind 0: map-based lookup of view model providers, 1: entry-point backed factory, 2: list of initializers
class ViewModelFactory : h0_2 {
    /**
     * Chooses the branch in c; any value other than 0 or 1 falls to the initializer branch, which
     * casts the payload to an array.
     */
    private val kind: Int
    /**
     * Cast in c according to kind, so a payload that does not match its kind fails there with
     * ClassCastException.
     */
    private val payload: Any

    constructor(kind: Int, payload: Any) {
        this.kind = kind
        this.payload = payload
    }

    constructor(initializers: Array<Initializer>) {
        this.kind = 2
        this.payload = initializers
    }

    /**
     * Always throws, because creation from a class alone is unsupported and callers must supply
     * CreationExtras.
     */
    override fun a(modelClass: Class<*>): f0_2 {
        throw UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.")
    }

    /**
     * Returns whatever Delegates.create gives for this factory, the class reference and the
     * extras.
     */
    override fun b(modelClass: KClassRef, extras: CreationExtras): f0_2 {
        return Delegates.create(this, modelClass, extras)
    }

    /**
     * Kinds 0 and 2 return a model for modelClass, while kind 1 returns a Factory built from the
     * application entry point.
     */
    override fun c(modelClass: Class<*>, extras: CreationExtras): f0_2 {
        when (this.kind) {
            0 -> {
                // Its release is tied to the result's closeables further down, so it runs when the
                // view model is cleared.
                val deps = Releaser()
                val parentComponent = this.payload as Component
                Z_2.d(extras)
                // A fresh SyncComponent is built on each call from the parent's app and repository
                // components, and both casts throw if the parent holds other types.
                val sessionComponent = SyncComponent(
                    parentComponent.appComponent as AppComponent,
                    (parentComponent.repositoryComponent as RepositoryComponent),
                )
                val sessionDetails =
                    ServiceLocator.get(ViewModelEntryPoint::class.java, sessionComponent) as SyncComponent
                Preconditions.checkSize(12, "expectedSize")
                // Keys are compared with modelClass.name, so a class whose name is not one of
                // these twelve finds no provider.
                val lookup = MapBuilder<Any, Any>(12)
                lookup.put("q8.k", sessionDetails.firstViewModelProvider)
                lookup.put("pl.teldabex.ikolx.presentation.main.invitation.q", sessionDetails.invitationViewModelProvider)
                lookup.put("r8.m", sessionDetails.thirdViewModelProvider)
                lookup.put("pl.teldabex.ikolx.presentation.main.login.w", sessionDetails.loginViewModelProvider)
                lookup.put("n8.i", sessionDetails.fifthViewModelProvider)
                lookup.put("t8.r", sessionDetails.sixthViewModelProvider)
                lookup.put("s8.k", sessionDetails.seventhViewModelProvider)
                lookup.put("u8.x", sessionDetails.eighthViewModelProvider)
                lookup.put("v8.j", sessionDetails.ninthViewModelProvider)
                lookup.put("pl.teldabex.ikolx.presentation.main.start.d", sessionDetails.startViewModelProvider)
                lookup.put("z8.u", sessionDetails.eleventhViewModelProvider)
                lookup.put("A8.s", sessionDetails.twelfthViewModelProvider)
                // Null when the name is missing; the map is rebuilt on every call.
                val verified = lookup.build()[modelClass.name] as Provider<*>?
                val callback = extras.map.get(FactoryKeys.CREATION_CALLBACK) as ((Any?) -> Any?)?
                ServiceLocator.get(ViewModelEntryPoint::class.java, sessionComponent) as ViewModelEntryPoint
                // A non-null assisted factory means the model must come from the creation
                // callback, not from the map.
                val assistedFactory = AssistedMap.bindings.get(modelClass)
                // Exactly one route may apply: a map entry with no assisted factory and no
                // callback, or an assisted factory with a callback and no map entry; a map entry
                // plus an assisted factory raises AssertionError.
                val result = when {
                    assistedFactory == null -> {
                        if (callback != null) {
                            throw IllegalStateException(
                                "Found creation callback but class ${modelClass.name} does not " +
                                    "have an assisted factory specified in @HiltViewModel."
                            )
                        }
                        if (verified == null) {
                            throw IllegalStateException(
                                "Expected the @HiltViewModel-annotated class ${modelClass.name} to " +
                                    "be available in the multi-binding of @HiltViewModelMap but " +
                                    "none was found."
                            )
                        }
                        // The provider's value must be an f0_2, or the cast throws.
                        verified.get() as f0_2
                    }
                    verified != null -> {
                        throw AssertionError(
                            "Found the @HiltViewModel-annotated class ${modelClass.name} in both " +
                                "the multi-bindings of @HiltViewModelMap and " +
                                "@HiltViewModelAssistedMap."
                        )
                    }
                    callback == null -> {
                        throw IllegalStateException(
                            "Found @HiltViewModel-annotated class ${modelClass.name} using " +
                                "@AssistedInject but no creation callback was provided in " +
                                "CreationExtras."
                        )
                    }
                    else -> callback(assistedFactory) as f0_2
                }
                // Register the releaser with the view model's closeables, or close it right away if already cleared
                val scope = Closeable(deps::release)
                // Holds the view model's closeable set; when it is null, the releaser is never
                // attached or run.
                val resources = result.a
                if (resources != null) {
                    // The model has already been cleared, so the scope is closed now instead of
                    // being queued.
                    if (resources.isClosed) {
                        CloseableSet.close(scope)
                    } else {
                        // The add is serialized with other code holding the set's lock.
                        synchronized(resources.lock) {
                            resources.closeables.add(scope)
                            Unit
                        }
                    }
                }
                return result
            }

            1 -> {
                // The new builder keeps the incoming extras and is handed to the returned Factory.
                val abstractExtras = ExtrasBuilder(11, false)
                abstractExtras.extras = extras
                val baseContext = this.payload as Context

                // The entry point is resolved from the application context, not the given context,
                // and its root feeds the repository component.
                val component = (ServiceLocator.get(
                    EntryPoint::class.java,
                    AppContexts.application(baseContext.applicationContext)
                ) as EntryPoint as AppComponent).root
                val superResult = RepositoryComponent(
                    component
                )
                return Factory(superResult, abstractExtras)
            }

            else -> {
                // Matching uses the Kotlin class, so a Java Class for Foo compares equal to an
                // initializer registered for Foo::class.
                val modelKey = modelClass.kotlin
                // Searches a copy of the array; the first match wins and any later duplicates are
                // ignored.
                val pairs = (this.payload as Array<Initializer>).copyOf()
                var initializer: Initializer? = null
                for (candidate in pairs) {
                    if (candidate.clazz == modelKey) {
                        initializer = candidate
                        break
                    }
                }
                // A missing initializer and a block that returns null both end in the exception
                // below, which names the class.
                val fromInitializer =
                    (if (initializer == null) null else initializer.block)
                        ?.invoke(extras) as f0_2?
                return fromInitializer ?: throw IllegalArgumentException(
                    "No initializer set for given class ${TypeNames.canonicalName(
                        modelKey
                    )}"
                )
            }
        }
    }
}
