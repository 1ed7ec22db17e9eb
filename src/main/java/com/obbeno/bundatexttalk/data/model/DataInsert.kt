package com.obbeno.bundatexttalk.data.model

/**
 * The chat row the server inserted; only its presence is checked.
 */
class DataInsert
