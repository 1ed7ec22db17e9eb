// Stand-in for the image picker library's Image model (the library is served by no registry here).
package com.esafirm.imagepicker.model

/**
 * A picked image, as a file on this device.
 */
class Image(val path: String)
