/*
 * Holds four integer settings that default to zero; the second constructor sets all four together,
 * and each field stays mutable.
 */
package com.example.newvideorecoveryfevery.model

class Meta {
    var count = 0
    var version = 0
    var splashInt = 0
    var otherInt = 0

    constructor()

    constructor(count: Int, version: Int, splashInt: Int, otherInt: Int) {
        this.count = count
        this.version = version
        this.splashInt = splashInt
        this.otherInt = otherInt
    }
}
