/*
 * Mutable holder for eight nullable string identifiers, each null until a caller sets it.
 */
package com.example.newvideorecoveryfevery.model

class Test(
    var appId: String? = null,
    var intId: String? = null,
    var natId: String? = null,
    var banId: String? = null,
    var rewId: String? = null,
    var openId: String? = null,
    var splashInt: String? = null,
    var colBanId: String? = null
)
