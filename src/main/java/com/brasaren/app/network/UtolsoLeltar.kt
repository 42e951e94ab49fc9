/*
 * Holds a Double mennyiseg and a datum string, with nullable felhasznalo and megjegyzes.
 */
package com.brasaren.app.network

data class UtolsoLeltar(
    val mennyiseg: Double,
    val datum: String,
    val felhasznalo: String?,
    val megjegyzes: String?
)
