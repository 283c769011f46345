// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): why a player could not start; the stand-in player always starts, so there are no reasons.
package com.google.android.youtube.player

enum class YouTubeInitializationResult
