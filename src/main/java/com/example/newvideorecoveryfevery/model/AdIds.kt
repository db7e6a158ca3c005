/*
 * Holds nullable ad identifier strings; the no-argument constructor leaves every field null, while
 * the eight-argument constructor copies each argument into the field of the same name.
 */
package com.example.newvideorecoveryfevery.model

class AdIds {
    var appId: String? = null
    var intId: String? = null
    var natId: String? = null
    var banId: String? = null
    var rewId: String? = null
    var openId: String? = null
    var splashInt: String? = null
    var colBanId: String? = null

    constructor()

    constructor(
        appId: String?,
        intId: String?,
        natId: String?,
        banId: String?,
        rewId: String?,
        openId: String?,
        splashInt: String?,
        colBanId: String?
    ) {
        this.appId = appId
        this.intId = intId
        this.natId = natId
        this.banId = banId
        this.rewId = rewId
        this.openId = openId
        this.splashInt = splashInt
        this.colBanId = colBanId
    }
}
