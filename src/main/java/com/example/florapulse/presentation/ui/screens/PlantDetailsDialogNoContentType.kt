/*
 * Gives a content-type function that returns null for every item.
 */
package com.example.florapulse.presentation.ui.screens

internal fun PlantDetailsDialogNoContentType(): (Any?) -> Nothing? {
    return {
            item ->
        null
    }
}
