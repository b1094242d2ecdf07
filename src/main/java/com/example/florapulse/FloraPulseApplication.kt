package com.example.florapulse

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt needs this annotated Application to build its app-level dependency container.
 */
@HiltAndroidApp
class FloraPulseApplication : Application()
