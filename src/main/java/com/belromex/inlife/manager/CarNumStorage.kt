package com.belromex.inlife.manager

/**
 * Cart counts per goods, held in memory. The key is the seller account id followed by the item
 * id; the home page refills the whole map from the cart after each cart change.
 */
object CarNumStorage {

    private val carMap = HashMap<String, Long>()

    /**
     * The count as text for the goods lists, or "" when the goods is not in the cart.
     */
    @Synchronized
    fun getCarNum(key: String): String {
        val num = carMap[key] ?: return ""
        return if (num > 0) num.toString() else ""
    }

    /**
     * One more of the goods was added to the cart.
     */
    @Synchronized
    fun addCarNum(key: String, number: Long = 1) {
        carMap[key] = (carMap[key] ?: 0L) + number
    }

    /**
     * Replaces all counts with those read from the cart.
     */
    @Synchronized
    fun setCarMap(map: HashMap<String, Long>) {
        carMap.clear()
        carMap.putAll(map)
    }
}
