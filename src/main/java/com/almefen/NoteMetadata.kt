package com.almefen

/**
 * A note's page details are the same thing as PageMetadata (url, title, domain, timestamp,
 * dateTime); one class serves both.
 */
typealias NoteMetadata = PageMetadata
