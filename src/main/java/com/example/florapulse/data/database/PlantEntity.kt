/*
 * Defines the Room table "plants", with one row per plant keyed by a string id, holding its last
 * watering and fertilizing times and their repeat intervals in days.
 */
package com.example.florapulse.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "plants")
data class PlantEntity(
    @PrimaryKey val id: String,
    val name: String,
    val species: String,
    val imageUrl: String,
    val potDate: Long,
    val lastWatered: Long,
    val wateringIntervalDays: Int,
    val lastFertilized: Long,
    val fertilizingIntervalDays: Int,
    val humidityZone: String
)
