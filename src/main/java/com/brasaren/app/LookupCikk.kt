package com.brasaren.app

import com.brasaren.app.network.CikkLookupRepository
import com.brasaren.app.network.CikkLookupResponse

/** Cikkszám keresés. */
suspend fun lookupCikk(code: String): CikkLookupResponse =
    CikkLookupRepository.lookup(
        BuildConfig.BASE_URL,
        BuildConfig.API_CIKK_LOOKUP,
        code
    )
