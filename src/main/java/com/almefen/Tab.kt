package com.almefen

data class Tab(
    val url: String,
    var faviconLoaded: Boolean = false
)
