package com.welnevio.culturelog.api.models

import com.google.gson.annotations.SerializedName

/** A Twitch app access token for IGDB. */
data class TokenResponse(@SerializedName("access_token") val token : String?)
