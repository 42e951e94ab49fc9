/*
 * Holds one entry of the list returned by getKellekanyagok.
 */
package com.brasaren.app.network

data class KellekanyagItem(
    val id: Long,
    val megnevezes: String,
    val minkeszlet: Int,
    val me_egyseg: String,
    val utolso_leltar: UtolsoLeltar?,
    val allapot_szin: String
)
