/*
 * Pairs an inviting user's head image string with that user's name.
 */
package com.belromex.inlife.model

data class InvitSelectBean(
    var inviteUserHeadImg: String,
    var inviteUserName: String
)
