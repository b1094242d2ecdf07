package com.example.florapulse.di

import android.content.Context
import androidx.room.Room
import com.example.florapulse.data.database.AppDao
import com.example.florapulse.data.database.AppDatabase
import com.example.florapulse.data.repository.AppRepositoryImpl
import com.example.florapulse.domain.repository.AppRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * One database for the whole app; Room finds the given AppDatabase_Impl by name.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AppModule {
    @Binds
    abstract fun bindRepository(impl: AppRepositoryImpl): AppRepository

    companion object {
        @Provides
        @Singleton
        fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "florapulse.db").build()

        @Provides
        fun provideAppDao(database: AppDatabase): AppDao = database.appDao()
    }
}
