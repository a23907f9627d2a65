/*
 * Empty marker entry points, each installed in SingletonComponent. They expose no bindings, so a
 * component cast to one of them yields nothing to call. Their dependencies come from AppComponent
 * instead, which is installed in the same component.
 */
package app.tracking.receiver

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

// The types the receivers check their component against before they take their dependencies from AppComponent.

@EntryPoint @InstallIn(SingletonComponent::class) interface AppSuspendedEntryPoint
@EntryPoint @InstallIn(SingletonComponent::class) interface AppUnsuspendedEntryPoint
@EntryPoint @InstallIn(SingletonComponent::class) interface BootCompletedEntryPoint
@EntryPoint @InstallIn(SingletonComponent::class) interface EnableTrackingEntryPoint
@EntryPoint @InstallIn(SingletonComponent::class) interface NetworkReadyEntryPoint
@EntryPoint @InstallIn(SingletonComponent::class) interface PackageChangedEntryPoint
@EntryPoint @InstallIn(SingletonComponent::class) interface PowerConnectedEntryPoint
@EntryPoint @InstallIn(SingletonComponent::class) interface PowerDisconnectedEntryPoint
@EntryPoint @InstallIn(SingletonComponent::class) interface PowerSaveModeChangedEntryPoint
@EntryPoint @InstallIn(SingletonComponent::class) interface ShutdownEntryPoint
