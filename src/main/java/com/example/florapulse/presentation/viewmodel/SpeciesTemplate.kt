/*
 * Holds the fixed care profile of a plant species: its names, watering and fertilizing intervals
 * in days, humidity zone, difficulty and description.
 */
package com.example.florapulse.presentation.viewmodel

data class SpeciesTemplate(
    val name: String,
    val scientificName: String,
    val waterIntervalDays: Int,
    val fertilizeIntervalDays: Int,
    val typicalHumidityZone: String,
    val careDifficulty: String,
    val description: String
)
