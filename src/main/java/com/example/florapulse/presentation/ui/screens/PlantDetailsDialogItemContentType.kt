/*
 * Turns an item-to-content-type function into a lookup by index over a fixed list.
 */
package com.example.florapulse.presentation.ui.screens

internal fun PlantDetailsDialogItemContentType(contentType: (Any?) -> Any?, items: List<Any?>): (Int) -> Any? {
    return {
            index: Int ->
        contentType(items[index])
    }
}
