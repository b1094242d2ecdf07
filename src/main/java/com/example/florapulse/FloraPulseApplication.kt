package com.example.florapulse

import android.app.Application
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt needs this annotated Application to build its app-level dependency container.
 * No library manifest is merged, so WorkManager initialises itself from this Configuration.Provider.
 */
@HiltAndroidApp(Application::class)
class FloraPulseApplication : Hilt_FloraPulseApplication(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
