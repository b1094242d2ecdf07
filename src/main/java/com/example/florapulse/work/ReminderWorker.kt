package com.example.florapulse.work

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.florapulse.domain.repository.AppRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first

/**
 * The daily reminder that AppViewModel schedules as "daily_reminder": one notification naming every
 * plant whose watering or fertilizing is due, none when no plant is due.
 */
class ReminderWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ReminderEntryPoint {
        fun repository(): AppRepository
    }

    override suspend fun doWork(): Result {
        val repository = EntryPointAccessors.fromApplication(applicationContext, ReminderEntryPoint::class.java).repository()
        val now = System.currentTimeMillis()
        val due = repository.getAllPlants().first().filter {
            it.lastWatered + TimeUnit.DAYS.toMillis(it.wateringIntervalDays.toLong()) <= now ||
                it.lastFertilized + TimeUnit.DAYS.toMillis(it.fertilizingIntervalDays.toLong()) <= now
        }
        if (due.isNotEmpty()) {
            val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Plant care reminders", NotificationManager.IMPORTANCE_DEFAULT))
            val text = "Needs water or fertilizer: " + due.joinToString { it.name }
            val notification = Notification.Builder(applicationContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("Time to care for your plants")
                .setContentText(text)
                .setStyle(Notification.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .build()
            manager.notify(NOTIFICATION_ID, notification)
        }
        return Result.success()
    }

    private companion object {
        const val CHANNEL_ID = "care_reminders"
        const val NOTIFICATION_ID = 1
    }
}
