package com.belromex.inlife.model

/**
 * Answer of giftBind. The bind screen only needs to know that the call succeeded and reads
 * nothing from the answer's data, so no field is kept.
 */
class GiftBindBean
