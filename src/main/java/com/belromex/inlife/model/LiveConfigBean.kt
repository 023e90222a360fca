/*
 * Wraps a single GlobalConfig of string and integer settings, and its var fields let any value be
 * reassigned after construction.
 */
package com.belromex.inlife.model

data class LiveConfigBean(
    var globalConfig: GlobalConfig
) {
    data class GlobalConfig(
        var appId: Int,
        var expireTime: Int,
        var licenseUrl: String,
        var licenseUrlKey: String,
        var playDomain: String,
        var secret: String,
        var serverlessUrl: String,
        var xmagicLicenseKey: String,
        var xmagicLicenseUrl: String
    )
}
